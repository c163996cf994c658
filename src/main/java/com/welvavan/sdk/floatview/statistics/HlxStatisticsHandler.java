/*
 * Singleton that sends one request per click name to LoginUri.CLICK.
 */
package com.welvavan.sdk.floatview.statistics;

import com.welvavan.sdk.login.HttpMgr;
import com.welvavan.sdk.login.LoginUri;
import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * 点击统计, 每次点击上报服务器
 */
public class HlxStatisticsHandler {

    private HlxStatisticsHandler() {
    }

    private static class Instance {
        private static HlxStatisticsHandler mInstance = new HlxStatisticsHandler();
    }

    public static HlxStatisticsHandler getInstance() {
        return Instance.mInstance;
    }

    public void addClickInfo(String name) {
        // No Reply is given, so success or failure never reaches the caller.
        HttpMgr.getInstance().request(LoginUri.CLICK, HttpMgr.params("name", name), SimpleBaseInfo.class, null);
    }
}
