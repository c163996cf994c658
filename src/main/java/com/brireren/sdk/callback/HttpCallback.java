/*
 * Result of a platform request; XmRequest calls exactly one of these methods per reply.
 */
package com.brireren.sdk.callback;

public interface HttpCallback {
    void onHttpSuccess(String data);

    void onHttpError(String msg);
}
