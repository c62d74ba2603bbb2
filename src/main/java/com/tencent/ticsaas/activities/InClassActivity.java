/*
 * Hosts a class session. On creation it requests media and storage permissions, copies class and
 * user credentials from the launching intent into the shared ClassroomManager config, and checks
 * for an app update alongside. Startup is a chain of callbacks in which each step starts the next
 * only on success: agency info gives the SDK app ID and starts TRTC, user login returns a token
 * and signature, classroom login installs the IM status listener, and the class query either
 * mounts a class fragment or turns away teachers and assistants. Most failures end in an inform
 * dialog whose button exits the classroom and finishes the activity.
 */
package com.tencent.ticsaas.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.callback.Callback;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.R;
import com.tencent.ticsaas.core.classroom.ClassDetailInfo;
import com.tencent.ticsaas.core.classroom.protocol.QueryClassInfoResponse;
import com.tencent.ticsaas.core.institution.protocol.AgencyBriefInfoResponse;
import com.tencent.ticsaas.core.update.protocol.CheckUpdateResponse;
import com.tencent.ticsaas.core.user.protocol.LoginResponse;
import com.tencent.ticsaas.util.StatusBarUtil;
import com.tencent.ticsaas.widget.ConfirmDialog;
import com.tencent.ticsaas.widget.InformDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so the autosize library scales this screen with the two values returned
 * at the bottom of the class.
 */
public class InClassActivity extends AppCompatActivity implements CustomAdapt {

    /**
     * Simple class name, used as the log tag in every Logger call here.
     */
    public final String tag = this.getClass().getSimpleName();

    /**
     * Request code matched in onRequestPermissionsResult; results under any other code fall
     * through that switch and are not passed to super.
     */
    static final int PERMISSION_REQUEST_CODE = 0x01;

    /**
     * Copied from intent extras in readIntentExtras and left at 0 or null when the intent has no
     * extras; userSig is later replaced by the one returned from user login.
     */
    int classId;
    String userId;
    String userToken;
    String userSig;
    String classPassword;


    /**
     * Filled in later in the startup chain: sdkAppId from the agency info response, token from the
     * user login response.
     */
    String token;
    int sdkAppId;

