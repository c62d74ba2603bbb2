package com.telvarix.kezhan.common;

import android.os.Environment;

public class ConfigurationUtil {
    public static  String APKHOST = "https://apk-host.example/APK/app.apk";
    public static  String APK_PATH = "/KeZhanDownload";
    public static  String APK_PATH_ABSOULT = Environment.getExternalStorageDirectory().getAbsolutePath()+APK_PATH;
}
