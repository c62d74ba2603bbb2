/*
 * Shows the one-to-one classroom: it inflates its layout, hands it to initViews and makes the
 * draggable chat button toggle a ChatPanel dialog. The panel is built in onCreateView, and
 * onChatButtonTap rebuilds it only if the field is null. Joining the classroom as a member, with
 * the inherited classId, userId and token, is the last step before the layout is returned.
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
 * 一对一教室.
 */
public class One2OneClassFragment extends BaseClassFragment {

    private BaseMenuDialog chatMenu;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_one2one_class_layout, container, false);

        initViews(fragmentLayout);

        floatingButton = (DraggableFloatingActionButton) fragmentLayout.findViewById(R.id.fab_chat);
        floatingButton.setOnClickListener(this::onChatButtonTap);

        // The panel is built each time the view is created. onChatButtonTap rebuilds it with the same
        // offset if it is missing, so keep the two setOffsets calls in step.
        chatMenu = new ChatPanel(getActivity());
        chatMenu.setOffsets(0, 30);


        // The join runs after the chat button and panel are wired, just before the view is handed
        // back.
        joinClassroomAsMember(classId, userId, token);
        return fragmentLayout;
    }

    /**
     * Toggles the panel: a showing panel is dismissed and a hidden one is shown, so two taps
     * return it to where it started.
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
