package com.telvarix.kezhan.model;

import org.json.JSONObject;

/**
 * @file IEntityFromJson.java
 */
public interface IEntityFromJson {
    /**
     * With json update local params
     * @param dict JSON object holding the entity params
     */
    void updateEntity(JSONObject dict);

}
