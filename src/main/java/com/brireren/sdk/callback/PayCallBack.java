/*
 * Payment outcome; onError carries a message, while onSuccess carries nothing.
 */
package com.brireren.sdk.callback;

public interface PayCallBack {
    void onSuccess();

    void onError(String msg);
}
