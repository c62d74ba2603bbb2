package com.tencent.ticsaas.widget.chat;

/**
 * One line of the class chat.
 */
public class ChatMessage {
    public static final int TYPE_OTHER = 1;
    public static final int TYPE_TEACHER = 2;
    public static final int TYPE_SYSTEM = 3;

    private final String nickname;
    private final String content;
    private final int type;

    /**
     * @param type 1: another user's message, 2: the teacher's message, 3: a system message
     * @param time milliseconds since the epoch
     */
    public ChatMessage(String nickname, String content, int type, long time) {
        this.nickname = nickname;
        this.content = content;
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
