/*
 * Chat dialog that gathers messages from the shared observable into a list drawn by ChatAdapter.
 * Typed text goes to the configured chat group through the IM manager. Received text, the user's
 * own sent text and system notices all become rows only after an asynchronous nickname lookup
 * succeeds. addMessage appends, notifies and scrolls to the new last row. The panel registers with
 * the observable in its constructor and unregisters in onInit.
 */
package com.tencent.ticsaas.widget.chat;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.settings.ClassSettingsManager;
import com.tencent.ticsaas.observer.ChatMessageListener;
import com.tencent.ticsaas.observer.ChatMessageObservable;
import com.tencent.ticsaas.widget.BaseMenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat as a menu dialog, for the layouts without an inline chat. It sends and receives like the
 * public and live class screens, and keeps receiving while hidden, until onInit is called.
 */
public class ChatPanel extends BaseMenuDialog implements ChatMessageListener, TextView.OnEditorActionListener {

    private RecyclerView chatList;
    private ChatAdapter chatAdapter;
    /**
     * The same list object is handed to ChatAdapter, so appending here and notifying is what
     * updates the screen.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private EditText messageInput;

    public ChatPanel(@NonNull Context context) {
        this(context, R.style.BaseMenuDialog);
    }

    private ChatPanel(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        inflateContent(R.layout.class_chat_panel_layout);
        chatList = findViewById(R.id.rv_chat_msg);
        chatList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        chatAdapter = new ChatAdapter(messages);
        chatList.setAdapter(chatAdapter);

        messageInput = findViewById(R.id.et_message_input);
        // Sets the keyboard's action key to send, which onEditorAction answers.
        messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        messageInput.setOnEditorActionListener(this);
        findViewById(R.id.btn_msg_send).setOnClickListener(this::onSendClick);

        // Registering at construction means messages that arrive before the panel is first shown
        // are kept in the list.
        ChatMessageObservable.getInstance().addObserver(this);
    }

    private void onSendClick(View view) {
        sendMessage();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendMessage();
        }
        // Returning false leaves the action unmarked as handled.
        return false;
    }

    /**
     * Sends the typed text to the chat group unless chatting is muted. The own message is shown
     * only after the send succeeds.
     */
    private void sendMessage() {
        // When chat is muted, a toast is shown and the typed text stays in the box.
        if (ClassSettingsManager.getInstance().isChatMuted()) {
            Toast.makeText(getContext(), R.string.action_banned_message, Toast.LENGTH_SHORT).show();
            return;
        }

        final String text = messageInput.getText().toString();
        // The box is emptied before the send is answered; on error nothing is shown and the error
        // is only logged.
        messageInput.setText("");
        String groupId = ClassroomManager.getInstance().getConfig().getChatGroupId();
        ClassroomManager.getInstance().getIMManager().sendTextMessage(groupId, TIMConversationType.Group, text,
                new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The user's own message goes through the same nickname lookup as received
                        // ones, so it is typed as a teacher message when the user is the teacher.
                        addChatMessage(ClassroomManager.getInstance().getConfig().getUserId(), text);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Logger.e(tag, errMsg);
                    }
                });
    }

    @Override
    public void onTextMessageReceived(String senderId, String content) {
        addChatMessage(senderId, content);
    }

    /**
     * The user's own system messages show the content alone; others get their nickname as a
     * prefix. A failed nickname lookup drops the message.
     */
    @Override
    public void onSystemMessageReceived(final String userId, final String content) {
        ClassroomManager.getInstance().getUserNickname(userId, new Callback() {
            @Override
            public void onSuccess(Object data) {
                String nickname = (String) data;
                // Example: with nickname "Ann" and content "X", Ann sees "X" and others see
                // "AnnX", with no separator added.
                boolean isSelf = userId.equals(ClassroomManager.getInstance().getConfig().getUserId());
                addMessage(new ChatMessage(nickname, isSelf ? content : nickname + content,
                        ChatMessage.TYPE_SYSTEM, System.currentTimeMillis()));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    private void addChatMessage(final String senderId, final String content) {
        ClassroomManager.getInstance().getUserNickname(senderId, new Callback() {
            @Override
            public void onSuccess(Object data) {
                // Sender and teacher ids are compared as strings, and getTeacherId must not return
                // null here.
                String teacherId = ClassroomManager.getInstance().getConfig().getTeacherId();
                addMessage(new ChatMessage((String) data, content,
                        teacherId.equals(senderId) ? ChatMessage.TYPE_TEACHER : ChatMessage.TYPE_OTHER,
                        System.currentTimeMillis()));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    private void addMessage(ChatMessage message) {
        messages.add(message);
        // With four messages already in the list, the new one sits at index 4, which is both the
        // inserted position and the scroll target.
        chatAdapter.notifyItemInserted(messages.size() - 1);
        chatList.scrollToPosition(messages.size() - 1);
    }

    @Override
    public void onInit() {
        // Stops chat messages from reaching this panel before the base initialization runs.
        ChatMessageObservable.getInstance().deleteObserver(this);
        super.onInit();
    }

    /**
     * The panel sits at the bottom right, moved in by the offsets, at 40% of the display width
     * and 70% of its height.
     */
    @Override
    public void show() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // With right and bottom gravity, lp.x and lp.y count inward from the right and bottom
        // edges.
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        lp.x = xOffset;
        lp.y = yOffset;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Multiplying before dividing keeps integer precision: a 1920 by 1080 display gives 768 by
        // 756.
        lp.width = size.x * 40 / 100;
        lp.height = size.y * 70 / 100;
        getWindow().setAttributes(lp);
        super.show();
    }
}
