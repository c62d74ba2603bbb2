package com.telvarix.kezhan;

import android.app.Application;

import com.telvarix.kezhan.common.PubFun;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.ConfigHelper;

/**
 * The app's Application. At start it restores a saved login when auto-login is on.
 */
public class KeZhanApplication extends Application {
    private static KeZhanApplication instance;

    public static KeZhanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The session saved at the last login is what autoLogin sends.
        if (ConfigHelper.getIsAutoLogin() && PubFun.strIsNotEmpty(ConfigHelper.getLoginInfo())) {
            UserController.autoLogin(null);
        }
    }
}
