/*
 * Keeps one static Toast; each show cancels the previous toast before making and showing a new
 * short one.
 */
package com.telvarix.kezhan.AliPlayer.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 只用一个Toast：新的提示替换还在显示的旧提示，连续提示不会排队。
 */
public class FixedToastUtils {
    private static Toast sToast;

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String message) {
        if (sToast != null) {
            sToast.cancel();
        }
        // Built on the application context so the static field holds no activity.
        sToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
