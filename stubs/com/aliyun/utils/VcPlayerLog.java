// Stand-in for the video player SDK's VcPlayerLog: the player's log, written to the platform log.
package com.aliyun.utils;

import android.util.Log;

public class VcPlayerLog {
    private static boolean sEnabled = false;

    /** Turns on the debug lines; errors are always written. */
    public static void enableLog() {
        sEnabled = true;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
