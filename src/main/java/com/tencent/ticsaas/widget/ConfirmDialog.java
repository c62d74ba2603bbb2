/*
 * Shows a two-button confirm dialog that is 60% of the screen width wide and placed 11% of the
 * screen height down. Callers fill in the texts with setTexts and register a listener with
 * setOptionListener. The buttons only call the listener and never dismiss, so the listener decides
 * when to close. Back closes the dialog, and so does a touch outside, which arrives as
 * ACTION_OUTSIDE through the watch flag.
 */
package com.tencent.ticsaas.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.ticsaas.core.R;

/**
 * 这是一个自定义的选择对话框，有两个按键选项。
 */
public class ConfirmDialog extends Dialog {
    protected final String TAG = this.getClass().getSimpleName();
    private TextView titleView;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    private OnOptionListener optionListener;

    /**
     * Both offsets are final and set to 0 in the constructor, so show always uses x 0 and adds
     * nothing to y.
     */
    protected final int xOffset;
    protected final int yOffset;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.BaseMenuDialog);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_option_layout);
        titleView = findViewById(R.id.tv_confirm_dialog_title);
        messageView = findViewById(R.id.tv_confirm_dialog_message);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this::onConfirmClicked);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);
        xOffset = 0;
        yOffset = 0;
    }

    /**
     * With no listener set, the click does nothing and the dialog stays open.
     */
    private void onConfirmClicked(View view) {
        if (optionListener != null) {
            optionListener.onConfirmClick();
        }
    }

    private void onCancelClicked(View view) {
        if (optionListener != null) {
            optionListener.onCancelClick();
        }
    }

    @Override
    public void show() {
        // Size and position are recomputed from the display on each show, before super.show. On a
        // 1920x1080 display the width is 1920*6/10 = 1152 px and y is 1080*11/100 = 118 px.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // 宽度为屏幕宽度的60%
        layoutParams.width = size.x * 6 / 10;
        layoutParams.x = xOffset;
        layoutParams.y = size.y * 11 / 100 + yOffset;

        getWindow().setAttributes(layoutParams);
        super.show();
    }

    /**
     * Sets all four texts at once; until this is called the views keep whatever the layout gave
     * them.
     */
    public void setTexts(String title, String message, String okButtonText, String cancelButtonText) {
        titleView.setText(title);
        messageView.setText(message);
        okButton.setText(okButtonText);
        cancelButton.setText(cancelButtonText);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // ACTION_OUTSIDE is delivered because of FLAG_WATCH_OUTSIDE_TOUCH. Returning false leaves
        // the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        return false;
    }

    public void setOptionListener(OnOptionListener listener) {
        optionListener = listener;
    }

    public interface OnOptionListener {
        /**
         * 确定按键
         */
        void onConfirmClick();

        /**
         * 取消按键
         */
        void onCancelClick();
    }
}
