/*
 * Shows the order passed in its intent, posts it to the pay endpoint on tap and reports the result
 * as message 1033 before closing. Each reply, whether success, refusal or network failure, goes
 * through sendResult and then finish. Leaving before a reply makes onDestroy send a CANCEL
 * instead. mResultSent tells onDestroy whether a result has already gone out.
 */
package com.welvavan.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.sdk.SdkEvent;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.HttpMgr;
import com.welvavan.sdk.login.LoginUri;
import com.welvavan.sdk.module.SimpleBaseInfo;

/**
 * 支付页面: 显示订单, 点击支付后向服务器支付; 没有结果就离开算作取消
 */
public class PayActivity extends Activity {

    public static final String EXTRA_ORDER = "order";

    private OrderInfo mOrder;
    private boolean mResultSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(HResources.layout("hlx_activity_pay"));
        // The order comes from the extra that PayMgr.goToPayActivity puts in.
        mOrder = (OrderInfo) getIntent().getSerializableExtra(EXTRA_ORDER);
        ((TextView) findViewById(HResources.id("tv_subject"))).setText(mOrder.subject);
        ((TextView) findViewById(HResources.id("tv_body"))).setText(mOrder.body);
        ((TextView) findViewById(HResources.id("tv_amount"))).setText(mOrder.amount + " 元");
        findViewById(HResources.id("btn_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled on the first tap and never re-enabled, so each page posts
                // at most one payment.
                v.setEnabled(false);
                pay();
            }
        });
    }

    private void pay() {
        // extra carries extraParam. Every value goes through params, so the session key is sent as
        // well.
        HttpMgr.getInstance().request(LoginUri.PAY, HttpMgr.params("order_no", mOrder.orderNo, "amount", mOrder.amount,
                        "subject", mOrder.subject, "body", mOrder.body, "notify_url", mOrder.notifyUrl,
                        "extra", mOrder.extraParam),
                SimpleBaseInfo.class, new HttpMgr.Reply<SimpleBaseInfo>() {
                    @Override
                    public void onReply(SimpleBaseInfo info) {
                        // A null reply means the post or the parsing failed and is reported as
                        // FAIL with a fixed text. Otherwise status 1 decides between SUCC and
                        // FAIL, and the server's msg is passed on.
                        if (info == null) {
                            sendResult(PayCode.Code.FAIL, "网络出错了，请重试");
                        } else {
                            sendResult(info.isSucc() ? PayCode.Code.SUCC : PayCode.Code.FAIL, info.msg);
                        }
                        finish();
                    }
                });
    }

    private void sendResult(PayCode.Code code, String msg) {
        // The flag is set before sending, so onDestroy, reached through finish, sees that a result
        // is already out.
        mResultSent = true;
        // The text is sent twice: inside PayCode and as the second argument.
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, 1033, new PayCode(code, msg), msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real close with no result sent yet counts as a cancel.
        if (isFinishing() && !mResultSent) {
            sendResult(PayCode.Code.CANCEL, "支付已取消");
        }
    }
}
