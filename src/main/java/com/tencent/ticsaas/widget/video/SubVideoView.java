/*
 * A video tile for one class member that shows the stream, a status bar with the member's
 * nickname, and an operation bar with camera and mic buttons. Tapping the video opens the bar on
 * the local user's own tile, or on another user's tile when the local user is a teacher; tapping
 * the bar hides it. On the own tile, a button toggles the local device through the live video
 * manager. On another user's tile, a button fetches that member's device state, flips it, and
 * sends a media action aimed at that user. While attached, the tile observes member and
 * video-status events, and camera or mic events update the own tile's icons on the UI thread.
 */
package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.action.Action;
import com.tencent.ticsaas.core.action.MediaAction;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.core.settings.ClassSettingsManager;
import com.tencent.ticsaas.core.member.DeviceStatus;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.observer.MemberInfoChangedListener;
import com.tencent.ticsaas.observer.MemberInfoChangedObservable;
import com.tencent.ticsaas.observer.OnVideoStatusChangedListener;
import com.tencent.ticsaas.observer.OnVideoStatusObservable;

import java.util.List;

public class SubVideoView extends SubStreamView implements MemberInfoChangedListener, OnVideoStatusChangedListener {

    /**
     * Classroom config read at construction. It supplies the local user id and teacher role that
     * every click handler compares against userId.
     */
    Config config;
    /**
     * Holds the camera and mic buttons. It is hidden with INVISIBLE, so it keeps its space in the
     * layout.
     */
    View operationBar;
    ImageView cameraButton;
    ImageView micButton;

    public SubVideoView(Context context) {
        this(context, null);
    }

