// Stand-in for the classroom service SDK: a member's device and chat state, 1 meaning on (or muted).
package com.tencent.ticsaas.core.member;

public class DeviceStatus {
    private int micState;
    private int cameraState;
    private int msgMuted;
    private int handsUp;

    public boolean isMicOn() {
        return micState == 1;
    }

    public void setMicState(int state) {
        micState = state;
    }

    public boolean isCameraOn() {
        return cameraState == 1;
    }

    public void setCameraState(int state) {
        cameraState = state;
    }

    public boolean isMsgMuted() {
        return msgMuted == 1;
    }

    public void setMsgMuted(int muted) {
        msgMuted = muted;
    }

    public boolean isHandsUp() {
        return handsUp == 1;
    }

    public void setHandsUp(int state) {
        handsUp = state;
    }

    @Override
    public String toString() {
        return "DeviceStatus{mic=" + micState + ", camera=" + cameraState + ", msgMuted=" + msgMuted
                + ", handsUp=" + handsUp + "}";
    }
}
