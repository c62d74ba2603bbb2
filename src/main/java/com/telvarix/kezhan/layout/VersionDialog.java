/*
 * Dialog built from a caller-chosen layout that fills two text views with the update notes and
 * version name and sends both buttons to one click handler. Choosing update calls back into
 * MainActivity with the configured APK address.
 */
package com.telvarix.kezhan.layout;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.common.ConfigurationUtil;

/**
 * New-version dialog: the update text and version name; update queues the APK download, cancel
 * closes it.
 */
public class VersionDialog extends Dialog implements View.OnClickListener {
    Context context;
    int layoutRes;
    private String content;
    private String versionName;
    private MainActivity mainActivity;

    public VersionDialog(Context context, int theme, MainActivity mainActivity, int layoutRes, String content, String versionName) {
        super(context, theme);
        // context and layoutRes are package-visible. layoutRes must name a layout that holds
        // version_content, lay_view, cancal and update, or onCreate fails on a null view.
        this.context = context;
        this.layoutRes = layoutRes;
        this.mainActivity = mainActivity;
        this.content = content;
        this.versionName = versionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        ((TextView) findViewById(R.id.version_content)).setText(content);
        ((TextView) findViewById(R.id.lay_view)).setText(versionName);
        ((Button) findViewById(R.id.cancal)).setOnClickListener(this);
        ((Button) findViewById(R.id.update)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update:
                // Any exception from the download call is printed and swallowed, and the dialog
                // closes either way.
                try {
                    mainActivity.downloadApk(ConfigurationUtil.APKHOST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
                break;
            case R.id.cancal:
                dismiss();
                break;
            default:
                break;
        }
    }
}
