// Stand-in for the classroom service SDK: the correct answers of a question, given once answered.
package com.tencent.ticsaas.core.question.protocol;

import java.util.List;

public class AnswerResponse {
    private final List<String> correctAnswers;

    public AnswerResponse(List<String> correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public List<String> getCorrectAnswers() {
        return correctAnswers;
    }
}
