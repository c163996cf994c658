/*
 * Runs a payment in two steps: pay asks the server for an order through RequestHelper, and on a
 * non-empty reply getOrderSuccess reads order_id and callback_url from the JSON, builds an
 * OrderInfo and opens the PayMgr payment activity. The activity, PayInfo and callback from the
 * latest pay call are kept in one shared instance, so that later paySuccess or payError calls
 * reach that caller.
 */
package com.brireren.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.pay.OrderInfo;
import com.welvavan.sdk.pay.PayMgr;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

public class PayImpl {

    /**
     * Set by each pay call and read by paySuccess and payError; a later pay call replaces it, so
     * results go to the most recent caller.
     */
    private PayCallBack payCallBack;

    private Activity activity;

    private PayInfo payInfo;

    private PayImpl() {
    }

    private static class Instance {
        /**
         * The JVM creates this instance the first time getInstance touches the holder class, and
         * class initialization makes that one-time creation thread-safe.
         */
        private static  PayImpl mInstance = new PayImpl();
    }

    public static PayImpl getInstance() {
        return PayImpl.Instance.mInstance;
    }

    //支付
    public void pay(Activity activity, PayInfo payInfo, final PayCallBack payCallBack) {
        LogUtils.i("支付.");
        LogUtils.i(payInfo.toString());

        // These are stored before the request starts because getOrderSuccess and the result
        // methods run later, from the HTTP callback, and read these fields rather than parameters.
        this.payInfo = payInfo;
        this.payCallBack = payCallBack;
        this.activity = activity;
        RequestHelper.getOrder(activity, payInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // isEmpty is true for both a null and an empty body; either is reported as a
                // server order error instead of being parsed.
                if (TextUtils.isEmpty(data)) {
                    payError("服务器下单出错：" + data);
                } else {
                    getOrderSuccess(data);
                }
            }

            @Override
            public void onHttpError(String msg) {
                payError(msg);
            }
        });
    }


    /**
     * The order id from the server serves both as the order number and as the extra parameter of
     * the OrderInfo.
     */
    private void getOrderSuccess(String data) {
        String orderId = JsonUtils.getStringValue(data, "order_id");
        String callbackUrl = JsonUtils.getStringValue(data, "callback_url");
        //支付金额，单位分。必填
        double amount = payInfo.getAmount();
        //购买数量
        payInfo.getCount();
        //商品编码
        payInfo.getProductId();
        //商品名称
        String productName = payInfo.getProductName();
        //商品描述
        String productDesc = payInfo.getProductDesc();

        //角色id
        payInfo.getRoleInfo().getRoleId();
        //角色名称
        payInfo.getRoleInfo().getRoleName();
        //角色等级
        payInfo.getRoleInfo().getRoleLevel();
        //游戏区服代码
        payInfo.getRoleInfo().getZoneId();
        //游戏区服名称
        payInfo.getRoleInfo().getZoneName();
        //角色余额
        payInfo.getRoleInfo().getBalance();
        //角色VIP
        payInfo.getRoleInfo().getVip();
        //角色工会
        payInfo.getRoleInfo().getPartyName();
        //角色创建时间
        payInfo.getRoleInfo().getCreateTime();
        //角色升级时间
        payInfo.getRoleInfo().getLevelTime();

        //支付
        String amountStr = String.valueOf(amount / 100);
        OrderInfo info = new OrderInfo();
        info.subject = productName; // 商品名称
        info.body = productDesc;    // 商品描述
        // amount is in cents, so dividing by 100 gives the price string, for example 600 becomes
        // "6.0"; if UtilsFunction.empty judges that string empty, 0.01 is sent instead.
        info.amount = UtilsFunction.empty(amountStr) ? "0.01" : amountStr;        // 支付金额
        info.notifyUrl = callbackUrl;   // 异步回调通知后台地址
        info.orderNo = orderId;          // 订单号
        info.extraParam = orderId;          // 自定义参数

        // This only opens the payment activity and returns nothing, so the outcome has to come
        // back through paySuccess or payError.
        PayMgr.getInstance().goToPayActivity(activity, info);

    }


    /**
     * Only logs when no pay call has stored a callback yet.
     */
    public void paySuccess() {
        LogUtils.i("支付成功");
        if (payCallBack != null) {
            payCallBack.onSuccess();
        }
    }

    public void payError(String msg) {
        LogUtils.i("支付失败：" + msg);
        if (payCallBack != null) {
            payCallBack.onError(msg);
        }
    }

}
