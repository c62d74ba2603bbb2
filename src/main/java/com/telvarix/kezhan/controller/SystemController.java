/*
 * Wraps the server's version and agreement endpoints in the same pattern as the other controllers.
 * A parameter map is sent through ApiHelper.CallApi with false as the last argument, and the
 * result goes to the listener under a fixed call name.
 */
package com.telvarix.kezhan.controller;

import com.telvarix.kezhan.common.OnApiListener;
import com.telvarix.kezhan.common.OnBackListener;
import com.telvarix.kezhan.helper.ApiHelper;
import com.telvarix.kezhan.helper.ApiResult;

import java.util.HashMap;
import java.util.Map;

public class SystemController {

    /**
     * 获取最新版本号
     *
     * @param apiListener
     * @param userNo      用户名
     */
    public static void getVersion( final OnApiListener apiListener,String userNo) {
        Map<String, String> map = new HashMap<>();
        // The version call sends the name as userName, while the two agreement calls send it as
        // strUserName.
        map.put("userName", userNo);
        ApiHelper.CallApi("system/GerVersion", map, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult apiResult) {
                if (apiListener != null) {
                    apiListener.onApiFinished("getversion", apiResult);
                }
            }
        },false);
    }

    /**
     * 查询是否已同意
     *
     * @param apiListener
     * @param userNo      用户名
     */
    public static void getIsAGreeHide( final OnApiListener apiListener,String userNo) {
        Map<String, String> map = new HashMap<>();
        map.put("strUserName", userNo);
        ApiHelper.CallApi("system/GetIsAGreeHide", map, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult apiResult) {
                if (apiListener != null) {
                    // Reported as "getIsGreenHide", which differs from the method name; listeners
                    // must match this exact string.
                    apiListener.onApiFinished("getIsGreenHide", apiResult);
                }
            }
        },false);
    }

    /**
     * 提交同意
     *
     * @param apiListener
     * @param userNo      用户名
     */
    public static void aGreeHide(final OnApiListener apiListener,String userNo) {
        Map<String, String> map = new HashMap<>();
        map.put("strUserName", userNo);
        // Sends a fixed strSystem of "android" alongside the user name; the query above sends the
        // user name only.
        map.put("strSystem","android");
        ApiHelper.CallApi("system/AGreeHide", map, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult apiResult) {
                if (apiListener != null) {
                    apiListener.onApiFinished("aGreeHide", apiResult);
                }
            }
        },false);
    }
}
