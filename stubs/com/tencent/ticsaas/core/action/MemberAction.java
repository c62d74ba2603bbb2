// Stand-in for the classroom service SDK: a command aimed at one member.
package com.tencent.ticsaas.core.action;

public class MemberAction extends Action {
    protected String targetUserId;

    public MemberAction(String userId, String actionType) {
        super(userId, actionType);
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public boolean isTargetUser(String userId) {
        return userId != null && userId.equals(targetUserId);
    }
}
