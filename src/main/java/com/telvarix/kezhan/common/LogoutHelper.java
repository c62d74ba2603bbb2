/*
 * Logs out by clearing the image and general caches and resetting stored login info and the
 * current user, then opening login and closing the caller.
 */
package com.telvarix.kezhan.common;

import android.app.Activity;
import android.content.Context;

import com.telvarix.kezhan.KeZhanCache;
import com.telvarix.kezhan.controller.UserController;
import com.telvarix.kezhan.helper.ConfigHelper;
import com.telvarix.kezhan.layout.LoginActivity;

public class LogoutHelper {
    public static void logout(Context parent, boolean isTaskRoot) {
        KeZhanCache.getImageLoaderKit().clear();// 退出清空图片缓存
        KeZhanCache.clear(); // 清空缓存

        // 重置登录信息
        ConfigHelper.setLoginInfo("");
        UserController.setLoginUser(null);
        LoginActivity.start(parent, isTaskRoot);
        ((Activity) parent).finish();
    }
}
