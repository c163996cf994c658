/*
 * Plain coupon record with public fields; isCanAcquire just returns the canAcquire flag.
 */
package com.welvavan.sdk.data.coupon;

public class PayCoupon {
    public long id;
    public String couponName;
    public int decrease;
    public int doorSill;
    public String startTime;
    public String endTime;
    public String detail;
    /**
     * 不能领取时的领取条件
     */
    public String getCondition;
    public boolean canAcquire;

    public boolean isCanAcquire() {
        return canAcquire;
    }
}
