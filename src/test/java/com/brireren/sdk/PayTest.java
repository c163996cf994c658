/*
 * Tests the pay flow: PayImpl asks the stub's payinit for an order and then opens PayActivity,
 * whose pay button calls the stub's pay. Every result, success or error, lands in results, so each
 * test can assert the exact sequence.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.stubs.StubServer;
import com.welvavan.sdk.pay.PayActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PayTest extends SdkTestBase {

    /**
     * Holds "paid" for onSuccess and the message for each onError.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void login() {
        initAndLogin("player1", "secret1");
    }

    private PayActivity payForSixYuan() {
        PayInfo info = new PayInfo();
        // 600 is shown as "6.0 元", so the amount is in hundredths of a yuan.
        info.setAmount(600);
        info.setProductName("60钻石");
        info.setProductDesc("钻石x60");
        info.setRoleInfo(new RoleInfo());
        PayImpl.getInstance().pay(game, info, new PayCallBack() {
            @Override
            public void onSuccess() {
                results.add("paid");
            }

            @Override
            public void onError(String msg) {
                results.add(msg);
            }
        });
        // Either the pay screen is requested or an error arrives first, when the order is refused.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null || !results.isEmpty());
        // Returns null when an error came first, so no pay screen is started.
        return results.isEmpty() ? startNext(game, PayActivity.class) : null;
    }

    @Test
    public void payShowsTheOrderAndIsRefusedAsUnpaid() {
        PayActivity screen = payForSixYuan();
        assertEquals("60钻石", ((TextView) screen.findViewById(R.id.tv_subject)).getText().toString());
        assertEquals("钻石x60", ((TextView) screen.findViewById(R.id.tv_body)).getText().toString());
        assertEquals("6.0 元", ((TextView) screen.findViewById(R.id.tv_amount)).getText().toString());
        screen.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> !results.isEmpty());
        // The stub answers pay as unpaid unless paid is set; the SDK passes its message to onError
        // and finishes the screen.
        assertEquals(List.of("未支付：计费服务不可用"), results);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void billingThatAnswersPaidReachesOnSuccess() {
        PayActivity screen = payForSixYuan();
        // Only the stub's pay route reads paid, so setting it after the order was created still
        // takes effect.
        server.paid = true;
        screen.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("paid"), results);
    }

    @Test
    public void leavingThePayScreenIsAnError() {
        close(payForSixYuan());
        waitFor(() -> !results.isEmpty());
        // Leaving through the full teardown reports a cancelled payment as an error.
        assertEquals(List.of("支付已取消"), results);
    }

    @Test
    public void refusedOrderOpensNoPayScreen() {
        // a restarted platform server no longer knows the init token
        server.stop();
        server = StubServer.start();
        assertNull(payForSixYuan());
        // payinit rejects the token that the restarted stub never issued.
        assertEquals(List.of("token无效"), results);
    }
}
