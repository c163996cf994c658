/*
 * Singleton holding two counters for the floating window's red dots; HlxFloatMainActivity reads
 * the coupon counter when it redraws.
 */
package com.welvavan.sdk.floatview.manager;

/**
 * 悬浮窗红点: 消息数显示在悬浮球上, 我的优惠券红点显示在主界面入口, 变化时发消息 1537
 */
public class FloatUnreadMsgManager {

    private int mMyCouponDotTip;
    private int mMsgCount;

    private FloatUnreadMsgManager() {
    }

    private static class Instance {
        private static FloatUnreadMsgManager mInstance = new FloatUnreadMsgManager();
    }

    public static FloatUnreadMsgManager getInstance() {
        return Instance.mInstance;
    }

    public int getMyCouponDotTip() {
        return mMyCouponDotTip;
    }

    /**
     * The setters only store the number and post no message themselves; the main screen calls
     * refreshDot after clearing this counter.
     */
    public void setMyCouponDotTip(int count) {
        mMyCouponDotTip = count;
    }

    public int getMsgCount() {
        return mMsgCount;
    }

    public void setMsgCount(int count) {
        mMsgCount = count;
    }
}
