/*
 * Holds one course as read from a JSON object. updateEntity copies each known key into the
 * matching public field, giving 0 or an empty string when a key is missing. The adapters in this
 * program read className, imgPath, text1 to text3 and status from it.
 */
package com.telvarix.kezhan.model;

import org.json.JSONObject;

/**
 * @file ClassModel.java
 */
public class ClassModel implements IEntityFromJson {

    /** 课程编号 */
    public int classId;

    /** 教室代码 */
    public String classRoomCode;

    public String className;
    public String imgPath;
    public String text1;
    public String text2;
    public String text3;
    public String vid;
    public String vUrl;

    public int vodCount;
    /**
     * 上课状态：
     * 1	未开始
     * 2	已结束
     * 3	进入课堂
     * 4	回看
     */
    public String status;


    @Override
    public void updateEntity(JSONObject obj) {

        // A null object returns early and leaves every field at its current value.
        if (obj == null) {
            return;
        }
        classId = obj.optInt("classId");

        classRoomCode = obj.optString("classRoomCode");
        className = obj.optString("className");
        imgPath = obj.optString("imgPath");

        text1 = obj.optString("text1");
        text2 = obj.optString("text2");
        text3 = obj.optString("text3");

        vid = obj.optString("vid");
        vUrl = obj.optString("vUrl");

        vodCount = obj.optInt("vodCount");

        status = obj.optString("status");
    }

}
