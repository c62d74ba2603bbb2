/*
 * Serves as a base activity. Each lifecycle step from start to stop is reported to ActivityHelper
 * after the framework call, and API results arriving through onApiFinished can open a login
 * dialog. It also offers a lazily created main-thread Handler and a message dialog helper. Results
 * with request code 4097 are routed to callbacks registered by name, with the result code picking
 * the callback.
 */
package com.telvarix.kezhan.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telvarix.kezhan.R;
import com.telvarix.kezhan.helper.ActivityHelper;
import com.telvarix.kezhan.helper.ApiResult;
import com.telvarix.kezhan.layout.LoginDiaLog;
import com.aliyun.utils.VcPlayerLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

public abstract class TActivity extends AppCompatActivity implements OnApiListener,CancelAdapt,IHRActivity {

    private Handler handler;
    private LoginDiaLog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle override here and below calls super first, then reports the activity to
        // ActivityHelper.
        ActivityHelper.activityPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHelper.activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityHelper.activityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.activityResume(this);
    }

    protected boolean isStrangePhone() {
        // Matches the build's device name against a fixed list, also checking the manufacturer for
        // two entries; comparisons ignore case, and the result is logged on every call.
        boolean isStrange = "mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER));

        VcPlayerLog.e("lfj1115 ", " Build.Device = " + Build.DEVICE + " , isStrange = " + isStrange);
        return isStrange;
    }

    protected final Handler getHandler() {
        // Created on first use and bound to the main looper, so posted work runs on the UI thread
        // whichever thread first calls this.
        if (handler == null)
            handler = new Handler(getMainLooper());
        return handler;
    }

    protected <T extends View> T findView(int resId) {
        return findViewById(resId);
    }

    @Override public void onApiFinished(String callName, ApiResult apiResult) {
        // Result code -99 opens the login dialog with the server's message; subclasses that
        // override this need to call super to keep that behaviour.
        if (apiResult.getResultCode() == -99) {
            showLoginDialog(apiResult.getResultMessage(),"登录提示");
        }
    }

    public void showLoginDialog(String text,String title){
        // Each call builds and shows a new dialog and keeps only the latest one in the field.
        dialog = new LoginDiaLog(this,R.style.addDownloadDialog,this,R.layout.activity_dialog_alter,text,title);
        dialog.show();
    }

    protected void showMessage(String msg) {
        Activity context = this;
        // A finishing activity can't host a dialog, so the top activity from ActivityHelper is
        // used instead; when neither is usable the text only goes to the log.
        if (isFinishing()) {
            context = ActivityHelper.getTopActivity();
        }
        if (context != null && !context.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog dialog = builder.create();
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确认",
                    new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialog.setMessage(msg);
            dialog.show();
            // Reaches the dialog's private message view by reflection to recolor it; if either
            // field is absent, the exception is printed and the default color stays. This must
            // follow show(), which is when the dialog builds its views.
            try {
                Field alert = AlertDialog.class.getDeclaredField("mAlert");
                alert.setAccessible(true);
                Object mAlert = alert.get(dialog);
                Field msgView = mAlert.getClass().getDeclaredField("mMessageView");
                msgView.setAccessible(true);
                TextView messageView = (TextView) msgView.get(mAlert);
                messageView.setTextColor(getResources().getColor(R.color.alivc_common_font_black_alpha_30));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            // getButton returns the button only once the dialog is shown, which is why this runs
            // after show().
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    getResources().getColor(R.color.alivc_common_font_black));
        } else {
            Log.v("message", msg);
        }
    }

    private Map<String, OnBackListener<Intent>> mapBackListener = null;

    /**
     * 添加 Activity 回调
     *
     * @param actionName # 调用Activity标识
     * @param onBackListener  # 回调对象
     */
    @Override
    public void addBackListener(String actionName,OnBackListener<Intent> onBackListener) {
        if (mapBackListener == null) {
            mapBackListener = new HashMap<>();
        }
        // The name must match the lookup in getBackListener, "BackListener_" plus the result code;
        // a second put with the same name replaces the first.
        mapBackListener.put(actionName, onBackListener);
    }

    /**
     * 获取 Activity 回调对象
     *
     * @param id #调用Activity标识码
     * @return # 回调对象
     */
    private OnBackListener<Intent> getBackListener(int id) {
        if (mapBackListener != null) {
            String key = String.format("BackListener_%d", id);
            if (mapBackListener.containsKey(key)) {
                return mapBackListener.get(key);
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // 4097: 回调处理的请求码
        if (requestCode == 4097) {
            // The result code, not the request code, picks the callback: resultCode 2 looks up
            // "BackListener_2". Other request codes and unmatched keys are ignored.
            OnBackListener<Intent> onBackListener = getBackListener(resultCode);
            if (onBackListener != null) {
                onBackListener.onCallBack(result);
            }
        }
    }

}
