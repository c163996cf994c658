/*
 * Holds the result of the SDK initialisation request as a singleton. init clears the flag and
 * sends the request through RequestHelper. On success it stores the token, ad parameters and
 * channel flag from the response, then initSuccess sets hasInit and notifies the caller. On
 * failure initError clears the flag and reports the message. RequestHelper sends the stored token
 * with later login and order requests.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

/**
 * 初始化
 */

public class InitImpl {

    private InitImpl() {
    }

    private static class Instance {
        private static InitImpl mInstance = new InitImpl();
    }

    public static InitImpl getInstance() {
        return Instance.mInstance;
    }
    private boolean hasInit = false;
    // 用户token
    private String token;
    // 广告参数
    private String adParams;
    // SDK渠道标示
    private String channel;
    private InitCallback initCallback;

    /**
     * 是否初始化成功
     */
    public boolean hasInit() {
        return hasInit;
    }

    /**
     * 获取token
     */
    public String getToken() {
        return token;
    }

    /**
     * 是否初始化成功并且有广告参数
     */
    public boolean hasAd() {
        // The non-short-circuit & evaluates both sides, but the result equals &&: true only after
        // a successful init with a non-empty ad_params value.
        return hasInit & !TextUtils.isEmpty(adParams);
    }

    /**
     * 获取SDK渠道标识,未初始化情况下拿不到
     */
    public String getChannel() {
        if (!hasInit) {
            LogUtils.e("未初始化,获取渠道信息为空");
            return "";
        } else {
            return channel;
        }
    }

    public void init(Activity activity, InitCallback initCallback) {
        this.initCallback = initCallback;
        // The flag is cleared before the request, so hasInit, hasAd and getChannel report false
        // while a new init is pending. Token and the other fields from an earlier success stay
        // until a new response overwrites them.
        hasInit = false;
        LogUtils.i("初始化");
        RequestHelper.getInit(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                token = JsonUtils.getStringValue(data, "token");
                adParams = JsonUtils.getStringValue(data, "ad_params");
                channel = JsonUtils.getStringValue(data, "sdk_flag");
                initSuccess();
            }

            @Override
            public void onHttpError(String msg) {
                initError(msg);
            }
        });
    }

    /**
     * 初始化成功
     */
    public void initSuccess() {
        LogUtils.i("初始化成功");
        hasInit = true;

        if (initCallback != null) {
            initCallback.onSuccess();
        }

    }

    /**
     * 初始化失败
     */
    public void initError(String msg) {
        LogUtils.i("初始化失败：" + msg);
        hasInit = false;

        if (initCallback != null) {
            initCallback.onError(msg);
        }
    }
}
