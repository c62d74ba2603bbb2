/*
 * Wraps another stream view under a title bar with maximize and close buttons, and shares its
 * video view, status bar and position. The constructor moves the wrapped view out of any current
 * parent into its own content area. Position reads and writes, hit testing and draggability are
 * all delegated to the wrapped view. Maximize switches between layout params that fill the parent
 * and the saved bounds. While attached, the wrapper listens for member changes and refreshes the
 * nickname of the member whose userId this tile holds.
 */
package com.tencent.ticsaas.widget.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.member.MemberInfo;
import com.tencent.ticsaas.observer.MemberInfoChangedListener;
import com.tencent.ticsaas.observer.MemberInfoChangedObservable;
import com.tencent.ticsaas.widget.VideoPosition;

import java.util.List;

public class SubVideoViewWithMenu extends SubStreamView implements MemberInfoChangedListener {

    View titleBar;
    TextView titleText;
    int offsetX;
    int offsetY;
    ImageButton maximizeButton;
    ImageButton closeButton;
    /**
     * True while the view fills its parent. savedPosition holds the bounds that the next toggle
     * restores.
     */
    boolean maximized = false;

    SubStreamView wrappedView;
    VideoPosition savedPosition;

    public SubVideoViewWithMenu(@NonNull Context context) {
        // The one-argument constructor wraps a new SubVideoView.
        this(context, new SubVideoView(context));
    }

    public SubVideoViewWithMenu(Context context, SubStreamView wrappedView) {
        this(context, null, wrappedView);
    }

    public SubVideoViewWithMenu(@NonNull Context context, @Nullable AttributeSet attrs, SubStreamView wrappedView) {
        this(context, attrs, 0, wrappedView);
    }

    public SubVideoViewWithMenu(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, SubStreamView wrappedView) {
        super(context, attrs, defStyleAttr);

        // Must be assigned before setPosition below, because setPosition is overridden to write
        // into wrappedView.
        this.wrappedView = wrappedView;
        // The inherited fields point at the wrapped view's widgets, so nickname updates here
        // change the child's status bar.
        txCloudVideoView = wrappedView.getTxCloudVideoView();
        userStatusBar = wrappedView.getUserStatusBar();
        // Because getPosition and setPosition both delegate, this writes the wrapped view's
        // position back to itself.
        setPosition(wrappedView.getPosition());

        LayoutInflater.from(context).inflate(R.layout.sub_video_layout_with_menu, this);

        ViewGroup contentViewGroup = (ViewGroup) findViewById(R.id.ll_menu_layout_root);
        titleBar = findViewById(R.id.ll_title_bar);
        titleText = (TextView) findViewById(R.id.tv_title);
        maximizeButton = (ImageButton) findViewById(R.id.ib_maximize);
        maximizeButton.setOnClickListener(this::toggleMaximize);
        closeButton = (ImageButton) findViewById(R.id.ib_close);
        closeButton.setOnClickListener(this::onCloseClick);

        LinearLayout.LayoutParams videoLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A view can have only one parent, and addView throws if the child is still attached
        // elsewhere, so it is detached first.
        removeFromParent(wrappedView);
        contentViewGroup.addView(wrappedView, videoLp);
    }

    private void toggleMaximize(View view) {
        // The cast assumes the parent is a FrameLayout, since margins and size are set through
        // FrameLayout params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (maximized) {
            // Restoring puts both the delegated position and the margins and size back to the
            // saved bounds.
            getPosition().setBounds(savedPosition.getLeft(), savedPosition.getTop(), savedPosition.getWidth(), savedPosition.getHeight());
            Logger.i(TAG, "LiveVideoSubViewWithBar: " + savedPosition.toString());
            layoutParams.leftMargin = savedPosition.getLeft();
            layoutParams.topMargin = savedPosition.getTop();
            layoutParams.width = savedPosition.getWidth();
            layoutParams.height = savedPosition.getHeight();
            maximized = false;
        } else {
            // Maximizing keeps the current bounds first, then uses zero margins and MATCH_PARENT.
            // The position object is not changed in this branch.
            savedPosition = getPosition();
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            maximized = true;
        }
        // Applying the params again is what makes the new margins and size take effect.
        setLayoutParams(layoutParams);

        Logger.i(TAG, "LiveVideoSubViewWithBar: position = " + getPosition().toString());
    }

    private void onCloseClick(View view) {
        Logger.i(TAG, "LiveVideoSubViewWithBar: setOnClickListener close");
    }

    private void removeFromParent(View v) {
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    private void setMenuTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(String title) {
        // Posting lets callers on any thread set the title, and the text is applied on the UI
        // thread.
        titleText.post(() -> setMenuTitle(title));
    }

    public void setOffsets(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    @Override
    public TXCloudVideoView getTxCloudVideoView() {
        return txCloudVideoView;
    }

    @Override
    public void setUserId(String userId) {
        // Same nickname lookup as the wrapped tile, applied to the shared status bar. Errors are
        // ignored.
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

        // Unregistered in onDetachedFromWindow before super, so only attached wrappers receive
        // member changes.
        MemberInfoChangedObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        MemberInfoChangedObservable.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMemberInfoChanged(List<MemberInfo> memberInfo) {
        // Each changed member whose id matches this tile's userId posts a nickname update to the
        // UI thread. If a member appears twice, two updates are posted.
        for (MemberInfo m : memberInfo) {
            if (userId.equals(m.getUserId())) {
                userStatusBar.post(() -> applyMemberInfo(m));
            }
        }
    }

    private void applyMemberInfo(MemberInfo m) {
        userStatusBar.setUserInfo(m.getNickname());
    }

    @Override
    public VideoPosition getPosition() {
        return wrappedView.getPosition();
    }

    @Override
    public void setPosition(VideoPosition position) {
        wrappedView.setPosition(position);
    }

    @Override
    public boolean isInPosition(int x, int y) {
        // Points in the title bar's right-hand strip, two bar-heights wide, are excluded. With
        // width 200 and a bar height of 30, relX in (140, 200) and relY in (0, 30) return false.
        // Every other point is left to the wrapped view's test.
        int width = getWidth();
        int relX = x - getPosition().getLeft();
        int relY = y - getPosition().getTop();

        boolean isInTitleBar = relX > width - titleBar.getHeight() * 2
                && relX < width
                && relY > 0
                && relY < titleBar.getHeight();
        return !isInTitleBar && wrappedView.isInPosition(x, y);
    }

    @Override
    public boolean isDraggable() {
        return wrappedView.isDraggable();
    }
}
