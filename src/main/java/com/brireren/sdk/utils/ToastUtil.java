/*
 * Shows a short toast with the application context stored by AppUtils.
 */
package com.brireren.sdk.utils;

import com.welvavan.sdk.UIHelper;

public class ToastUtil {

    public static void showShort(String msg) {
        UIHelper.toast(AppUtils.getContext(), msg);
    }
}
