/*
 * Reply holding a list of coupons, on top of SimpleBaseInfo.
 */
package com.welvavan.sdk.data.coupon;

import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.List;

public class PayCouponList extends SimpleBaseInfo {
    public List<PayCoupon> data;
}
