/*
 * Inflates the control layout into itself and forwards clicks on its more button to whichever
 * OnShowMoreClickListener was set last; a click with none set does nothing.
 */
package com.telvarix.kezhan.AliPlayer.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvarix.kezhan.R;

/**
 * 播放器上层的控制栏：“更多”按钮。
 */
public class ControlView extends FrameLayout {
    private ImageView mMoreBtn;
    private OnShowMoreClickListener mOnShowMoreClickListener;

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.alivc_view_control, this, true);
        mMoreBtn = findViewById(R.id.alivc_more);
        // The listener is read at click time, so it may be set after construction.
        mMoreBtn.setOnClickListener(v -> {
            if (mOnShowMoreClickListener != null) {
                mOnShowMoreClickListener.showMore();
            }
        });
    }

    /**
     * 按主题给按钮着色
     */
    public void setThemeColor(int color) {
        mMoreBtn.setColorFilter(color);
    }

    public void setOnShowMoreClickListener(OnShowMoreClickListener l) {
        mOnShowMoreClickListener = l;
    }

    /**
     * AliyunVodPlayerView passes its caller's listener straight through to this interface.
     */
    public interface OnShowMoreClickListener {
        void showMore();
    }
}