    public SubVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.sub_video_layout, this);

        // Stored in the inherited field so that getTxCloudVideoView and other code sharing this
        // tile can reach the video surface.
        txCloudVideoView = (TXCloudVideoView) findViewById(R.id.tx_video_view);

        // Tapping the video opens the operation bar. The rules for when it opens are in
        // onVideoClick.
        txCloudVideoView.setOnClickListener(this::onVideoClick);

        // 用户信息bar
        userStatusBar = (UserStatusBar) findViewById(R.id.usb_user_status_bar);

        // 设备操作bar
        operationBar = findViewById(R.id.ll_operation);

        // Any tap on the bar's own area hides it again.
        operationBar.setOnClickListener(this::hideOperationBarOnClick);

        cameraButton = (ImageView) findViewById(R.id.iv_operation_camera);
        cameraButton.setOnClickListener(this::onCameraClick);

        micButton = (ImageView) findViewById(R.id.iv_operation_mic);
        micButton.setOnClickListener(this::onMicClick);

        // Every click handler dereferences config, so it must be set before the first tap.
        config = ClassroomManager.getInstance().getConfig();
    }

    private void onVideoClick(View v) {
        // Teacher on another user's tile: the icons are set from the member's fetched device
        // status before the bar is shown. A failed fetch reaches the empty onError, and the bar
        // stays hidden.
        if (config.isTeacher() && !config.getUserId().equals(userId)) {
            ClassroomManager.getInstance().getMemberInfo(userId, new com.tencent.ticsaas.common.callback.Callback() {
                @Override
                public void onSuccess(Object data) {
                    onMemberLoaded((MemberInfo) data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }

                public void onMemberLoaded(MemberInfo memberInfo) {
                    // A null member is logged, and the bar is left hidden.
                    if (memberInfo == null) {
                        Log.e(TAG, "getMemberInfo onSuccess, but memberInfo == null");
                        return;
                    }
                    DeviceStatus status = memberInfo.getDeviceStatus();
                    boolean cameraStatus = status.isCameraOn();
                    int imgId = cameraStatus ? R.mipmap.camera_on : R.mipmap.camera_off;
                    cameraButton.setImageResource(imgId);
                    boolean micStatus = status.isMicOn();
                    imgId = micStatus ? R.mipmap.mic_on : R.mipmap.mic_off;
                    micButton.setImageResource(imgId);
                    operationBar.setVisibility(VISIBLE);
                }
            });
        } else if (config.getUserId().equals(userId)){
            operationBar.setVisibility(VISIBLE);
            refreshPermissionIcons();
        }
    }

    /**
     * Each button stays visible only when its permission value is exactly 1. Without permission
     * info, visibility is left as it is, but the icons are still refreshed from
     * ClassSettingsManager's camera and mic flags.
     */
    private void refreshPermissionIcons() {
        if (permissionInfo != null) {
            cameraButton.setVisibility(permissionInfo.getCameraPermission() == 1 ? View.VISIBLE : View.GONE);
            micButton.setVisibility(permissionInfo.getMicPermission() == 1 ? View.VISIBLE : View.GONE);
        }

        boolean isOpen = ClassSettingsManager.getInstance().isCameraEnabled();
        boolean isMicOpen = ClassSettingsManager.getInstance().isMicEnabled();
        int imgId = isOpen ? R.mipmap.camera_on : R.mipmap.camera_off;
        cameraButton.setImageResource(imgId);
        imgId = isMicOpen ? R.mipmap.mic_on : R.mipmap.mic_off;
        micButton.setImageResource(imgId);
    }

    private void onCameraClick(View view) {
        final String selfId = config.getUserId();
        if (selfId.equals(userId)) {
            Logger.i(TAG, "handleCameraClick: control himself.");
            // The new state is the inverse of the stored setting. The icon is set at once from
            // that intended state, not from any result of enableCamera.
            boolean currenStatus = ClassSettingsManager.getInstance().isCameraEnabled();
            ClassroomManager.getInstance().getLiveVideoManager().enableCamera(!currenStatus);
            cameraButton.setImageResource(!currenStatus ? R.mipmap.camera_on : R.mipmap.camera_off);
        } else {
            // On another user's tile, the current camera state comes from that member's fetched
            // info, not from local settings.
            Logger.i(TAG, "handleCameraClick: control student.");
            ClassroomManager.getInstance().getMemberInfo(userId, new com.tencent.ticsaas.common.callback.Callback() {
                @Override
                public void onSuccess(Object data) {
                    onMemberLoaded((MemberInfo) data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }

                public void onMemberLoaded(MemberInfo memberInfo) {
                    if (memberInfo == null) {
                        Logger.e(TAG, "getMemberInfo onSuccess, but memberInfo == null");
                        return;
                    }
                    boolean isCameraOpen = memberInfo.getDeviceStatus().isCameraOn();
                    // The fetched member's camera state is set to 0 when it was on and to 1 when
                    // it was off, before the action is sent. A failed send does not undo this
                    // change.
                    memberInfo.getDeviceStatus().setCameraState(isCameraOpen ? 0 : 1);

                    MediaAction mediaAction;
                    if (isCameraOpen) {
                        // The action is issued by the local user (selfId) and targeted at userId.
                        // It says "off" when the camera was on and "on" otherwise; for example, an
                        // open camera yields an "off" action and the camera_off icon.
                        mediaAction = new MediaAction(selfId, "off");
                    } else {
                        mediaAction = new MediaAction(selfId, "on");
                    }
                    mediaAction.setDevice("camera");
                    mediaAction.setTargetUserId(userId);

                    //设置更改开启关闭
                    cameraButton.setImageResource(isCameraOpen ? R.mipmap.camera_off : R.mipmap.camera_on);

                    sendAction(mediaAction);
                }
            });
        }
    }

    /**
     * Mic counterpart of onCameraClick, with the same self and other-user split.
     */
    private void onMicClick(View view) {
        final String selfId = config.getUserId();
        if (selfId.equals(userId)) {
            // Mirrors the own-tile camera branch: inverts the stored mic setting and updates the
            // icon without waiting for a result.
            boolean currenStatus = ClassSettingsManager.getInstance().isMicEnabled();
            ClassroomManager.getInstance().getLiveVideoManager().enableMic(!currenStatus);
            micButton.setImageResource(!currenStatus ? R.mipmap.mic_on : R.mipmap.mic_off);
        } else {
            ClassroomManager.getInstance().getMemberInfo(userId, new com.tencent.ticsaas.common.callback.Callback() {
                @Override
                public void onSuccess(Object data) {
                    onMemberLoaded((MemberInfo) data);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {

                }

                public void onMemberLoaded(MemberInfo memberInfo) {
                    if (memberInfo == null) {
                        Log.e(TAG, "getMemberInfo onSuccess, but memberInfo == null");
                        return;
                    }
                    boolean isMicOpen = memberInfo.getDeviceStatus().isMicOn();
                    // Same flip as the camera case, 0 if the mic was on and 1 if it was off. The
                    // action built below uses device "mic".
                    memberInfo.getDeviceStatus().setMicState(isMicOpen ? 0 : 1);

                    MediaAction mediaAction;
                    if (isMicOpen) {
                        mediaAction = new MediaAction(selfId, "off");
                    } else {
                        mediaAction = new MediaAction(selfId, "on");
                    }
                    mediaAction.setDevice("mic");
                    mediaAction.setTargetUserId(userId);

                    //设置更改开启关闭
                    micButton.setImageResource(isMicOpen ? R.mipmap.mic_off : R.mipmap.mic_on);

                    sendAction(mediaAction);
                }
            });
        }
    }

    /**
     * Both callbacks are empty, so a failed send changes nothing. The icon and member state
     * already changed by the caller stay as they are.
     */
    private void sendAction(Action mediaAction) {
        ClassroomManager.getInstance().sendAction(mediaAction, new com.tencent.ticsaas.common.callback.Callback() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    @Override
    public void setPermissionInfo(PermissionInfo permissionInfo) {
        // Super runs first, so the stored permissionInfo checked below is set. A value other than
        // exactly 1 hides the matching button with GONE, which also frees its space. With null
        // info, visibility is left unchanged.
        super.setPermissionInfo(permissionInfo);
        Logger.i(TAG, "setPermissionInfo: " + this.permissionInfo);
        if (this.permissionInfo != null) {
            if (permissionInfo.getCameraPermission() != 1) {
                cameraButton.setVisibility(GONE);
            } else {
                cameraButton.setVisibility(VISIBLE);
            }

            if (permissionInfo.getMicPermission() != 1) {
                micButton.setVisibility(GONE);
            } else {
                micButton.setVisibility(VISIBLE);
            }
        }
    }

    private void hideOperationBarOnClick(View v) {
        operationBar.setVisibility(INVISIBLE);
    }

    /**
     * Resets the tile with the operation bar closed. INVISIBLE keeps the layout size stable.
     */
    public void onInit() {
        operationBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public TXCloudVideoView getTxCloudVideoView() {
        return txCloudVideoView;
    }

    @Override
    public void setUserId(String userId) {
        // Super stores the id first. The nickname is then fetched asynchronously and shown in the
        // status bar, and on an error the earlier nickname stays.
        super.setUserId(userId);
        ClassroomManager.getInstance().getUserNickname(userId, new com.tencent.ticsaas.common.callback.Callback() {
            @Override
            public void onSuccess(Object data) {
                onNicknameLoaded((String) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }

            public void onNicknameLoaded(String nickname) {
                userStatusBar.setUserInfo(nickname);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration lasts only while attached. onDetachedFromWindow removes both observers, so
        // detached tiles receive no events.
        MemberInfoChangedObservable.getInstance().addObserver(this);
        OnVideoStatusObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bar is closed on detach, so a reattached tile starts without it. Observers are
        // removed before super runs.
        operationBar.setVisibility(INVISIBLE);

        MemberInfoChangedObservable.getInstance().deleteObserver(this);
        OnVideoStatusObservable.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    /**
     * This tile takes no action on member list changes.
     */
    @Override
    public void onMemberInfoChanged(List<MemberInfo> memberInfo) {

    }

    @Override
    public void onCameraEnable(boolean isCameraOn) {
        // Only the tile whose userId equals the local user id reacts; every other tile ignores the
        // event.
        if (userId.equals(ClassroomManager.getInstance().getConfig().getUserId())) {
            Logger.i(TAG, "onCameraEnable: " + isCameraOn + ", userId: " + userId);
            // Posting to a view runs the icon change on the UI thread, whatever thread delivers
            // the event.
            cameraButton.post(() -> updateCameraIcon(isCameraOn));
        }
    }

    private void updateCameraIcon(boolean isCameraOn) {
        cameraButton.setImageResource(isCameraOn ? R.mipmap.camera_on : R.mipmap.camera_off);
    }

    @Override
    public void onMicEnable(boolean isMicOn) {
        if (userId.equals(ClassroomManager.getInstance().getConfig().getUserId())) {
            Logger.i(TAG, "onMicEnable: " + isMicOn + ", userId: " + userId);
            // Posted through the status bar because updateMicIcon changes both the status bar and
            // the mic button.
            userStatusBar.post(() -> updateMicIcon(isMicOn));
        }
    }

    /**
     * Keeps the operation-bar mic icon and the status bar's mic indicator in step.
     */
    private void updateMicIcon(boolean isMicOn) {
        micButton.setImageResource(isMicOn ? R.mipmap.mic_on : R.mipmap.mic_off);
        userStatusBar.setMicState(isMicOn ? UserStatusBar.MIC_ON : UserStatusBar.MIC_OFF);
    }
}
