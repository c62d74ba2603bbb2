/*
 * Wraps the classroom endpoints of the server API. Each method puts its arguments into a string
 * map under the parameter names that endpoint expects, calls ApiHelper.CallApi with the endpoint
 * path, and forwards the ApiResult to the listener's onApiFinished under a fixed call name.
 * Listeners use that name to tell results apart. A null listener still sends the request, and the
 * result is then dropped. The first four methods pass false as the last CallApi argument and the
 * last four pass true.
 */
package com.telvarix.kezhan.controller;

import com.telvarix.kezhan.common.OnApiListener;
import com.telvarix.kezhan.common.OnBackListener;
import com.telvarix.kezhan.helper.ApiHelper;
import com.telvarix.kezhan.helper.ApiResult;

import java.util.HashMap;
import java.util.Map;

public class ClassController {

    /**
     * 直播课堂列表
     *
     * @param apiListener
     * @param userName 用户账号
     * @param iStatus   状态
     */
    public static void myLiveClass(final OnApiListener apiListener, String userName, String iStatus) {

        // The list queries use the keys userName and iStatus; the check, watch and enter calls
        // below use strUserName instead, so each key must match its endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("iStatus",iStatus);
        ApiHelper.CallApi("classroom/getliveclass", map, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult apiResult) {
                if (apiListener != null) {
                    apiListener.onApiFinished("liveClassList", apiResult);
                }
            }
        },false);
    }

    /**
     * 回播列表
     *
     * @param apiListener
     * @param userName 用户账号
     * @param iStatus   状态
     */
    public static void myRecordedClass(final OnApiListener apiListener, String userName, String iStatus) {

        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("iStatus",iStatus);
        ApiHelper.CallApi("classroom/GetRecordedClass", map, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult apiResult) {
                if (apiListener != null) {
                    apiListener.onApiFinished("recordedClassList", apiResult);
                }
            }
        },false);
    }


    /**
     * 查询直播课程
     *
     * @param apiListener
     * @param userName 用户账号
     * @param classRoomCode 直播班级（所属班级）
     * @param iStatus   状态
     */
    public static void myLiveCourse(final OnApiListener apiListener, String userName, String classRoomCode, String iStatus) {

        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("classRoomCode", classRoomCode);
        map.put("iStatus",iStatus);
        // Takes the same parameters as the class list, plus classRoomCode to narrow the courses to
        // one class.
        ApiHelper.CallApi("classroom/GetLiveCourse", map, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult apiResult) {
                if (apiListener != null) {
                    apiListener.onApiFinished("liveCourseList", apiResult);
                }
            }
        },false);
    }

    /**
     * 查询回播课程
     *
     * @param apiListener
     * @param userName 用户账号
     * @param classRoomCode 直播班级（所属班级）
     * @param iStatus   状态
     */
    public static void myRecordedCourse(final OnApiListener apiListener, String userName, String classRoomCode, String iStatus) {

        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("classRoomCode", classRoomCode);
        map.put("iStatus",iStatus);
        ApiHelper.CallApi("classroom/GetRecordedCourse", map, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult apiResult) {
                if (apiListener != null) {
                    // Reports under "recordedClassList", the same name as myRecordedClass, so a
                    // listener that issues both cannot tell the two results apart by name.
                    apiListener.onApiFinished("recordedClassList", apiResult);
                }
            }
        },false);
    }

    /**
     * 查询班级下的阿里云视频列表
     *
     * @param apiListener
     * @param userName 用户账号
     * @param classRoomCode 直播班级（所属班级）
     */
    public static void aliyunVodList(final OnApiListener apiListener, String userName, String classRoomCode) {

        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("classRoomCode", classRoomCode);
        // Queries the recorded classes for one class code without any iStatus, and reports as
        // "aliyunVodList".
        ApiHelper.CallApi("classroom/GetRecordedClassByCode", map, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult apiResult) {
                if (apiListener != null) {
                    apiListener.onApiFinished("aliyunVodList", apiResult);
                }
            }
        },true);
    }

    /**
     * 检查班级
     *
     * @param apiListener
     * @param courseNo   课程编号
     * @param userName   用户名
     */
    public static void CheckClass(final OnApiListener apiListener,String courseNo,String userName){

        // CheckClass and EnterClass send the same strCourseNo and strUserName pair but call
        // different endpoints, reporting under "CheckClass" and "OnLineClass".
        Map<String, String> map = new HashMap<>();
        map.put("strCourseNo", courseNo);
        map.put("strUserName",userName);
        ApiHelper.CallApi("classroom/CheckClass", map, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult apiResult) {
                if (apiListener != null) {
                    apiListener.onApiFinished("CheckClass", apiResult);
                }
            }
        },true);
    }

    /**
     * 观看视频
     *
     * @param apiListener
     * @param resourceCode 资源编号
     * @param userName 用户名
     */
    public static void LookVoide(final OnApiListener apiListener,String resourceCode,String userName){

        Map<String, String> map = new HashMap<>();
        // The resource code is sent as strResourceCode, and the result is reported as "lookVoide"
        // in lower camel case, unlike the method name.
        map.put("strResourceCode", resourceCode);
        map.put("strUserName",userName);
        ApiHelper.CallApi("classroom/LookVoide", map, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult apiResult) {
                if (apiListener != null) {
                    apiListener.onApiFinished("lookVoide", apiResult);
                }
            }
        },true);
    }

    /**
     * 进入直播课
     *
     * @param apiListener
     * @param courseNo 课程编号
     * @param userName 用户名
     */
    public static void EnterClass(final OnApiListener apiListener,String courseNo,String userName){

        Map<String, String> map = new HashMap<>();
        map.put("strCourseNo", courseNo);
        map.put("strUserName",userName);
        // The endpoint path is CheckOnlineClass, not EnterClass; listeners match on "OnLineClass".
        ApiHelper.CallApi("classroom/CheckOnlineClass", map, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult apiResult) {
                if (apiListener != null) {
                    apiListener.onApiFinished("OnLineClass", apiResult);
                }
            }
        },true);
    }
}
