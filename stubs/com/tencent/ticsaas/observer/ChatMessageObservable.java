// Stand-in for the classroom service SDK: hands chat and system lines to every registered listener.
package com.tencent.ticsaas.observer;

public class ChatMessageObservable extends ObserverList<ChatMessageListener> {
    private static final ChatMessageObservable INSTANCE = new ChatMessageObservable();

    public static ChatMessageObservable getInstance() {
        return INSTANCE;
    }

    public void onTextMessageReceived(String senderId, String content) {
        notifyEach(listener -> listener.onTextMessageReceived(senderId, content));
    }

    public void onSystemMessageReceived(String userId, String content) {
        notifyEach(listener -> listener.onSystemMessageReceived(userId, content));
    }
}
