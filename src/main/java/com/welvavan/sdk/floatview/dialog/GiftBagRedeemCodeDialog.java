/*
 * Shows a redeem code and how to use it on two lines; a null argument appears as the text null.
 */
package com.welvavan.sdk.floatview.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 礼包兑换码与兑换方式
 */
public class GiftBagRedeemCodeDialog extends Dialog {

    public GiftBagRedeemCodeDialog(Context context, String redeemCode, String exchangeMethod) {
        super(context);
        setTitle("礼包兑换码");
        GainCouponSuccessTipDialog.setMessage(this, "兑换码：" + redeemCode + "\n兑换方式：" + exchangeMethod);
    }
}
