package com.tencent.ticsaas.widget.courseware;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.tencent.ticsaas.widget.VideoPosition;
import com.tencent.ticsaas.widget.video.SubStreamView;
import com.tencent.ticsaas.widget.video.SubVideoViewWithMenu;

/**
 * Holds the courseware view and the video windows above it. A draggable video window can be moved
 * by touch; the touch is taken from the window only once it moves beyond the touch slop, so taps
 * still reach the window's own buttons.
 */
public class CourseWareContainer extends FrameLayout {

    private final int touchSlop;
    private SubStreamView dragView;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public CourseWareContainer(Context context) {
        this(context, null);
    }

    public CourseWareContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseWareContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Adds the view with its own layout params, placed at its position's left and top.
     */
    public void addSubVideoView(SubVideoViewWithMenu view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        VideoPosition position = view.getPosition();
        layoutParams.leftMargin = position.getLeft();
        layoutParams.topMargin = position.getTop();
        addView(view, layoutParams);
    }

    public void removeSubVideoView(SubVideoViewWithMenu view) {
        if (view != null) {
            removeView(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null && !dragging) {
                    dragging = Math.hypot(event.getX() - lastX, event.getY() - lastY) > touchSlop;
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return false;
            default:
                return false;
        }
    }

    /**
     * Gets the gesture when the container intercepted it, or when no child took the down event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                moveDragView(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Picks the top-most draggable video window under the touch.
     */
    private void startDrag(MotionEvent event) {
        stopDrag();
        int x = (int) event.getX();
        int y = (int) event.getY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof SubStreamView && ((SubStreamView) child).isDraggable()
                    && ((SubStreamView) child).isInPosition(x, y)) {
                dragView = (SubStreamView) child;
                lastX = event.getX();
                lastY = event.getY();
                return;
            }
        }
    }

    private void stopDrag() {
        dragView = null;
        dragging = false;
    }

    /**
     * Shifts the window by the move since the last event, kept inside the container, and records
     * the new bounds in its position.
     */
    private void moveDragView(MotionEvent event) {
        int dx = (int) (event.getX() - lastX);
        int dy = (int) (event.getY() - lastY);
        lastX += dx;
        lastY += dy;

        LayoutParams layoutParams = (LayoutParams) dragView.getLayoutParams();
        int left = clamp(layoutParams.leftMargin + dx, getWidth() - dragView.getWidth());
        int top = clamp(layoutParams.topMargin + dy, getHeight() - dragView.getHeight());
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        dragView.setLayoutParams(layoutParams);

        VideoPosition position = dragView.getPosition();
        position.setBounds(left, top, position.getWidth(), position.getHeight());
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
