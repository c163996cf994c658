/*
 * Fixed click event names kept as plain string constants.
 */
package com.welvavan.sdk.floatview.statistics;

public class HlxClickConstants {
    public static final String EVENT_CLICK_BENEFITS_GIFT_BAG_RECEIVE = "benefits_gift_bag_receive";
    public static final String EVENT_CLICK_BENEFITS_RECEIVE_COUPON = "benefits_receive_coupon";
    public static final String EVENT_CLICK_BENEFITS_SHOW_ALL_COUPON = "benefits_show_all_coupon";
}
