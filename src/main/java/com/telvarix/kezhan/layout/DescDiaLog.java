/*
 * Shows a dialog built from the layout resource given to its constructor: onCreate inflates it,
 * fills one text view with the fixed hideTitle string and another with the title, and makes the
 * dialog itself the cancal button's click listener, which dismisses it.
 */
package com.telvarix.kezhan.layout;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.common.TActivity;

/**
 * Dialog that shows the given title over a fixed text. Only the cancal button closes
 * it.
 */
public class DescDiaLog extends Dialog implements android.view.View.OnClickListener{
    private Button bt_cancal;
    Context context;
    int layoutRes;
    private String title;


    public DescDiaLog(Context context) {
        super(context);
        this.context = context;
    }

    public DescDiaLog(Context context, int layoutRes) {
        super(context);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public DescDiaLog(Context context, int theme , TActivity activity,int layoutRes, String title) {
        super(context,theme);
        this.context = context;
        this.layoutRes=layoutRes;
        this.title=title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置窗口的内容页面
        setContentView(layoutRes);
        // The layout must contain version_content, lay_view and cancal, since each is used without
        // a null check.
        TextView tv_version=(TextView)findViewById(R.id.version_content);
        TextView lay_view=(TextView)findViewById(R.id.lay_view);
        tv_version.setText(R.string.hideTitle);
        // Only the five-argument constructor sets title. With the other constructors it is
        // still null here.
        lay_view.setText(title);
        bt_cancal =(Button)findViewById(R.id.cancal);
        bt_cancal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)  {
        // Branches on the clicked view's id; any id other than cancal leaves the dialog open.
        switch (view.getId()) {
            case R.id.cancal:
                dismiss();
                break;
            default:
                break;
        }

    }
}
