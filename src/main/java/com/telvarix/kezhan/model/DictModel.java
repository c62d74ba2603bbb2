/*
 * Fills the three dictionary fields from the JSON object's matching keys, a missing key giving an
 * empty string; a null object changes nothing.
 */
package com.telvarix.kezhan.model;

import org.json.JSONObject;

/**
 * @file DictModel.java
 */
public class DictModel extends BaseModel implements IEntityFromJson {

    /** 字典代码 */
    public String dictCode;

    /** 字典值 */
    public String dictValue;

    /** 字典描述 */
    public String dictDesc;

    @Override
    public void updateEntity(JSONObject obj) {

        if (obj == null) {
            return;
        }
        dictCode = obj.optString("dictCode");
        dictValue = obj.optString("dictValue");
        dictDesc = obj.optString("dictDesc");
    }

}
