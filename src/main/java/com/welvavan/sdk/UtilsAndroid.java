/*
 * Reads ANDROID_ID through SdkConfig's context, so SdkConfig.init must have run before any call.
 */
package com.welvavan.sdk;

import android.provider.Settings;

public class UtilsAndroid {

    /**
     * 设备标识 (ANDROID_ID), 取不到时为空串
     */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(SdkConfig.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
