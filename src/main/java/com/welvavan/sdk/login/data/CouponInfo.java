/*
 * A coupon entry. It is Serializable so that DiscountCouponResp can write its list into a Parcel.
 */
package com.welvavan.sdk.login.data;

import java.io.Serializable;

public class CouponInfo implements Serializable {
    public long id;
    public String title;
    public String detail;
    public int decrease;
    public int doorsill;
    /**
     * 有效期起止, 毫秒
     */
    public long starTime;
    public long endTime;
}
