/*
 * Holds the app configuration parsed from the XMConfig assets file as a lazily created,
 * process-wide singleton. The file is read once, in the private constructor, on the first
 * instance() call. The getters then look keys up in that JSON text through JsonUtils.
 */
package com.brireren.sdk.config;

import android.text.TextUtils;

import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

/**
 * meta-data管理类
 */

public class MetaManager {
    private static volatile MetaManager metaManager;
    /**
     * get config from assets/XMConfig
     */
    private static final String LOCAL_FILE_NAME = "XMConfig";
    private static final String STR_APP_ID = "appId";
    private static final String STR_APP_KEY = "appKey";

    private String appId;
    private String appKey;

    /**
     * get config content from assets/XMConfig
     */
    private String sdkInfoContent;

    private MetaManager() {
        sdkInfoContent = MetaConfig.getConfigContent(LOCAL_FILE_NAME);
    }

    /**
     * Double-checked locking. The volatile field lets threads that skip the lock see a fully built
     * instance.
     */
    public static MetaManager instance() {
        if (metaManager == null) {
            synchronized (MetaManager.class) {
                if (metaManager == null) {
                    metaManager = new MetaManager();
                }
            }
        }
        return metaManager;
    }

    /**
     * @return 获取XMconfig中的appId
     */
    public String getAppId() {
        // The value is cached only after a non-null lookup, so a missing key is looked up again on
        // every call.
        if (appId == null) {
            appId = JsonUtils.getStringValue(sdkInfoContent, STR_APP_ID);
            LogUtils.i(STR_APP_ID + ":" + appId);
        }
        return appId;
    }

    /**
     * @return 获取XMconfig中的appKey
     */
    public String getAppKey() {
        if (appKey == null) {
            appKey = JsonUtils.getStringValue(sdkInfoContent, STR_APP_KEY);
            LogUtils.i(STR_APP_KEY + " loaded: " + !TextUtils.isEmpty(appKey));
        }
        return appKey;
    }

    /**
     * 获取XMconfig中的 key 的值
     */
    public String getValueString(String key) {
        // Nothing is cached here: each call parses the stored text for the key. An empty or null
        // key gives an empty string.
        if (TextUtils.isEmpty(key)) {
            return "";
        } else {
            LogUtils.i(key + ":" + JsonUtils.getStringValue(sdkInfoContent, key));
            return JsonUtils.getStringValue(sdkInfoContent, key);
        }
    }


}
