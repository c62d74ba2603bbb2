/*
 * Shows the vertical small class screen: it inflates its own layout, runs initViews and makes the
 * draggable chat button toggle a ChatPanel set with offsets 0 and 30. The panel is built in
 * onCreateView, and onChatButtonTap rebuilds it only if the field is null. Joining the classroom
 * as a member comes last.
 */
package com.tencent.ticsaas.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.widget.BaseMenuDialog;
import com.tencent.ticsaas.widget.DraggableFloatingActionButton;
import com.tencent.ticsaas.widget.chat.ChatPanel;

/**
 * 竖向小班模式界面.
 */
public class VerticalSmallClassFragment extends BaseClassFragment {

    private BaseMenuDialog chatMenu;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_vertical_small_class_layout, container, false);

        initViews(fragmentLayout);

        floatingButton = (DraggableFloatingActionButton) fragmentLayout.findViewById(R.id.fab_chat);
        floatingButton.setOnClickListener(this::onChatButtonTap);
        // This offset matches the fallback in onChatButtonTap, so change both together.
        chatMenu = new ChatPanel(getActivity());
        chatMenu.setOffsets(0, 30);
        // The join happens only once the chat button and panel are ready.
        joinClassroomAsMember(classId, userId, token);
        return fragmentLayout;
    }

    /**
     * Only forwards to the superclass and adds no behaviour of its own.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Each tap flips visibility: a showing panel is dismissed and a hidden one is shown.
     */
    private void onChatButtonTap(View view) {
        if (chatMenu == null) {
            chatMenu = new ChatPanel(getActivity());
            chatMenu.setOffsets(0, 30);

        }
        if (chatMenu.isShowing()) {
            chatMenu.dismiss();

        } else {
            chatMenu.show();

        }
    }


}
