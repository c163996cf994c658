/*
 * Main floating-window screen: three entries open pages stacked in one container, and the coupon
 * entry opens its page only after fetching the coupon list. Results and dot changes come back as
 * messages through EventNotifyCenter, so the handler is registered in onCreate and removed in
 * onDestroy. The coupon dot is redrawn from FloatUnreadMsgManager on each dot message and whenever
 * the coupon entry clears it.
 */
package com.welvavan.sdk.floatview.startup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.UIHelper;
import com.welvavan.sdk.floatview.fragment.HlxDiscountCouponFragment;
import com.welvavan.sdk.floatview.fragment.HlxExchangeBindFragment;
import com.welvavan.sdk.floatview.fragment.HlxGainCouponFragment;
import com.welvavan.sdk.floatview.fragment.HlxGiftBagFragment;
import com.welvavan.sdk.floatview.manager.FloatUnreadMsgManager;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.CallbackHandler;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.data.DiscountCouponResp;

/**
 * 悬浮窗主界面: 礼包、领券中心、我的优惠券、换绑入口, 子页面叠在容器中
 */
public class HlxFloatMainActivity extends FragmentActivity implements IHlxMainClickListener {

    /**
     * Unlike the pages' time-based tags, this one cannot equal a page's.
     */
    private final String mUniqueTag = getClass().getName();

    private View mMyCouponDot;

    /**
     * The anonymous handler keeps a reference to this activity; the registry holds the handler
     * only between onCreate and onDestroy.
     */
    private final CallbackHandler mCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1537)
        public void onUnreadChanged() {
            refreshDot();
        }

        @EventNotifyCenter.MessageHandler(message = 1302)
        public void onRecvMyDiscountCouponList(String tag, int start, boolean success, DiscountCouponResp resp) {
            // Coupon-list replies for other requesters carry other tags and are ignored here.
            if (!mUniqueTag.equals(tag)) {
                return;
            }
            if (success) {
                showChildView(HlxDiscountCouponFragment.getInstance(resp));
            } else {
                // Uses the server message when there is one, and otherwise a fixed retry text.
                UIHelper.toast(HlxFloatMainActivity.this,
                        resp != null && !UtilsFunction.empty(resp.msg) ? resp.msg : "网络请求失败，请重试");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HResources.layout("hlx_activity_float_main"));
        mMyCouponDot = findViewById(HResources.id("tv_my_coupon_dot"));
        findViewById(HResources.id("tv_gift_bag")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChildView(HlxGiftBagFragment.getInstance());
            }
        });
        findViewById(HResources.id("tv_gain_coupon")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChildView(HlxGainCouponFragment.getInstance());
            }
        });
        findViewById(HResources.id("tv_my_coupon")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot is cleared when the entry is tapped, before the list has loaded.
                FloatUnreadMsgManager.getInstance().setMyCouponDotTip(0);
                refreshDot();
                // The reply is handled above only if it carries mUniqueTag.
                AccountMgr.getInstance().requestMyDiscountCouponList(mUniqueTag, 0, 20);
            }
        });
        findViewById(HResources.id("tv_exchange_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChildView(HlxExchangeBindFragment.getInstance());
            }
        });
        // Registered under SdkEvent, so only messages sent for that event class reach these
        // handlers.
        EventNotifyCenter.add(SdkEvent.class, mCallback);
        refreshDot();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal matters: otherwise the static registry would keep the handler and this activity,
        // and would keep updating a destroyed screen.
        EventNotifyCenter.remove(mCallback);
    }

    private void refreshDot() {
        // Any positive count shows the dot; zero or a negative count hides it without keeping its
        // space.
        mMyCouponDot.setVisibility(FloatUnreadMsgManager.getInstance().getMyCouponDotTip() > 0 ? View.VISIBLE : View.GONE);
    }

    private void showChildView(Fragment fragment) {
        // Using add with the back stack stacks pages instead of replacing them; Back or
        // closeChildView removes the top one.
        getSupportFragmentManager().beginTransaction()
                .add(HResources.id("fl_container"), fragment).addToBackStack(null).commit();
    }

    @Override
    public void closeChildView() {
        getSupportFragmentManager().popBackStack();
    }
}
