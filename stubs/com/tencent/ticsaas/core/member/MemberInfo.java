// Stand-in for the classroom service SDK: one member of a class room.
package com.tencent.ticsaas.core.member;

public class MemberInfo {
    private final String userId;
    private final String nickname;
    private final DeviceStatus deviceStatus = new DeviceStatus();

    public MemberInfo(String userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    @Override
    public String toString() {
        return "MemberInfo{" + userId + ", " + nickname + ", " + deviceStatus + "}";
    }
}
