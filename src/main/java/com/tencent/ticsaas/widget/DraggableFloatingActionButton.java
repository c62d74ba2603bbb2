/*
 * Tracks one gesture at a time. Down records the finger's screen position and the view's own
 * position. A move past the slop turns the gesture into a drag, and the view is placed at its
 * start plus the finger's offset, clamped to the parent. An up that never dragged performs the
 * click. Down, move, up and cancel are all consumed here.
 */
package com.tencent.ticsaas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Floating button that the user can drag within its parent. A touch that moves less than the
 * touch slop is a tap and performs the click.
 */
public class DraggableFloatingActionButton extends ImageView {

    private final int touchSlop;
    /**
     * Screen coordinates, which stay fixed while the view moves under the finger, unlike
     * event.getX().
     */
    private float downRawX;
    private float downRawY;
    /**
     * View position at touch down; each move sets the view to this plus the total finger offset
     * instead of adding deltas.
     */
    private float startX;
    private float startY;
    private boolean dragging;

    public DraggableFloatingActionButton(Context context) {
        this(context, null);
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example with a slop of 24: a move of (10, 10) is 14.1 px and stays a tap. A move
                // of (20, 20) is 28.3 px, starts the drag, and the view jumps the full 20 px each
                // way.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    setPressed(false);
                }
                if (dragging) {
                    moveTo(startX + dx, startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!dragging) {
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Keeps the button inside its parent's bounds.
     */
    private void moveTo(float x, float y) {
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Example: in a parent 1080 wide, a button 150 wide has x held to 0..930. A parent
            // narrower than the button pins it at 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
