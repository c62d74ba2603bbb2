/*
 * Shows a one-button notice dialog with the same size and placement rules as ConfirmDialog: 60% of
 * the screen width, placed 11% of the screen height down. Back and the default outside-tap cancel
 * are both turned off. The OK button only calls the listener, and onTouchEvent dismisses the
 * dialog when an ACTION_OUTSIDE event arrives.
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
 * 这是一个自定义的通知对话框，只有一个确定按钮。
 */
public class InformDialog extends Dialog {
    protected final String TAG = this.getClass().getSimpleName();
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnOk;
    private OnInformListener onInformListener;

    protected final int xOffset;
    protected final int yOffset;

    public InformDialog(@NonNull Context context) {
        super(context, R.style.BaseMenuDialog);

        // 接收对话框外部的触摸事件
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        // Back does not close this dialog, and an outside tap does not cancel it through the
        // Dialog default.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_inform_layout);
        tvTitle = findViewById(R.id.tv_confirm_dialog_title);
        tvMessage = findViewById(R.id.tv_confirm_dialog_message);
        btnOk = findViewById(R.id.btn_ok);
        // Clicking OK without a listener does nothing; the dialog stays open until it is dismissed
        // elsewhere.
        btnOk.setOnClickListener(v -> {
            if (onInformListener != null) {
                onInformListener.onConfirmClick();
            }
        });
        xOffset = 0;
        yOffset = 0;
    }

    @Override
    public void show() {

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // 宽度为屏幕宽度的60%
        layoutParams.width = size.x * 6 / 10;
        layoutParams.x = xOffset;
        // For example, a display 1080 px tall gives y = 118 px. The offsets are final and 0.
        layoutParams.y = size.y * 11 / 100 + yOffset;
        getWindow().setAttributes(layoutParams);
        super.show();
    }


    /**
     * Sets the title, the message and the button text together; any of them left unset keeps its
     * layout text.
     */
    public void setMessageAndOption(String title, String message, String buttonText) {
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnOk.setText(buttonText);
    }


    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        return false;
    }

    public void setOnInformListener(OnInformListener listener) {
        onInformListener = listener;
    }

    public interface OnInformListener {
        /**
         * 确定按键
         */
        void onConfirmClick();
    }
}
