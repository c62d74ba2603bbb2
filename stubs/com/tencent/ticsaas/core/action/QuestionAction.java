// Stand-in for the classroom service SDK: shows a question with its options.
package com.tencent.ticsaas.core.action;

import java.util.List;

public class QuestionAction extends Action {
    private final String questionId;
    private final List<String> options;

    public QuestionAction(String userId, String actionType, String questionId, List<String> options) {
        super(userId, actionType);
        this.questionId = questionId;
        this.options = options;
    }

    public String getQuestionId() {
        return questionId;
    }

    public List<String> getOptions() {
        return options;
    }
}
