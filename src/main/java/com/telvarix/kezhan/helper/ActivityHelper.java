package com.telvarix.kezhan.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvarix.kezhan.common.IHRActivity;
import com.telvarix.kezhan.common.OnBackListener;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.layout.CourseActivity;
import com.telvarix.kezhan.layout.EnterClassActivity;
import com.telvarix.kezhan.layout.KeZhanActivity;
import com.telvarix.kezhan.layout.LiveClassActivity;
import com.telvarix.kezhan.layout.LoginActivity;
import com.telvarix.kezhan.layout.MainActivity;
import com.telvarix.kezhan.layout.RecordedClassActivity;
import com.telvarix.kezhan.layout.RecordedCourseActivity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity on top (from the lifecycle calls of TActivity) and opens the app's screens.
 * A screen that needs a user opens the login screen first and itself after the login finishes.
 */
public class ActivityHelper {
    /** Request code that TActivity.onActivityResult hands to its back listeners. */
    private static final int REQUEST_BACK = 4097;
    /** Result code of LoginActivity.doLoginFinish. */
    private static final int RESULT_LOGIN = 8193;

    private static WeakReference<Activity> topActivity;

    public static void activityStart(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public static void activityResume(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public static void activityPause(Activity activity) {
    }

    public static void activityStop(Activity activity) {
        if (getTopActivity() == activity) {
            topActivity = null;
        }
    }

    public static Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    public static void showHome() {
        Activity top = getTopActivity();
        if (top != null) {
            Intent intent = new Intent(top, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            top.startActivity(intent);
        }
    }

    public static void showKeZhan() {
        Activity top = getTopActivity();
        if (top != null) {
            top.startActivity(new Intent(top, KeZhanActivity.class));
        }
    }

    public static void showMyClass(Activity activity) {
        showWithUser(activity, new Intent(activity, LiveClassActivity.class));
    }

    public static void showMyRecordedClass(Activity activity) {
        showWithUser(activity, new Intent(activity, RecordedClassActivity.class));
    }

    public static void showCourseClass(Activity activity, String classRoomCode) {
        Intent intent = new Intent(activity, CourseActivity.class);
        intent.putExtra("classRoomCode", classRoomCode);
        showWithUser(activity, intent);
    }

    public static void showRecordedCourse(Activity activity, String classRoomCode) {
        Intent intent = new Intent(activity, RecordedCourseActivity.class);
        intent.putExtra("classRoomCode", classRoomCode);
        showWithUser(activity, intent);
    }

    /** The enter screen filled in with classID; it needs no user to open. */
    public static void showEnterRoom(Context context, String classID) {
        Intent intent = new Intent(context, EnterClassActivity.class);
        intent.putExtra("classID", classID);
        context.startActivity(intent);
    }

    /**
     * Opens the screen at once for a logged-in user; otherwise opens the login screen and the
     * screen after the login finishes with 8193.
     */
    private static void showWithUser(final Activity activity, final Intent target) {
        if (UserController.isLogin()) {
            activity.startActivity(target);
            return;
        }
        if (activity instanceof IHRActivity) {
            ((IHRActivity) activity).addBackListener("BackListener_" + RESULT_LOGIN, new OnBackListener<Intent>() {
                @Override
                public void onCallBack(Intent intent) {
                    if (UserController.isLogin()) {
                        activity.startActivity(target);
                    }
                }
            });
        }
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_BACK);
    }
}
