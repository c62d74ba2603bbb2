// Stand-in for the classroom service SDK's live video manager. No video is captured or rendered:
// it keeps the local switches, tells the observers and the member list about the camera and mic,
// and puts a tile for each member with permissions in the main video view.
package com.tencent.ticsaas.core.trtc;

import android.widget.LinearLayout;

import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.settings.ClassSettingsManager;
import com.tencent.ticsaas.observer.OnVideoStatusObservable;
import com.tencent.ticsaas.widget.video.SubStreamView;
import com.tencent.ticsaas.widget.video.SubVideoView;

import java.util.ArrayList;
import java.util.List;

public class LiveVideoManager {

    public interface OnSubStreamListener {
        void onSubStreamAvailable(SubStreamView subStreamView, boolean available);
    }

    private VideoParam videoParam;
    private LivingVideoView mainView;
    private boolean localVideoPending;
    private boolean frontCamera = true;
    private boolean beautyEnabled;
    private boolean mirrorEnabled;
    private boolean speakerEnabled = true;
    private boolean muted;
    private List<PermissionInfo> permissions = new ArrayList<>();
    private SubStreamView subStreamView;

    public void enterRoom(VideoParam param) {
        videoParam = param;
        ClassroomManager.getInstance().runOnMainThread(param.eventListener::onEnter);
    }

    public void exitRoom(int reason) {
        if (videoParam != null) {
            LiveVideoEventListener listener = videoParam.eventListener;
            ClassroomManager.getInstance().runOnMainThread(() -> listener.onExit(reason));
            videoParam = null;
        }
    }

    public void setMainView(LivingVideoView view) {
        mainView = view;
        if (localVideoPending) {
            startLocalVideo();
        }
    }

    public boolean isLocalVideoPending() {
        return localVideoPending;
    }

    public void startLocalVideo() {
        if (mainView == null) {
            localVideoPending = true;
            return;
        }
        localVideoPending = false;
        tileOf(ClassroomManager.getInstance().getConfig().getUserId());
        enableCamera(true);
        enableMic(true);
    }

    public void stopLiveVideo() {
        enableCamera(false);
        enableMic(false);
        if (mainView != null) {
            mainView.removeAllViews();
        }
    }

    public void enableCamera(boolean enable) {
        ClassSettingsManager.getInstance().setCameraEnabled(enable);
        ClassroomManager.getInstance().updateOwnStatus(status -> status.setCameraState(enable ? 1 : 0));
        OnVideoStatusObservable.getInstance().notifyCameraEnable(enable);
    }

    public void enableMic(boolean enable) {
        ClassSettingsManager.getInstance().setMicEnabled(enable);
        ClassroomManager.getInstance().updateOwnStatus(status -> status.setMicState(enable ? 1 : 0));
        OnVideoStatusObservable.getInstance().notifyMicEnable(enable);
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void enableBeauty(boolean enable) {
        beautyEnabled = enable;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public void enableMirror(boolean enable) {
        mirrorEnabled = enable;
    }

    public boolean isMirrorEnabled() {
        return mirrorEnabled;
    }

    public void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public void enableRemoteAudio(boolean enable) {
        // No remote audio plays here.
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMute() {
        return muted;
    }

    public void updatePermissions(List<PermissionInfo> permissionList) {
        permissions = new ArrayList<>(permissionList);
        if (mainView == null) {
            return;
        }
        for (PermissionInfo permission : permissions) {
            tileOf(permission.getUserId()).setPermissionInfo(permission);
        }
    }

    public List<PermissionInfo> getPermissions() {
        return permissions;
    }

    /** The video engine's event: a member starts or stops sharing the screen. */
    public void onUserSubStreamAvailable(String userId, boolean available) {
        if (videoParam == null || videoParam.subStreamListener == null) {
            return;
        }
        if (available) {
            subStreamView = new SubVideoView(mainView.getContext());
            subStreamView.setUserId(userId);
        }
        videoParam.subStreamListener.onSubStreamAvailable(subStreamView, available);
    }

    private SubStreamView tileOf(String userId) {
        for (int i = 0; i < mainView.getChildCount(); i++) {
            SubStreamView tile = (SubStreamView) mainView.getChildAt(i);
            if (userId.equals(tile.getUserId())) {
                return tile;
            }
        }
        SubVideoView tile = new SubVideoView(mainView.getContext());
        tile.setUserId(userId);
        // Each member's tile takes an equal part of the strip.
        mainView.addView(tile, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return tile;
    }

}
