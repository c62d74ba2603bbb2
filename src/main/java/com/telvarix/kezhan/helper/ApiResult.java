package com.telvarix.kezhan.helper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One reply of the API server: resultCode, resultMessage and the data beside them. A negative
 * code is a failure; -99 means the server has no login for the user.
 */
public class ApiResult {
    private JSONObject json;
    private Object value;

    public ApiResult(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    /** A reply that never reached the app, e.g. no network. */
    public static ApiResult failure(String message) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("resultCode", -1);
            obj.put("resultMessage", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ApiResult(obj);
    }

    public boolean isOk() {
        return getResultCode() >= 0;
    }

    public int getResultCode() {
        return json.optInt("resultCode", -1);
    }

    public String getResultMessage() {
        return json.optString("resultMessage");
    }

    public JSONObject getJSON() {
        return json;
    }

    public JSONArray optJSONArray(String name) {
        JSONArray array = json.optJSONArray(name);
        return array == null ? new JSONArray() : array;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
