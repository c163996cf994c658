/*
 * Keeps one process-wide Context for the SDK utilities; setContext must run first, which
 * XmSdk.init does.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    private static Context sContext;

    public static void setContext(Context context) {
        // Only the application context is kept, so the static field does not hold the activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 游戏版本名, 取不到时为空串
     */
    public static String getVersionName() {
        // The lookup is for the app's own package; a null versionName also becomes an empty
        // string.
        try {
            String name = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