    /**
     * Created on the first back press and reset to null after exiting; holds the last two
     * back-press times, oldest first.
     */
    private long[] backPressTimes = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window feature and fullscreen flags are set before setContentView, because a window
        // feature cannot be requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission
                .WRITE_EXTERNAL_STORAGE};
        // Only starts the system prompt; the rest of onCreate goes on without waiting for the
        // result.
        checkAndRequestPermissions(permissions);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_class);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.light_color));
        // Starts the startup chain; checkUpdate runs independently of it, so an update dialog may
        // appear over any later step.
        readIntentExtras(getIntent());
        checkUpdate();
    }


    private void readIntentExtras(Intent intent) {
        // A null intent or missing extras stop startup here: no agency load follows, so the screen
        // stays empty with no dialog.
        if (intent == null) {
            Logger.e(tag, "onCreate: null intent");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // getInt returns 0 for a missing key, and loadAgencyBriefInfo rejects an agency ID of 0.
        int companyId = bundle.getInt("company_id");
        classId = bundle.getInt("class_id");
        userId = bundle.getString("user_id");
        userToken = bundle.getString("user_token");
        userSig = bundle.getString("user_sig");
        classPassword = bundle.getString("class_password");

        // Each setter returns the config, which lets them chain; later steps and the class
        // fragment read these values back from this shared config.
        ClassroomManager.getInstance().getConfig()
                .setAgencyId(companyId)
                .setUserToken(userToken)
                .setClassId(classId)
                .setClassPassword(classPassword)
                .setUserSig(userSig)
                .setUserId(userId);
        Logger.i(tag, "getUserInfoFromIntent: " + ClassroomManager.getInstance().getConfig().toString());

        loadAgencyBriefInfo(companyId);
    }


    private void loadAgencyBriefInfo(int agencyId) {
        // An ID of 0 counts as missing: it is only logged, with no dialog or toast, and startup
        // stops here.
        if (agencyId == 0) {
            Logger.e(tag, "getAgencyBriefInfo: invalid agency ID: " + agencyId);
            return;
        }
        ClassroomManager.getInstance().getAgencyManager().getAgencyBriefInfo(agencyId, new Callback() {

            private void handleAgencyInfo(Object obj) {
                onAgencyInfoLoaded((AgencyBriefInfoResponse) obj);
            }

            @Override
            public void onSuccess(final Object obj) {
                // Success is moved to the main thread because onAgencyInfoLoaded is marked
                // @MainThread; an error only logs and toasts, so startup stops there.
                runOnUiThread(() -> handleAgencyInfo(obj));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                String msg = "getAgencyBriefInfo onError: errCode: " + errCode + ", errMsg: " + errMsg;
                Logger.e(tag, msg);
                postToast(msg);
            }
        });

    }

    /**
     * Stores the SDK app ID and agency name, then initialises TRTC with that ID before logging in,
     * so TRTC is set up before any classroom login.
     */
    @MainThread
    private void onAgencyInfoLoaded(AgencyBriefInfoResponse response) {
        sdkAppId = response.getSdkAppId();
        ClassroomManager.getInstance().getConfig()
                .setSdkAppId(sdkAppId)
                .setAppName(response.getName());
        ClassroomManager.getInstance().initTrtc(this, sdkAppId);
        loginUser(userId, userToken);
    }


    /**
     * Logs in with the intent credentials; the returned token and signature overwrite the fields
     * and the config, and the new signature, not the intent one, goes to loginClassroom.
     */
    private void loginUser(String userId, String userToken) {
        ClassroomManager.getInstance().getUserManager().login(userId, userToken, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                token = ((LoginResponse) obj).getToken();
                userSig = ((LoginResponse) obj).getUserSig();
                ClassroomManager.getInstance().getConfig().setToken(token);
                ClassroomManager.getInstance().getConfig().setUserSig(userSig);
                loginClassroom(userId, userSig);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(tag, "login onError: errCode: " + errCode + ", errMsg: " + errMsg);
                // The error code picks the dialog text; every branch uses showInform, so
                // dismissing it exits the classroom and finishes, and the last branch also toasts
                // the raw error text.
                if (errCode == 6208) {//强制下线
                    showInform(
                            getString(R.string.force_offline_hint_message),
                            getString(R.string.force_offline_hint_option),
                            getString(R.string.quit));
                } else if (errCode == 6206) {//UserSig无效
                    showInform(getString(R.string.user_sig_expired_hint_title)
                            , getString(R.string.user_sig_expired_hint_message)
                            , getString(R.string.ok));
                } else {//登录失败
                    postToast(errMsg);
                    showInform(getString(R.string.login_error)
                            , getString(R.string.login_error_message)
                            , getString(R.string.ok));
                }
            }
        });
    }

    private void loginClassroom(final String userId, String userSig) {
        ClassroomManager.getInstance().login(userId, userSig, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.i(tag, "onSuccess: login onSuccess");
                // Installed only after classroom login succeeds and kept for the session, so a
                // later forced logout or expired signature also ends in an exit dialog.
                TIMManager.getInstance().getUserConfig().setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        showInform(getString(R.string.force_offline_hint_title)
                                , getString(R.string.force_offline_hint_message)
                                , getString(R.string.quit));
                    }

                    @Override
                    public void onUserSigExpired() {
                        showInform(getString(R.string.user_sig_expired_hint_title)
                                , getString(R.string.user_sig_expired_hint_message)
                                , getString(R.string.ok));
                    }
                });
                queryClassInfo(classId);
            }

            @Override
            public void onError(String module, int errCode, String desc) {
                Logger.i(tag, "login onError: errCode: " + errCode + ", errMsg: " + desc);
                // Same dialog flow as user login, except a wrong class password gets its own toast
                // and message, and every button here is labelled quit.
                if (errCode == 6208) {//强制下线
                    showInform(getString(R.string.force_offline_hint_message)
                            , getString(R.string.force_offline_hint_option)
                            , getString(R.string.quit));
                } else if (errCode == 10218) {//入群密码错误
                    postToast(getString(R.string.hint_error_wrong_password));
                    showInform(getString(R.string.login_error)
                            , getString(R.string.hint_error_wrong_password)
                            , getString(R.string.quit));
                } else {//登录失败
                    postToast(desc);
                    showInform(getString(R.string.login_error)
                            , getString(R.string.login_error_message)
                            , getString(R.string.quit));
                }
            }
        });
    }


    private void queryClassInfo(int classId) {
        ClassroomManager.getInstance().getClassManager().queryClassInfo(classId, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                onClassInfoLoaded((QueryClassInfoResponse) obj);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.i(tag, "onError: queryClassInfo onError: errCode: " + errCode + ", errMsg: " + errMsg);

                // A missing class and any other failure share the join-failed title and differ
                // only in message; both exit the classroom on dismiss.
                if (errCode == 10240) {// class does not exist
                    showInform(
                            getString(R.string.inform_dialog_join_failed_title),
                            getString(R.string.class_not_exist_hint_message),
                            getString(R.string.quit));
                } else {
                    showInform(
                            getString(R.string.inform_dialog_join_failed_title),
                            getString(R.string.class_get_info_failed),
                            getString(R.string.quit));
                }
            }
        });

    }

    /**
     * Copies the class details into the config before a fragment is chosen, because the fragment
     * and chat read teacher ID, class type and the other values from it.
     */
    private void onClassInfoLoaded(QueryClassInfoResponse response) {
        ClassDetailInfo detailInfo = response.getClassDetailInfo();
        // The class counts as running only when the status is exactly "ing"; null or any other
        // status gives false, since the literal is the receiver of equals.
        ClassroomManager.getInstance().getConfig()
                .setClassInfo(detailInfo)
                .setAssistantId(detailInfo.getAssistantId())
                .setTeacherId(detailInfo.getTeacherId())
                .setSupervisorId(detailInfo.getSupervisorId())
                .setClassType(detailInfo.getClassType())
                .setClassLiveType(detailInfo.getClassLiveType())
                .setMaxMemberLimit(detailInfo.getMaxMemberLimit())
                .setClassOn("ing".equals(detailInfo.getClassStatus()));
        Logger.i(tag, "onClassInfoQuery: " + detailInfo.toString());

        // Teachers and assistants get no fragment; their dialog only finishes the activity,
        // without the exitClassroom call that showInform's handler makes.
        if (ClassroomManager.getInstance().getConfig().isTeacherOrAssistant()) {//助教或讲师
            showInformDialog(getString(R.string.default_dialog_title),
                    getString(R.string.inform_suggest_student_join),
                    getString(R.string.inform_suggest_student_join_option),
                    this::finish);
        } else {
            // The fragment type comes from class type and display mode, and it is added, not
            // replaced, into the container.
            BaseClassFragment fragment = FragmentFactory.createFragment(detailInfo.getClassType(), detailInfo
                    .getSettingInfo().getDisplayMode());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    /**
     * Inform dialog whose button always leads to exitAndFinish.
     */
    private void showInform(String title, String message, String option) {
        showInformDialog(title, message, option, this::exitAndFinish);
    }

    private void exitAndFinish() {
        // Leaves the classroom before finishing, so closing the screen also ends the session.
        ClassroomManager.getInstance().exitClassroom();
        finish();
    }

    /**
     * Safe to call from the callback threads used above, because dialog creation is posted to the
     * main thread.
     */
    private void showInformDialog(String title, String message, String option, InformDialog.OnInformListener listener
    ) {
        runOnUiThread(() -> createInformDialog(title, message, option, listener));
    }

    private void createInformDialog(String title, String message, String option, InformDialog.OnInformListener
            listener) {
        InformDialog dialog = new InformDialog(this);
        dialog.setMessageAndOption(title, message, option);
        // The click handler wraps the caller's action so the dialog is dismissed after it runs.
        dialog.setOnInformListener(() -> invokeInformListener(listener, dialog));
        // Skips showing when the activity is finishing or destroyed, because a dialog cannot be
        // attached to a window that is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        dialog.show();
    }

    /**
     * Runs the caller's action first, then dismisses; a null listener only dismisses.
     */
    private static void invokeInformListener(InformDialog.OnInformListener listener, InformDialog dialog) {
        if (listener != null) {
            listener.onConfirmClick();
        }
        dialog.dismiss();
    }

    /**
     * Posts creation to the main thread; each button runs the caller's matching action when one is
     * given, then dismisses.
     */
    private void showConfirmDialog(String title, String message, String confirmLabel, String cancelLabel,
                                   ConfirmDialog.OnOptionListener listener) {
        runOnUiThread(
                () -> createConfirmDialog(title, message, confirmLabel, cancelLabel, listener));
    }

    private void createConfirmDialog(String title, String message, String confirmLabel, String cancelLabel,
                                     ConfirmDialog.OnOptionListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTexts(title, message, confirmLabel, cancelLabel);
        dialog.setOptionListener(new ConfirmDialog.OnOptionListener() {
            @Override
            public void onConfirmClick() {
                if (listener != null) {
                    listener.onConfirmClick();
                }
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                if (listener != null) {
                    listener.onCancelClick();
                }
                Logger.i(tag, "onCancelClick: ");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Toasts can be requested from callback threads; the toast itself is made on the main thread.
     */
    private void postToast(final String msg) {
        runOnUiThread(() -> showToast(msg));
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        if (backPressTimes == null) {
            backPressTimes = new long[2];
        }
        // Shifts the older time out and stores the new one last, so index 0 holds the previous
        // press (0 on the first press, which never qualifies).
        System.arraycopy(backPressTimes, 1, backPressTimes, 0, backPressTimes.length - 1);
        backPressTimes[backPressTimes.length - 1] = SystemClock.uptimeMillis();
        // Presses at 5000 ms and 5600 ms give 5600 - 5000 = 600 <= 1000, so the session exits; a
        // gap over a second only shows the hint toast.
        if (SystemClock.uptimeMillis() - backPressTimes[0] <= 1000) {
            ClassroomManager.getInstance().exitClassroom();
            finish();
            backPressTimes = null;
        } else {
            Toast.makeText(this, "再按一次退出课堂", Toast.LENGTH_SHORT).show();
        }
    }

    //检查运行时权限
    protected void checkAndRequestPermissions(String[] permissions) {
        // Below Android M, permissions are granted at install, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Starts from a mutable copy and removes each granted permission, leaving only the ones
        // still missing.
        List<String> permissionList = new ArrayList<>(Arrays.asList(permissions));
        for (String param : permissions) {
            if (hasPermission(param)) {
                permissionList.remove(param);
            }
        }
        Logger.i(tag, "checkPermissions: " + permissionList);
        // Nothing missing means no system prompt.
        if (permissionList.size() < 1) {
            return;
        }
        ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }


    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull int
            [] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // For each denied permission that the system says deserves a rationale, a hint is
                // produced.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(InClassActivity.this,
                                permissions[i])) {
                            // showHint passes isToast false, so this hint is only logged, never
                            // shown.
                            showHint(permissions[i] + " 权限未申请");
                        }
                    }
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    protected void showHint(String desc) {
        showMessage(desc, false);
    }

    /**
     * Always logs; the toast appears only when isToast is true.
     */
    protected void showMessage(String msg, boolean isToast) {
        Logger.i(tag, msg);
        runOnUiThread(() -> toastMessage(isToast, msg));
    }

    private void toastMessage(boolean isToast, String msg) {
        if (isToast) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void checkUpdate() {
        String appVersion = "1.2.0.1";
        if (appVersion.contains("_")) {
            appVersion = appVersion.split("_")[0];
        }
        final String finalAppVersion = appVersion;
        ClassroomManager.getInstance().checkUpdate(appVersion, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                CheckUpdateResponse response = (CheckUpdateResponse) obj;
                // A forced update shows a single-button dialog that goes to the store and has no
                // way to decline.
                if (response.isForceUpdate()) {
                    showInformDialog(getUpdateDialogTitle(),
                            getString(R.string.dialog_update_message, response.getLatestVersion()),
                            getString(R.string.dialog_update_option_ok),
                            InClassActivity.this::jumpToAppStore);
                } else {
                    // For an optional update, the manager decides from the local version whether
                    // to offer it at all.
                    if (ClassroomManager.getInstance().shouldUpdate(finalAppVersion)) {
                        showConfirmDialog(getUpdateDialogTitle(),
                                getString(R.string.dialog_update_message, response.getLatestVersion()),
                                getString(R.string.dialog_update_option_ok),
                                getString(R.string.dialog_update_option_no), new ConfirmDialog.OnOptionListener() {
                                    @Override
                                    public void onConfirmClick() {
                                        jumpToAppStore();
                                    }

                                    // Declining leaves the user in class; nothing else happens.
                                    @Override
                                    public void onCancelClick() {

                                    }
                                });
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed check is only logged, so the class goes on without an update prompt.
                Logger.e(tag, "checkUpdate onError: errCode: " + errCode + ", errMsg: " + errMsg);
            }
        });
    }

    private String getUpdateDialogTitle() {
        return ClassroomManager.getInstance().getHintDialogTitle();
    }

    //通过代码跳转指定应用市场
    public void jumpToAppStore() {
        // The market URI names this app's package, and setPackage limits the intent to one store
        // app; resolveActivity returns null when that app is not installed.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.tencent.android.qqdownloader");//应用宝
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Once the store has been opened, the classroom is left and the activity finishes.
            startActivity(intent);
            ClassroomManager.getInstance().exitClassroom();
            finish();
        } else {
            // Without the store app, the dialog button opens a web download page instead.
            showInformDialog(getUpdateDialogTitle(),
                    getString(R.string.dialog_update_yyb_not_installed),
                    getString(R.string.ok),
                    this::openWebDownloadPage);
        }
    }


    private void openWebDownloadPage() {
        Uri uri = Uri.parse("https://sj.qq.com/myapp/detail.htm?apkName=com.tencent.android.qqdownloader");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK makes the browser open in its own task, separate from this activity, which then
        // finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        ClassroomManager.getInstance().exitClassroom();
        finish();
    }


    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 1024f;
    }


}
