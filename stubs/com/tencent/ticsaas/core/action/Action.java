// Stand-in for the classroom service SDK: a command that a member sends to the class's command group.
package com.tencent.ticsaas.core.action;

public class Action {
    protected final String userId;
    protected final String actionType;

    public Action(String userId, String actionType) {
        this.userId = userId;
        this.actionType = actionType;
    }

    /** The sender. */
    public String getUserId() {
        return userId;
    }

    public String getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + userId + ", " + actionType + "}";
    }
}
