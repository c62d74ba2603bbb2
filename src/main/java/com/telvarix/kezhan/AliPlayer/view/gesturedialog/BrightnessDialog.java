/*
 * Reports the current screen brightness on a 0 to 255 scale, taken from the window or from the
 * system setting.
 */
package com.telvarix.kezhan.AliPlayer.view.gesturedialog;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessDialog {

    /**
     * 当前界面的亮度，范围在0～255之间：窗口自己设了亮度就用窗口的，否则用系统亮度。
     */
    public static int getActivityBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A negative window value means the window sets no brightness of its own; for example 0.5
        // gives (int) 127.5 = 127.
        if (lp.screenBrightness >= 0) {
            return (int) (lp.screenBrightness * 255);
        }
        // Falls back to 255 when the system setting cannot be read.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
