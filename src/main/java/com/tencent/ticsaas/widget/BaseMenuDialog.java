/*
 * Builds a titled menu dialog from a shared layout that holds a title view and a close icon;
 * callers append their own content with inflateContent or attachContentView. The window lets
 * touches reach what lies behind it, and both an outside touch, handled in onTouchEvent, and the
 * close icon dismiss it. setMenuTitle can change the title at any time after construction. The
 * offsets are only stored, for subclasses to read.
 */
package com.tencent.ticsaas.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ticsaas.core.R;

/**
 * 菜单弹框，除了基本的dialog外，顶部还有个标题，该标题可根据传入的内容进行设置
 * 顶部右边有个关闭按钮
 */
public class BaseMenuDialog extends Dialog {
    protected final String tag = this.getClass().getSimpleName();
    protected int xOffset;
    protected int yOffset;

    private Context context;
    private ViewGroup contentContainer;
    private String title;
    private TextView titleView;

    public BaseMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Touches outside pass to the window behind; the watch flag still tells this dialog of them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        contentContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.base_menu_dialog_layout,
                null);
        setContentView(contentContainer);

        titleView = findViewById(R.id.tv_menu_title);
        // title is still null here, so the title view stays empty until setMenuTitle is called.
        titleView.setText(title);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
        xOffset = 0;
        yOffset = 0;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public void onInit() {
    }

    public void inflateContent(int resourceId) {
        View contentView = LayoutInflater.from(context).inflate(resourceId, null);
        attachContentView(contentView);
    }

    public void attachContentView(View contentView) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        // An index equal to the child count appends the view after the title bar and any earlier
        // content. The MATCH_PARENT params are LinearLayout params.
        contentContainer.addView(contentView, contentContainer.getChildCount());
    }

    public void setMenuTitle(String t) {
        title = t;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Outside touches arrive as ACTION_OUTSIDE because of FLAG_WATCH_OUTSIDE_TOUCH. Returning
        // false leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        return false;
    }

    /**
     * Only stores the values in the protected fields for subclasses; nothing in this class moves
     * the window.
     */
    public void setOffsets(int x, int y) {
        xOffset = x;
        yOffset = y;
    }
}
