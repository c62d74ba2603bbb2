// Stand-in for the classroom service SDK: an open question; code 0 when it is open.
package com.tencent.ticsaas.core.question.protocol;

import java.util.List;

public class QuestionInfoResponse {
    private final int code;
    private final String questionId;
    private final List<String> options;

    public QuestionInfoResponse(int code, String questionId, List<String> options) {
        this.code = code;
        this.questionId = questionId;
        this.options = options;
    }

    public int getCode() {
        return code;
    }

    public String getQuestionId() {
        return questionId;
    }

    public List<String> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return "QuestionInfoResponse{" + code + ", " + questionId + ", " + options + "}";
    }
}
