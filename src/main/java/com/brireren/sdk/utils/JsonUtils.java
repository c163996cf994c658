package com.brireren.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * @return the value of key as text; null when json is null, not a JSON object or lacks key
     */
    public static String getStringValue(String json, String key) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            return object.isNull(key) ? null : object.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }
}
