package com.brireren.sdk;

import android.app.Activity;

import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.config.Constants;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.utils.AppUtils;
import com.welvavan.sdk.SdkConfig;

/**
 * SDK入口
 */
public class XmSdk {

    /**
     * 游戏的 Activity, init 时保存
     */
    public Activity context;

    private XmSdk() {
    }

    private static class Instance {
        private static XmSdk mInstance = new XmSdk();
    }

    public static XmSdk getInstance() {
        return Instance.mInstance;
    }

    /**
     * Sets up the utilities and the welvavan side, then asks the platform server for init.
     */
    public void init(Activity activity, InitCallback initCallback) {
        context = activity;
        AppUtils.setContext(activity);
        SdkConfig.getInstance().init(activity, Constants.getAppId(), Constants.getServerUrl(null));
        InitImpl.getInstance().init(activity, initCallback);
    }
}
