/*
 * Exit results; GameActivity finishes on onGameExit and only prints on onSdkExit.
 */
package com.brireren.sdk.callback;

public interface ExitCallBack {
    void onGameExit();

    void onSdkExit();
}
