/*
 * Shows the agreement dialog that the user can leave only by agreeing. The cancel button, unknown
 * button ids and the back key all call MainActivity.showHideMessage and leave the dialog open,
 * while the agree button calls aGreeHide and then dismisses it. The welcome text carries a
 * clickable, coloured span that opens MainActivity.showHide. Only the five-argument constructor
 * sets mainActivity and title, and every click path depends on mainActivity.
 */
package com.telvarix.kezhan.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvarix.kezhan.R;

public class MainHideDialog extends Dialog implements View.OnClickListener {
    int layoutRes;//布局文件
    Context context;

    private Button bt_cancal;
    private Button bt_update;
    private MainActivity mainActivity;
    private String title;
    /**
     * This constructor and the next one leave mainActivity null, and the first one also leaves
     * layoutRes at 0.
     */
    public MainHideDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MainHideDialog(Context context, int layoutRes) {
        super(context);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    //自定义dialog style
    public MainHideDialog(Context context, int themeResId, MainActivity mainActivity, int layoutRes,String title) {
        // The theme comes from the caller. MainActivity passes addDownloadDialog.
        super(context, themeResId);
        this.context = context;
        this.layoutRes = layoutRes;
        this.mainActivity=mainActivity;
        this.title=title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain hide_content, lay_view, cancal and update, because they are
        // looked up without null checks.
        setContentView(layoutRes);
        TextView hide = (TextView) findViewById(R.id.hide_content);
        TextView tv_lay = (TextView) findViewById(R.id.lay_view);
        SpannableStringBuilder textSB = new SpannableStringBuilder();
        textSB.append("欢迎使用“课站”，我们非常重视用户隐私并遵守隐私相关法律法规。在您使用“课站”服务之前，请仔细阅读《课站用户协议和隐私政策》，我们将严格按照经您同意的各项条款使用您的个人信息，以便为您提供更好的服务。");
        // 50 and 61 are character offsets into the text above. Editing that text means recounting
        // them, or the link and the colour will cover other characters.
        textSB.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mainActivity.showHide();
            }
        },50, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hide.setText(textSB);
        textSB.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 50, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置后一定要加上这一句，不然无法响应点击事件
        hide.setMovementMethod(LinkMovementMethod.getInstance());
        hide.setText(textSB);
        hide.setMovementMethod(LinkMovementMethod.getInstance());
        // The title passed by MainActivity is shown in lay_view.
        tv_lay.setText(title);
        bt_cancal=(Button)findViewById(R.id.cancal);
        bt_update=(Button)findViewById(R.id.update);
        bt_cancal.setOnClickListener(this);
        bt_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Only shows the reminder toast; the dialog stays open.
            case R.id.cancal:{
                mainActivity.showHideMessage();
                break;
            }
            // Agreement is the only path that dismisses the dialog.
            case R.id.update:{
                mainActivity.aGreeHide();
                this.dismiss();
                break;
            }
            default:{
                mainActivity.showHideMessage();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        mainActivity.showHideMessage();
    }
}
