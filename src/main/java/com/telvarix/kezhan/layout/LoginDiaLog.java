/*
 * Shows a dialog with a title and body text whose cancel button signs the user out. It clears
 * cached images and data, empties the saved login info and the current user, then reopens
 * LoginActivity and finishes the activity the dialog belongs to.
 */
package com.telvarix.kezhan.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvarix.kezhan.KeZhanCache;
import com.telvarix.kezhan.R;
import com.telvarix.kezhan.common.TActivity;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.ConfigHelper;

public class LoginDiaLog extends Dialog implements android.view.View.OnClickListener {

    Context context;
    private String content = "";
    private String title;
    private TActivity mainActivity;
    int layoutRes;
    private Button bt_cancal;

    /**
     * Uses the default alert layout; like the two-argument constructor, it leaves title null and
     * content empty.
     */
    public LoginDiaLog(Context context) {
        super(context);
        this.context = context;
        this.layoutRes = R.layout.activity_dialog_alter;
    }

    public LoginDiaLog(Context context, int layoutRes) {
        super(context);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /**
     * Only this constructor sets content and title, which onCreate shows.
     */
    public LoginDiaLog(Context context, int theme, final TActivity mainActivity, int layoutRes, String content, String title) {
        super(context, theme);
        this.context = context;
        this.content = content;
        this.layoutRes = layoutRes;
        this.mainActivity = mainActivity;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain version_content, lay_view and cancal, since each found view is
        // used without a null check.
        setContentView(layoutRes);
        TextView tvContent = (TextView) findViewById(R.id.version_content);
        TextView titleView = (TextView) findViewById(R.id.lay_view);

        // Two line breaks go before the body, so empty content still shows as two blank lines.
        tvContent.setText("\n\n" + content);
        titleView.setText(title);

        bt_cancal = (Button)findViewById(R.id.cancal);
        bt_cancal.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancal:
                // State is cleared before the restart, so the new login screen starts with no
                // user. The context must be an Activity because it is cast to one to be finished,
                // and kickOut false means no kick-out message is shown.
                dismiss();
                KeZhanCache.getImageLoaderKit().clear();
                KeZhanCache.clear();
                ConfigHelper.setLoginInfo("");
                UserController.setLoginUser(null);
                LoginActivity.start(context,false);
                ((Activity)context).finish();

                break;

            default:

                break;
        }
    }
}
