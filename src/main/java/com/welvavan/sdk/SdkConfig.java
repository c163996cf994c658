/*
 * Process-wide holder of the context, app id and server address that other classes read after
 * init.
 */
package com.welvavan.sdk;

import android.content.Context;

import com.welvavan.sdk.framework.base.utils.UtilsFunction;

/**
 * SDK配置: 上下文、apk id 与服务器地址
 */
public class SdkConfig {

    private static final String DEFAULT_SERVER_URL = "https://api.welvavan.example";

    private Context mContext;
    private String mApkId;
    private String mServerUrl = DEFAULT_SERVER_URL;

    private SdkConfig() {
    }

    private static class Instance {
        private static SdkConfig mInstance = new SdkConfig();
    }

    public static SdkConfig getInstance() {
        return Instance.mInstance;
    }

    /**
     * An empty serverUrl keeps the default server.
     */
    public void init(Context context, String apkId, String serverUrl) {
        // Keeps the application context so the singleton does not hold the activity passed in.
        mContext = context.getApplicationContext();
        mApkId = apkId;
        // A later init with an empty address keeps the previous address rather than resetting to
        // the default.
        if (!UtilsFunction.empty(serverUrl)) {
            mServerUrl = serverUrl;
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getApkId() {
        return mApkId;
    }

    public String getServerUrl() {
        return mServerUrl;
    }
}
