// Stand-in for the classroom service SDK (not served by any registry): the local user's media and
// chat settings in the current class.
package com.tencent.ticsaas.core.settings;

import android.content.Context;

import com.tencent.ticsaas.core.classroom.ClassDetailInfo;
import com.tencent.ticsaas.core.member.DeviceStatus;

public class ClassSettingsManager {
    private static final ClassSettingsManager INSTANCE = new ClassSettingsManager();

    private boolean cameraEnabled;
    private boolean micEnabled;
    private boolean chatMuted;

    public static ClassSettingsManager getInstance() {
        return INSTANCE;
    }

    public void init(ClassDetailInfo.SettingInfo settingInfo) {
        cameraEnabled = settingInfo.isCameraOnJoin();
        micEnabled = settingInfo.isMicOnJoin();
        chatMuted = false;
    }

    public void updateUserStatus(Context context, DeviceStatus status) {
        cameraEnabled = status.isCameraOn();
        micEnabled = status.isMicOn();
        chatMuted = status.isMsgMuted();
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public void setMicEnabled(boolean enabled) {
        micEnabled = enabled;
    }

    public boolean isChatMuted() {
        return chatMuted;
    }

    public void setChatMuted(boolean muted) {
        chatMuted = muted;
    }
}
