/*
 * One page of the user's coupons, filled by Gson from the reply and able to travel in a Parcel.
 */
package com.welvavan.sdk.login.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.sdk.module.SimpleBaseInfo;

import java.util.ArrayList;

/**
 * 我的优惠券一页: start 为下一页的起点, more 大于 0 表示还有
 */
public class DiscountCouponResp extends SimpleBaseInfo implements Parcelable {
    /**
     * Starts empty, so a reply without the list still gives an empty list rather than null, since
     * Gson uses the no-argument constructor.
     */
    public ArrayList<CouponInfo> couponList = new ArrayList<>();
    public int start;
    public int more;

    public DiscountCouponResp() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other misreads every later field.
     */
    @SuppressWarnings("unchecked")
    protected DiscountCouponResp(Parcel in) {
        status = in.readInt();
        msg = in.readString();
        couponList = (ArrayList<CouponInfo>) in.readSerializable();
        start = in.readInt();
        more = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(msg);
        dest.writeSerializable(couponList);
        dest.writeInt(start);
        dest.writeInt(more);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this to rebuild instances and arrays.
     */
    public static final Creator<DiscountCouponResp> CREATOR = new Creator<DiscountCouponResp>() {
        @Override
        public DiscountCouponResp createFromParcel(Parcel in) {
            return new DiscountCouponResp(in);
        }

        @Override
        public DiscountCouponResp[] newArray(int size) {
            return new DiscountCouponResp[size];
        }
    };
}
