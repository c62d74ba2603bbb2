package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ticsaas.core.base.PermissionInfo;
import com.tencent.ticsaas.widget.VideoPosition;

/**
 * Base of the video tiles: the video view, the user status bar, the user shown, that user's
 * permissions, and the tile's position inside its container. Subclasses set the two views.
 */
public class SubStreamView extends FrameLayout {
    /**
     * The runtime class name, so subclasses log under their own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected TXCloudVideoView txCloudVideoView;
    protected UserStatusBar userStatusBar;
    protected String userId;
    protected PermissionInfo permissionInfo;

    private VideoPosition position = new VideoPosition(0, 0, 0, 0);
    private String viewId;

    public SubStreamView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TXCloudVideoView getTxCloudVideoView() {
        return txCloudVideoView;
    }

    public UserStatusBar getUserStatusBar() {
        return userStatusBar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setPermissionInfo(PermissionInfo permissionInfo) {
        this.permissionInfo = permissionInfo;
    }

    /**
     * Removes this view from its parent, so it can be added somewhere else.
     */
    public void detachFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * The position object itself, not a copy: changing its bounds moves the recorded position.
     */
    public VideoPosition getPosition() {
        return position;
    }

    public void setPosition(VideoPosition position) {
        this.position = position;
    }

    /**
     * Whether the point, in the container's coordinates, lies inside this view's position.
     */
    public boolean isInPosition(int x, int y) {
        return x >= position.getLeft() && x < position.getLeft() + position.getWidth()
                && y >= position.getTop() && y < position.getTop() + position.getHeight();
    }

    public boolean isDraggable() {
        return true;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }
}
