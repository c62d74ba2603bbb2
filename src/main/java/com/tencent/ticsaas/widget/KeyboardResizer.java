/*
 * Shrinks an activity's content view to the visible window height when the soft keyboard appears,
 * and restores it to full height when the keyboard goes. assistActivity registers a global layout
 * listener on the first child of android.R.id.content. The listener recomputes the visible height
 * on every layout pass and resizes the view only when that height changed.
 */
package com.tencent.ticsaas.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class KeyboardResizer {
    private View contentView;
    private int usableHeightPrev;
    private FrameLayout.LayoutParams contentParams;

    /**
     * The instance stays reachable through the listener it registers, so it needs no field of its
     * own.
     */
    public static void assistActivity(Activity activity) {
        new KeyboardResizer(activity);
    }

    private KeyboardResizer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeContent);
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 动态调节content的大小，使键盘出现时不覆盖输入框
     */
    private void possiblyResizeContent() {
        int usableHeight = computeUsableHeight();
        // usableHeightPrev starts at 0, so the first layout pass always sets a height. The
        // requestLayout below triggers another pass, which stops here because the height has not
        // changed.
        if (usableHeight != usableHeightPrev) {
            int screenHeight = contentView.getRootView().getHeight();
            // 输入法弹出高度
            int heightDifference = screenHeight - usableHeight;
            // For example, with a root height of 1920 and a usable height of 1100, the difference
            // is 820 > 480, so the height becomes 1100. With a usable height of 1800 the
            // difference is 120, so the height goes back to 1920.
            if (heightDifference > (screenHeight / 4)) {
                // keyboard probably just became visible
                contentParams.height = screenHeight - heightDifference;
            } else {
                // keyboard probably just became hidden
                contentParams.height = screenHeight;
            }
            contentView.requestLayout();
            usableHeightPrev = usableHeight;
        }
    }

    private int computeUsableHeight() {
        // 窗口可见区域的高度
        Rect windowVisibleDisplayFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
        return (windowVisibleDisplayFrame.bottom - windowVisibleDisplayFrame.top);
    }
}
