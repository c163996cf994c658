/*
 * Stores strings in one private preferences file, opened through AppUtils' context on every call.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static final String FILE_NAME = "xm_sdk";

    private static SharedPreferences preferences() {
        return AppUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        // apply writes to disk in the background; a get right after still sees the value.
        preferences().edit().putString(key, value).apply();
    }

    public static String get(String key) {
        return preferences().getString(key, null);
    }
}
