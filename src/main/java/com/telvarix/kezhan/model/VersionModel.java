package com.telvarix.kezhan.model;

import org.json.JSONObject;

/**
 * @file VersionModel.java
 */
public class VersionModel extends BaseModel implements IEntityFromJson {
    /** 最新版本号 */
    public int versionCode;

    /** 最新版本名称 */
    public String versionName;

    /** 更新内容描述 */
    public String centent;


    /**
     * With json create local entity
     * @param obj JSON object
     * @return VersionModel, if obj is null return null
     */
    public static VersionModel entityWithJSON(JSONObject obj) {
        if (obj == null ) {
            return null;
        }

        VersionModel entity = new VersionModel();
        entity.updateEntity(obj);

        return entity;
    }

    /**
     * A null object leaves every field as it was. Otherwise each field is replaced, even when its
     * key is missing.
     */
    @Override
    public void updateEntity(JSONObject obj) {
        if (obj == null) {
            return;
        }
        // A response without this key reads as version 0.
        versionCode = obj.optInt("versionCode");
        versionName = obj.optString("versionName");
        // The JSON key uses the same spelling as the field, so renaming either one loses the
        // value.
        centent = obj.optString("centent");

    }

}
