/*
 * Looks up the app id and the server address through MetaManager, falling back to a given value
 * when the address is missing.
 */
package com.brireren.sdk.config;

import android.text.TextUtils;

public class Constants {

    /**
     * XMConfig中服务器地址的键, 同时用于平台和 welvavan 服务器
     */
    private static final String STR_SERVER_URL = "serverUrl";

    public static String getAppId() {
        return MetaManager.instance().getAppId();
    }

    /**
     * @return XMConfig中的服务器地址, 没有时为 defaultUrl
     */
    public static String getServerUrl(String defaultUrl) {
        String url = MetaManager.instance().getValueString(STR_SERVER_URL);
        // Both null and empty count as missing; XmSdk passes null as the fallback, so it gets null
        // in that case.
        return TextUtils.isEmpty(url) ? defaultUrl : url;
    }
}
