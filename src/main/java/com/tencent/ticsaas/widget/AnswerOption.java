package com.tencent.ticsaas.widget;

/**
 * One option of a question, shown as a check box in AnswerSheet. The content is also the answer
 * that is submitted.
 */
public class AnswerOption {
    private final String content;

    public AnswerOption(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }
}
