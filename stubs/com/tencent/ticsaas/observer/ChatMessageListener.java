// Stand-in for the classroom service SDK: receives the class chat.
package com.tencent.ticsaas.observer;

public interface ChatMessageListener {
    void onTextMessageReceived(String senderId, String content);

    void onSystemMessageReceived(String userId, String content);
}
