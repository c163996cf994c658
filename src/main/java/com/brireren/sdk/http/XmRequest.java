/*
 * Wraps HttpMgr for platform calls: each reply is parsed into PlatformReply and turned into one
 * HttpCallback call, either success with the data text or an error with a message.
 */
package com.brireren.sdk.http;

import android.app.Activity;

import com.brireren.sdk.callback.HttpCallback;
import com.google.gson.JsonElement;
import com.welvavan.sdk.login.HttpMgr;
import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.Map;

/**
 * 平台服务器请求: 回复为 {"status":1,"msg":"","data":{...}}, 成功时把 data 交给回调
 */
public class XmRequest {

    /**
     * Adds only the data field; the success check and msg come from SimpleBaseInfo.
     */
    private static class PlatformReply extends SimpleBaseInfo {
        JsonElement data;
    }

    private XmRequest() {
    }

    private static class Instance {
        private static XmRequest mInstance = new XmRequest();
    }

    public static XmRequest getInstance() {
        return Instance.mInstance;
    }

    /**
     * Posts on a worker thread; httpCallback is called on the main thread.
     */
    public void post(Activity activity, String url, Map<String, Object> params, final HttpCallback httpCallback) {
        HttpMgr.getInstance().request(url, params, PlatformReply.class, new HttpMgr.Reply<PlatformReply>() {
            @Override
            public void onReply(PlatformReply reply) {
                // A missing parsed reply is reported as a network error with a fixed message.
                if (reply == null) {
                    httpCallback.onHttpError("网络出错了，请重试");
                } else if (reply.isSucc()) {
                    // JsonElement.toString gives JSON text; a missing data field yields null, not
                    // an empty string.
                    httpCallback.onHttpSuccess(reply.data == null ? null : reply.data.toString());
                } else {
                    // A server-side failure passes on the reply's msg, which may itself be null.
                    httpCallback.onHttpError(reply.msg);
                }
            }
        });
    }
}
