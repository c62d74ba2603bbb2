package com.telvarix.kezhan.common;

import android.os.Environment;

public class ConfigurationUtil {
    public static  String APKHOST = "https://apk-host.example/APK/app.apk";
    /** Base address of the API server; ApiHelper appends each call's path. */
    public static  String APIHOST = "https://api-host.example/api/";
    public static  String APK_PATH = "/KeZhanDownload";
    public static  String APK_PATH_ABSOULT = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+APK_PATH;
}
