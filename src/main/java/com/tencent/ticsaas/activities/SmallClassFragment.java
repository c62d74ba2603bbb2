/*
 * Shows the small class screen: it inflates its layout, runs initViews, makes a draggable button
 * toggle a ChatPanel and then joins the classroom as a member. The panel's horizontal offset comes
 * from a dimension resource, and its vertical offset is zero. The panel is created in
 * onCreateView, and onChatButtonTap rebuilds it only if the field is null.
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
 * 小班模式界面.
 */
public class SmallClassFragment extends BaseClassFragment {

    private BaseMenuDialog chatMenu;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_small_class_layout, container, false);

        initViews(fragmentLayout);

        floatingButton = (DraggableFloatingActionButton) fragmentLayout.findViewById(R.id.fab_chat);
        floatingButton.setOnClickListener(this::onChatButtonTap);

        // The horizontal offset comes from the dialog_chat_menu_right_offset dimension, and the
        // cast truncates it to whole pixels. onChatButtonTap repeats this call, so keep both in step.
        chatMenu = new ChatPanel(getActivity());
        chatMenu.setOffsets((int) getActivity().getResources().getDimension(R.dimen.dialog_chat_menu_right_offset), 0);


        // Joining comes after the panel is built, as the last step before the layout is returned.
        joinClassroomAsMember(classId, userId, token);
        return fragmentLayout;
    }

    /**
     * Adds nothing to the inherited behaviour; it only forwards to the superclass.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Shows the panel when it is hidden and dismisses it when it is showing. The null branch
     * rebuilds it with the same offsets as onCreateView.
     */
    private void onChatButtonTap(View view) {
        if (chatMenu == null) {
            chatMenu = new ChatPanel(getActivity());
            chatMenu.setOffsets((int) getActivity().getResources().getDimension(R.dimen.dialog_chat_menu_right_offset), 0);

        }
        if (chatMenu.isShowing()) {
            chatMenu.dismiss();

        } else {
            chatMenu.show();

        }
    }


}
