/*
 * Builds a filled, stroked rectangle drawable whose four corners each take their own radius.
 */
package com.welvavan.sdk.framework.base.utils;

import android.graphics.drawable.GradientDrawable;

public class UtilsBitmap {

    /**
     * 带描边的圆角矩形, 圆角依次为左上、右上、右下、左下
     */
    public static GradientDrawable getStrokeRectDrawable(int strokeWidth, int strokeColor, int fillColor,
                                                         float topLeft, float topRight,
                                                         float bottomRight, float bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        // setCornerRadii takes eight values, an x and a y radius for each corner. Repeating each
        // argument keeps every corner circular, so topLeft 8 gives an 8 by 8 arc.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }
}
