/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.telvarix.kezhan.AliPlayer.utils;

import android.content.Context;

public class ScreenUtils {
    /**
     * 屏幕宽度，单位px
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
