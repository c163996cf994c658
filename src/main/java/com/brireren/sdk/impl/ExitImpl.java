/*
 * Singleton that passes exit events to the ExitCallBack given in the latest exit call. exit stores
 * the callback and immediately reports a game exit. sdkExit and gameExit both use the stored
 * callback, so exit must have run before either is called directly.
 */
package com.brireren.sdk.impl;

import android.app.Activity;

import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.utils.LogUtils;

/**
 * 退出
 */

public class ExitImpl {

    private ExitImpl() {
    }

    private static class Instance {
        private static ExitImpl mInstance = new ExitImpl();
    }

    public static ExitImpl getInstance() {
        return Instance.mInstance;
    }

    private ExitCallBack exitCallBack;

    public void exit(Activity activity, ExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
        gameExit();
    }

    /**
     * SDK退出
     */
    public void sdkExit() {
        LogUtils.i("SDK退出");

        exitCallBack.onSdkExit();
    }

    /**
     * 游戏退出
     */
    public void gameExit() {
        LogUtils.i("游戏退出");
        exitCallBack.onGameExit();

    }

}
