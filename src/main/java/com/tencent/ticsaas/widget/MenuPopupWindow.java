/*
 * Works as the PopupWindow counterpart of BaseMenuDialog. It inflates the same titled layout,
 * whose close icon dismisses the popup. Callers append content with inflateContent or
 * attachContentView and set the title with setMenuTitle. setOutsideTouchable lets the popup
 * receive touches outside its window.
 */
package com.tencent.ticsaas.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;

public class MenuPopupWindow extends PopupWindow {
    protected final String tag = this.getClass().getSimpleName();
    protected ViewGroup contentContainer;
    private Context context;
    private String title;
    private TextView titleView;

    /**
     * The shorter constructors pass null attributes and style 0 on to the three-argument
     * constructor, which does all the setup.
     */
    public MenuPopupWindow(@NonNull Context context) {
        this(context, null);
    }

    public MenuPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutsideTouchable(true);

        this.context = context;
        contentContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.base_menu_dialog_layout,
                null, false);
        setContentView(contentContainer);

        titleView = contentContainer.findViewById(R.id.tv_menu_title);
        // title is null at this point, so the view starts blank until setMenuTitle is called.
        titleView.setText(title);
        contentContainer.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public void inflateContent(int layoutResourceId) {
        View contentView = LayoutInflater.from(context).inflate(layoutResourceId, null);
        attachContentView(contentView);
    }

    public void attachContentView(View contentView) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        // Appends the view after the title bar and any earlier content.
        contentContainer.addView(contentView, contentContainer.getChildCount());

        // A freshly inflated view has not been laid out yet, so both values read 0 here.
        Logger.i(tag, "setMenuContentView: width = " + contentView.getWidth() + ", height = " + contentView.getHeight());
    }

    public void setMenuTitle(String t) {
        title = t;
        // The null check covers a title view that the layout did not provide.
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
