/*
 * Keeps the logged-in user in a static field and calls the user endpoints. Login and ValidCode
 * both parse a "user" object from a successful result, store it as the current user, save its
 * sessionID through ConfigHelper, then notify the listener. SendCode only forwards its result.
 * autoLogin calls Login with an empty mobile number and password, so that request carries only the
 * stored session id and device number as identifying values.
 */
package com.telvarix.kezhan.controller;

import com.telvarix.kezhan.common.OnApiListener;
import com.telvarix.kezhan.common.OnBackListener;
import com.telvarix.kezhan.common.PubFun;
import com.telvarix.kezhan.helper.ApiHelper;
import com.telvarix.kezhan.helper.ApiResult;
import com.telvarix.kezhan.helper.ConfigHelper;
import com.telvarix.kezhan.model.UserEntity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserController {

    public static UserEntity getLoginUser()
    {
        return loginUser;
    }

    public static void setLoginUser(UserEntity loginUser)
    {
        UserController.loginUser = loginUser;
    }

    /**
     * Returns an empty string, not null, when no user is logged in.
     */
    public static String getUserName(){
        UserEntity loginUser=getLoginUser();
        return loginUser == null ? "" : loginUser.userName;
    }

    /**
     * Shared by all callers in the process and not persisted here; only the session id goes to
     * ConfigHelper.
     */
    private static UserEntity loginUser;

    private static String getSessionID() {
        return  ConfigHelper.getLoginInfo();
    }

    private static void setSessionID(String sessionID) {
        ConfigHelper.setLoginInfo(sessionID);
    }

    /**
     * Checks only the in-memory user, so after a process restart this is false until a login call
     * succeeds, even if a session id is saved.
     */
    public static boolean isLogin() {
        return getLoginUser() != null;
    }

    /**
     * 自动登录
     */
    public static void autoLogin(final OnApiListener apiListener){

        Login(apiListener,"","");
    }

    /**
     * 登录
     *
     * @param apiListener
     * @param mobileNo    手机号码
     * @param password    登录密码
     */
    public static void Login(final OnApiListener apiListener, String mobileNo, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("mobileNo", mobileNo);
        map.put("password", password);
        map.put("sessionID", getSessionID());
        // The session id and device number are sent with every login, including one with empty
        // credentials.
        map.put("deviceNo", PubFun.getDevNo());//设备唯一识别号
        map.put("channel", "android");
        ApiHelper.CallApi("user/login", map, new OnBackListener<ApiResult>() {

            @Override
            public void onCallBack(ApiResult apiResult) {
                // On success the "user" object becomes the current user and its sessionID is
                // saved. If entityWithJSON returns null, the previous user and session stay and
                // the result value is set to null.
                if (apiResult.isOk()) {
                    JSONObject data = apiResult.getJSON().optJSONObject("user");
                    UserEntity userEntity = UserEntity.entityWithJSON(data);
                    if (userEntity != null) {
                        UserController.loginUser = userEntity;
                        UserController.setSessionID(userEntity.sessionID);
                    }
                    apiResult.setValue(userEntity);
                }
                // The listener is told about failures too, so it must check the result itself.
                if (apiListener != null) {
                    apiListener.onApiFinished("Login", apiResult);
                }
            }
        });
    }

    /**
     * 发送短信验证码
     *
     * @param apiListener
     * @param mobileNo    手机号码
     */
    public static void SendCode(final OnApiListener apiListener,String mobileNo) {
        Map<String, String> map = new HashMap<>();
        map.put("mobileNo", mobileNo);
        ApiHelper.CallApi("user/DoSendCode", map, new OnBackListener<ApiResult>() {

            @Override
            public void onCallBack(ApiResult apiResult) {

                if (apiListener != null) {
                    apiListener.onApiFinished("SendCode", apiResult);
                }
            }
        });
    }

    /**
     * 校验短信验证码，成功时保存返回的登录用户
     *
     * @param apiListener
     * @param mobile    手机号码
     * @param code    短信验证码
     * @param pass    密码
     */
    public static void ValidCode(final OnApiListener apiListener, String mobile,String code,String pass) {
        Map<String, String> map = new HashMap<>();
        map.put("strMobile", mobile);
        map.put("strCode", code);
        map.put("strPass", pass);

        ApiHelper.CallApi("user/DoValidCode", map, new OnBackListener<ApiResult>() {

            @Override
            public void onCallBack(ApiResult apiResult) {
                // Handles a successful check exactly as Login does, storing the user and session
                // id, but reports under "ValidCode".
                if (apiResult.isOk()) {
                    JSONObject data = apiResult.getJSON().optJSONObject("user");
                    UserEntity userEntity = UserEntity.entityWithJSON(data);
                    if (userEntity != null) {
                        UserController.loginUser = userEntity;
                        UserController.setSessionID(userEntity.sessionID);
                    }
                    apiResult.setValue(userEntity);
                }
                if (apiListener != null) {
                    apiListener.onApiFinished("ValidCode", apiResult);
                }
            }
        });
    }

}
