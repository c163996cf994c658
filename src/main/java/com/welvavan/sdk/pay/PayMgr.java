/*
 * Singleton entry point that opens PayActivity for an order; the outcome arrives later as message
 * 1033.
 */
package com.welvavan.sdk.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * 支付: 打开支付页面, 结果为消息 1033 (PayCode, msg)
 */
public class PayMgr {

    private PayMgr() {
    }

    private static class Instance {
        private static PayMgr mInstance = new PayMgr();
    }

    public static PayMgr getInstance() {
        return Instance.mInstance;
    }

    public void goToPayActivity(Activity activity, OrderInfo info) {
        Intent intent = new Intent(activity, PayActivity.class);
        // The order goes in as a Serializable extra, so OrderInfo must stay Serializable for
        // PayActivity to read it back.
        intent.putExtra(PayActivity.EXTRA_ORDER, info);
        activity.startActivity(intent);
    }
}
