/*
 * Converts dip to pixels. Adding 0.5 before truncating rounds the result, so 3 dip at density 1.5
 * gives 5.
 */
package com.welvavan.sdk.framework.base.utils;

import android.content.Context;

public class UtilsScreen {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
