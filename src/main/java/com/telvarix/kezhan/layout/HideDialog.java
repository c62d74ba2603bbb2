/*
 * Shows a privacy consent dialog with a title, two buttons and text containing one clickable, blue
 * range. Every action reports to the LoginActivity passed to the five-argument constructor: the
 * link calls showHide, cancel and the back key call showHideMessage, and accept calls aGreeHide
 * and then dismisses. Only that constructor sets both the LoginActivity and the title.
 */
package com.telvarix.kezhan.layout;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvarix.kezhan.R;

public class HideDialog extends Dialog implements View.OnClickListener {
    Context context;
    private Button bt_cancal,bt_update;
    int layoutRes;//布局资源id
    private LoginActivity loginActivity;
    private String  title;

    public HideDialog(Context context, int layoutRes) {
        super(context);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public HideDialog(Context context, int themeResId, LoginActivity loginActivity, int layoutRes, String title) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = layoutRes;
        this.loginActivity = loginActivity;
        this.title = title;
    }

    public HideDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout given by layoutRes has to provide the hide_content, lay_view, cancal and
        // update views that are looked up below.
        setContentView(layoutRes);
        TextView content = findViewById(R.id.hide_content);

        TextView view = findViewById(R.id.lay_view);


        SpannableStringBuilder textSpannable = new SpannableStringBuilder();
        textSpannable.append("欢迎使用“课站”，我们非常重视用户隐私并遵守隐私相关法律法规。" +
                "在您使用“课站”服务之前，请仔细阅读《课站隐私政策》，" +
                "我们将严格按照经您同意的各项条款使用您的个人信息，以便为您提供更好的服务。");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                loginActivity.showHide();
            }
        };
        // The span covers offsets 50 up to, but not including, 57 of the text above; if that text
        // became shorter than 57 characters setSpan would throw, and edits before offset 50 would
        // shift the link onto other words.
        textSpannable.setSpan(clickableSpan,50,57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(textSpannable);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        textSpannable.setSpan(colorSpan,50,57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps on the TextView to the ClickableSpan; without it
        // the range turns blue but does nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(textSpannable);
        content.setMovementMethod(LinkMovementMethod.getInstance());

        view.setText(title);

        bt_cancal = findViewById(R.id.cancal);
        bt_update  = findViewById(R.id.update);

        bt_cancal.setOnClickListener(this);
        bt_update.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Any other id falls out of the switch and gets the same call as cancel.
        switch (v.getId()){

            case R.id.cancal:

                loginActivity.showHideMessage();
                return;
            case R.id.update:

                loginActivity.aGreeHide();
                // Only accepting closes the dialog; cancel and back just report to the activity
                // and leave the dialog open.
                this.dismiss();
                return;
        }
        loginActivity.showHideMessage();
    }

    @Override
    public void onBackPressed() {
        // Not calling super keeps the back key from dismissing the dialog; it only reports to the
        // activity.
        loginActivity.showHideMessage();
    }
}
