/*
 * Provides two static helpers. One finds the current process name by matching this process's pid
 * in the running-process list from ActivityManager. The other deletes a single regular file.
 */
package com.telvarix.kezhan.common;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class SystemUtil {

    /**
     * 获取当前进程名称，取不到时每100毫秒重试一次
     */
    public static final String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        // Scans until a match with a non-empty name appears, sleeping 100 ms between scans; there
        // is no limit, so the call blocks until it finds one, and an interrupt only prints its
        // stack trace.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
                if (appProcess.pid == android.os.Process.myPid()) {
                    processName = appProcess.processName;
                    break;
                }
            }

            if (!TextUtils.isEmpty(processName))
                return processName;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean deleteLocal(File file){
        // Directories and missing paths return false without any delete attempt.
        if(file.isFile() && file.exists()){
            return file.delete();
        }
        return false;
    }
}
