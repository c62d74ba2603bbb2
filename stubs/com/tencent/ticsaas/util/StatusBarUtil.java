// Stand-in for the classroom service SDK's status bar helper.
package com.tencent.ticsaas.util;

import android.app.Activity;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
