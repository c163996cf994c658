/*
 * Collects device identifiers and build fields as strings; only the random id persists, saved
 * through SpUtil, which needs AppUtils.setContext first.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息; 没有权限时 imei、mac 为空串
 */
public class DeviceUtils {

    private static final String KEY_RANDOM_ID = "random_id";

    /**
     * 首次生成后保存, 之后不变
     */
    public static String getRandomId() {
        String id = SpUtil.get(KEY_RANDOM_ID);
        // Null or empty means no id is saved yet; a new UUID is then stored and returned, and
        // later calls read it back.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SpUtil.put(KEY_RANDOM_ID, id);
        }
        return id;
    }

    @SuppressWarnings("deprecation")
    public static String getIMei() {
        try {
            // A SecurityException, thrown when the needed permission is missing, maps to an empty
            // string.
            TelephonyManager manager = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return emptyIfNull(manager.getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMac() {
        try {
            WifiManager manager = (WifiManager) AppUtils.getContext().getSystemService(Context.WIFI_SERVICE);
            // Uses the same permission fallback as getIMei; a null address also becomes an empty
            // string.
            return emptyIfNull(manager.getConnectionInfo().getMacAddress());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
