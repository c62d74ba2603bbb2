// Stand-in for the classroom service SDK: receives the local camera and mic switches.
package com.tencent.ticsaas.observer;

public interface OnVideoStatusChangedListener {
    void onCameraEnable(boolean isCameraOn);

    void onMicEnable(boolean isMicOn);
}
