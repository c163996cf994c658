/*
 * Small dialogs built from a title and one padded TextView; the static helper here is also used by
 * GiftBagRedeemCodeDialog.
 */
package com.welvavan.sdk.floatview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welvavan.sdk.framework.base.utils.UtilsScreen;

/**
 * 领券成功提示
 */
public class GainCouponSuccessTipDialog extends Dialog {

    public GainCouponSuccessTipDialog(Context context) {
        super(context);
        setTitle("领取成功");
        setMessage(this, "优惠券已放入「我的优惠券」");
    }

    static void setMessage(Dialog dialog, String message) {
        TextView textView = new TextView(dialog.getContext());
        // 16 dp is converted to pixels for this screen before it is used as padding on all four
        // sides.
        int padding = UtilsScreen.dipToPx(dialog.getContext(), 16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(message);
        dialog.setContentView(textView);
        dialog.setCanceledOnTouchOutside(true);
    }
}
