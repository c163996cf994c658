/*
 * Maps resource names to ids in the host app package, read through SdkConfig's context, which must
 * be initialised first.
 */
package com.welvavan.sdk.framework.base;

import android.content.Context;

import com.welvavan.sdk.SdkConfig;

/**
 * 按名字查找资源id, 资源随宿主应用的包名打包
 */
public class HResources {

    public static int layout(String name) {
        return identifier(name, "layout");
    }

    public static int id(String name) {
        return identifier(name, "id");
    }

    public static int color(String name) {
        return identifier(name, "color");
    }

    private static int identifier(String name, String type) {
        Context context = SdkConfig.getInstance().getContext();
        // getIdentifier returns 0 when the name has no resource of that type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
