// Stand-in for the classroom service SDK: opens or closes a check-in.
package com.tencent.ticsaas.core.action;

public class CheckInAction extends Action {
    private final String checkInId;

    public CheckInAction(String userId, String actionType, String checkInId) {
        super(userId, actionType);
        this.checkInId = checkInId;
    }

    public String getCheckInId() {
        return checkInId;
    }
}
