/*
 * Shows a short toast; Toast must be created on a thread that has a Looper.
 */
package com.welvavan.sdk;

import android.content.Context;
import android.widget.Toast;

public class UIHelper {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
