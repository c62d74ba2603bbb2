package com.telvarix.kezhan.model;

import org.json.JSONObject;

/**
 * @file UserEntity.java
 */
public class UserEntity {

    /** 用户名 */
    public String userName;

    /** 手机号 */
    public String mobile;

    /** 密码 */
    public String pass;

    /** 用户标识 */
    public String sessionID;

    /** 角色用户 */
    public String role;

    public String nickName;

    /**
     * Read with optInt, so it holds 0 when the key is absent or not numeric.
     */
    public int token;
    public String userSig;


    /**
     * With json create local entity
     * @param obj JSON object
     * @return UserEntity, if obj is null return null
     */
    public static UserEntity entityWithJSON(JSONObject obj) {
        if (obj == null ) {
            return null;
        }

        UserEntity entity = new UserEntity();
        entity.updateEntity(obj);

        return entity;
    }

    /**
     * With json update local params
     * @param obj JSON object holding the entity params
     */
    public void updateEntity(JSONObject obj) {
        // Replaces every field rather than merging. Missing text keys become "" and a missing
        // token becomes 0, so a partial object clears earlier values.
        if (obj == null ) {
            return;
        }
        userName = obj.optString("userName");
        mobile = obj.optString("mobile");
        pass = obj.optString("pass");
        sessionID = obj.optString("sessionID");
        this.role = obj.optString("role");
        nickName = obj.optString("nickName");

        token = obj.optInt("token");

        userSig = obj.optString("userSig");
    }


}
