// Stand-in for the classroom service SDK: an open check-in; code 0 when it is open.
package com.tencent.ticsaas.core.question.protocol;

public class CheckInInfoResponse {
    private final int code;
    private final String checkInId;

    public CheckInInfoResponse(int code, String checkInId) {
        this.code = code;
        this.checkInId = checkInId;
    }

    public int getCode() {
        return code;
    }

    public String getCheckInId() {
        return checkInId;
    }

    @Override
    public String toString() {
        return "CheckInInfoResponse{" + code + ", " + checkInId + "}";
    }
}
