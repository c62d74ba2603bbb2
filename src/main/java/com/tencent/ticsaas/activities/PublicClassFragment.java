/*
 * Runs the public class screen, where chat lives in an inline list instead of a dialog. Typed text
 * goes to the configured chat group through the IM manager. Incoming text and system messages
 * arrive through ChatMessageObservable, which the fragment joins in onCreateView and leaves in
 * onDestroy. Every message, sent or received, first has its sender's nickname fetched
 * asynchronously. Only then is it appended to the shared messages list and shown by inserting and
 * scrolling to the last row.
 */
package com.tencent.ticsaas.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.settings.ClassSettingsManager;
import com.tencent.ticsaas.observer.ChatMessageListener;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.widget.chat.ChatAdapter;
import com.tencent.ticsaas.widget.chat.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课模式界面.
 */
public class PublicClassFragment extends BaseClassFragment implements TextView.OnEditorActionListener, ChatMessageListener {

    private RecyclerView chatList;
    /**
     * Backing list shared with chatAdapter. It lives as long as the fragment, so earlier messages
     * survive a recreated view, and each append is paired with notifyItemInserted on its last
     * index.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ChatAdapter chatAdapter;
    private EditText messageInput;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_public_class_layout, container, false);

        initViews(fragmentLayout);
        chatList = (RecyclerView) fragmentLayout.findViewById(R.id.rv_chat_msg);
        View sendMessageBtn = fragmentLayout.findViewById(R.id.btn_msg_send);
        // The send button and the keyboard send action both lead to sendMessage.
        sendMessageBtn.setOnClickListener(this::onSendClick);

        messageInput = (EditText) fragmentLayout.findViewById(R.id.et_message_input);
        // Makes the keyboard offer a send action, whose action id onEditorAction checks for.
        messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        messageInput.setOnEditorActionListener(this);

        chatList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        chatAdapter = new ChatAdapter(messages);
        chatList.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        // Subscribed here but removed only in onDestroy, so received messages keep arriving for
        // the whole life of the fragment.
        ChatMessageObservable.getInstance().addObserver(this);
        joinClassroomAsMember(classId, userId, token);
        return fragmentLayout;
    }


    private void onSendClick(View view) {
        sendMessage();
    }

    @Override
    public void onDestroy() {
        ChatMessageObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage();
        }

        // Returns false even after sending, so the event is not marked as consumed and the
        // widget's default handling still runs.
        return false;
    }

    private void sendMessage() {
        // When chat is muted the user gets a toast, and the typed text stays in the box because
        // nothing has been cleared yet.
        if (ClassSettingsManager.getInstance().isChatMuted()) {
            Toast.makeText(context, R.string.action_banned_message, Toast.LENGTH_SHORT).show();
            return;
        }

        final String text = messageInput.getText().toString();
        // The text is captured and the box cleared before the send, so after a failed send the
        // text is gone and only the error message is logged.
        messageInput.setText("");
        //call to send msg
        String groupId = ClassroomManager.getInstance().getConfig().getChatGroupId();



        ClassroomManager.getInstance().getIMManager().sendTextMessage(groupId, TIMConversationType.Group, text, new Callback() {

            @Override
            public void onSuccess(Object data) {
                onSent((TIMMessage) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.e(PublicClassFragment.this.TAG, errMsg);
            }

            public void onSent(TIMMessage msg) {
                // The user's own line appears only after the send succeeds. It uses the configured
                // user id and the captured text rather than the returned message, and passes
                // through the same nickname lookup as received messages.
                addChatMessage(ClassroomManager.getInstance().getConfig().getUserId(), text);
            }

        });
    }

    @Override
    public void onTextMessageReceived(final String userId, final String content) {
        addChatMessage(userId, content);
    }

    @Override
    public void onSystemMessageReceived(final String userId, final String content) {
        // If the nickname lookup fails, onError does nothing, so the system message is never
        // shown.
        ClassroomManager.getInstance().getUserNickname(userId, new Callback() {

            @Override
            public void onSuccess(Object data) {
                addMessageWithName((String) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }

            public void addMessageWithName(String userName) {
                messages.add(new ChatMessage(
                        userName,
                        userId.equals(PublicClassFragment.this.userId) ? content : userName + content,
                        ChatMessage.TYPE_SYSTEM,
                        System.currentTimeMillis()));

                // After the add, size - 1 is the new row: with three items before the add, it is
                // index 3.
                chatAdapter.notifyItemInserted(messages.size() - 1);
                chatList.smoothScrollToPosition(messages.size() - 1);
            }

        });
    }

    public void addChatMessage(final String userId, final String content) {
        ClassroomManager.getInstance().getUserNickname(userId, new Callback() {
            @Override
            public void onSuccess(Object data) {
                addMessageWithName((String) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }


            public void addMessageWithName(String userName) {
                String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
                // Only a sender whose id equals the configured teacher id gets TYPE_TEACHER;
                // everyone else gets TYPE_OTHER.
                boolean isTeacher = teacherId.equals(userId);
                messages.add(new ChatMessage(userName,
                        content,
                        isTeacher ? ChatMessage.TYPE_TEACHER : ChatMessage.TYPE_OTHER,
                        System.currentTimeMillis()));

                chatAdapter.notifyItemInserted(messages.size() - 1);
                chatList.smoothScrollToPosition(messages.size() - 1);
            }

        });
    }


}
