/*
 * Builds drawables from fixed colors and sizes; each call asks UtilsBitmap again.
 */
package com.welvavan.sdk.floatview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.welvavan.sdk.framework.base.utils.UtilsBitmap;

public class StandardDrawableStyle {

    /**
     * 悬浮窗子页面标题栏背景: 绿色, 上方圆角
     */
    public static Drawable generateTitleBackgroundDrawable() {
        return UtilsBitmap.getStrokeRectDrawable(0, 0, Color.parseColor("#2DB35B"), 12, 12, 0, 0);
    }
}
