/*
 * Shows a dialog unless the context is an Activity that is already finishing; any other context
 * shows it at once.
 */
package com.welvavan.sdk.framework.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class HlxUtilsDialog {

    /**
     * 页面已经在关闭时不再弹框
     */
    public static void safeShowDialog(Context context, Dialog dialog) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }
}
