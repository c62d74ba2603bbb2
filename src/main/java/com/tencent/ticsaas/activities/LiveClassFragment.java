/*
 * Shows a live class with a chat panel. Creating the view registers it with the shared chat
 * observable and calls joinClassroomAsMember; sent and received messages are added to one list
 * that backs the RecyclerView adapter. Outgoing text goes to the config's chat group and appears
 * locally only after the send succeeds, while incoming text and system messages are resolved to
 * nicknames before they are shown. The observer registered in onCreateView is removed in
 * onDestroy.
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
 * Receives the Send IME action from the input box and chat events from ChatMessageObservable.
 */
public class LiveClassFragment extends BaseClassFragment implements TextView.OnEditorActionListener,
        ChatMessageListener {

    private RecyclerView chatRecyclerView;
    private ChatAdapter chatAdapter;
    /**
     * Shared with the adapter by reference, so every addition must be followed by a notify call on
     * the adapter.
     */
    private List<ChatMessage> messages = new ArrayList<>();

    private EditText messageInput;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initViews runs first, before this class looks up its own chat views.
        View view = inflater.inflate(R.layout.fragment_live_class_layout, container, false);
        initViews(view);
        chatRecyclerView = view.findViewById(R.id.rv_chat_msg);

        View sendButton = view.findViewById(R.id.btn_msg_send);
        sendButton.setOnClickListener(this::onSendClick);

        messageInput = view.findViewById(R.id.et_message_input);
        messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        messageInput.setOnEditorActionListener(this);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        chatAdapter = new ChatAdapter(messages);
        chatRecyclerView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();

        // Registered here and removed in onDestroy, so incoming messages reach this fragment only
        // while it exists.
        ChatMessageObservable.getInstance().addObserver(this);
        joinClassroomAsMember(classId, userId, token);

        return view;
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
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false lets the editor also do its default handling of the action.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage();
        }
        return false;
    }

    // Sends the typed text to the chat group unless chatting is banned
    private void sendMessage() {

        // When chat is muted, a toast is shown and the input text is kept.
        if (ClassSettingsManager.getInstance().isChatMuted()) {
            Toast.makeText(context, R.string.action_banned_message, Toast.LENGTH_SHORT).show();
            return;
        }

        final String text = messageInput.getText().toString();
        // The input is cleared before the send result is known, so a failed send loses the text
        // and is only logged.
        messageInput.setText("");
        final String groupId = ClassroomManager.getInstance().getConfig().getChatGroupId();
        ClassroomManager.getInstance().getIMManager().sendTextMessage(groupId, TIMConversationType.Group, text,
                new Callback() {
                    @Override
                    public void onSuccess(Object obj) {
                        onMessageSent((TIMMessage) obj);
                    }

                    public void onMessageSent(TIMMessage obj) {
                        // The own message is shown only after the server accepts it, using the
                        // config's user ID so it passes through the same nickname lookup as
                        // others.
                        addChatMessage(ClassroomManager.getInstance().getConfig().getUserId(), text);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Logger.e(TAG, errMsg);
                    }
                });
    }

    @Override
    public void onTextMessageReceived(String senderId, String content) {
        addChatMessage(senderId, content);
    }

    @Override
    public void onSystemMessageReceived(final String userId, final String content) {
        ClassroomManager.getInstance().getUserNickname(userId, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                showSystemMessage((String) obj);
            }

            public void showSystemMessage(String nickname) {
                // A system message about the current user shows the content alone; for others the
                // nickname is prefixed, e.g. nickname "N" and content "X" give "NX".
                messages.add(new ChatMessage(nickname,
                        userId.equals(LiveClassFragment.this.userId) ? content : nickname + content,
                        ChatMessage.TYPE_SYSTEM,
                        System.currentTimeMillis()));
                // The new item is always last, so the insert position and the scroll target are
                // both size - 1.
                chatAdapter.notifyItemInserted(messages.size() - 1);
                chatRecyclerView.smoothScrollToPosition(messages.size() - 1);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }


    public void addChatMessage(final String senderId, final String message) {
        ClassroomManager.getInstance().getUserNickname(senderId, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                showChatMessage((String) obj);
            }

            public void showChatMessage(String name) {
                // Expects the teacher ID to have been set from the class info; messages from the
                // teacher get the teacher style, all others the default one.
                String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
                messages.add(new ChatMessage(name,
                        message,
                        teacherId.equals(senderId) ? ChatMessage.TYPE_TEACHER : ChatMessage.TYPE_OTHER,
                        System.currentTimeMillis()));
                chatAdapter.notifyItemInserted(messages.size() - 1);
                chatRecyclerView.smoothScrollToPosition(messages.size() - 1);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }


}
