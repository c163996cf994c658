/*
 * Tests the float screen's pages against StubServer: gift bag, coupon center, my coupons and the
 * exchange web page. Before each test, player1 logs in through SdkTestBase, the float ball is
 * clicked and the HlxFloatMainActivity it requested is started. The helpers below click a page
 * entry, pump the main looper until the list has the expected row count, and then read rows
 * through the adapter. Each test gets a freshly started stub, so gift stock, owned coupons and
 * click counters never carry over from another test.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brireren.stubs.StubServer;
import com.welvavan.sdk.floatview.fragment.HlxGiftBagFragment;
import com.welvavan.sdk.floatview.startup.HlxFloatMainActivity;
import com.welvavan.sdk.login.Session;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each page through the float ball, the float main screen's entry and the stand-in server.
 */
public class FloatPagesTest extends SdkTestBase {

    /**
     * Set in openFloatScreen; every page under test is a fragment or view inside this one
     * activity.
     */
    private HlxFloatMainActivity main;

    @Before
    public void openFloatScreen() {
        initAndLogin("player1", "secret1");
        ((View) game.findViewById(R.id.tv_float_dot).getParent()).performClick();
        // Robolectric only records the intent; startNext checks its class and builds the activity
        // from it.
        main = startNext(game, HlxFloatMainActivity.class);
    }

    /**
     * Clicks a page entry, then blocks until lv_list shows exactly rows entries.
     */
    private ListView openList(int entry, int rows) {
        main.findViewById(entry).performClick();
        return listWith(rows);
    }

    private ListView listWith(int rows) {
        // The list view can exist before the server answers, so both its presence and an exact
        // count are required; a wrong expected count times out after ten seconds.
        waitFor(() -> {
            ListView list = main.findViewById(R.id.lv_list);
            return list != null && list.getAdapter().getCount() == rows;
        });
        // Looked up again because the lambda can only return a boolean.
        return main.findViewById(R.id.lv_list);
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView builds a fresh view from the adapter's current data, so a row
        // read after a click reflects any state change.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        // Reads the latest dialog and assumes the first child of its content frame is a TextView.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0))
                .getText().toString();
    }

    @Test
    public void giftBagCollectsARedeemCodeOnce() {
        // Against the stub, row 1 is a gift with no stock left, and row 2 lists player1 among its
        // unmet accounts.
        ListView list = openList(R.id.tv_gift_bag, 3);
        assertEquals("演示 新手礼包", text(row(list, 0), R.id.tv_game_and_gift_name));
        assertEquals("领取", text(row(list, 0), R.id.tv_confirm));
        assertEquals("已领完", text(row(list, 1), R.id.tv_confirm));
        assertEquals("未达标（VIP3）", text(row(list, 2), R.id.tv_confirm));

        row(list, 0).findViewById(R.id.tv_confirm).performClick();
        // The stub stores the generated code per account and gift, so the button label changes
        // once the reply arrives.
        waitFor(() -> "查看".equals(text(row(list, 0), R.id.tv_confirm)));
        String shown = dialogText();
        assertTrue(shown.startsWith("兑换码：") && shown.endsWith("兑换方式：设置-兑换码"));
        // The client-side item carries the reduced stock without reloading the list.
        assertEquals(4, ((com.welvavan.sdk.data.gamegift.GameGiftInfo) list.getAdapter().getItem(0)).remain);
        // The click event is sent on its own request to /welvavan/click, so the test waits for it.
        waitFor(() -> server.clicks("benefits_gift_bag_receive") == 1);

        // 查看 shows the stored code again; 已领完 only toasts
        ShadowDialog.reset();
        row(list, 0).findViewById(R.id.tv_confirm).performClick();
        assertEquals(shown, dialogText());
        row(list, 1).findViewById(R.id.tv_confirm).performClick();
        assertEquals("没有礼包了,请看一下其他礼包", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftBagShowsTheServersRefusal() {
        // A new stub has an empty key map, so the session key from login is unknown and the gift
        // request gets the stub's expired-login failure.
        server.stop();
        server = StubServer.start();
        main.findViewById(R.id.tv_gift_bag).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void couponCenterShowsAllAndAcquiresIntoMyCoupons() {
        // The stub returns only gameRelated coupons when type is 1; here the first load has 3 rows
        // and show-all has 4.
        ListView list = openList(R.id.tv_gain_coupon, 3);
        View showAll = main.findViewById(R.id.tv_show_all_coupon);
        showAll.performClick();
        listWith(4);
        assertEquals(View.GONE, showAll.getVisibility());
        assertEquals("满30减5", text(row(list, 0), R.id.tv_title));
        assertEquals("充值满100元可领", text(row(list, 2), R.id.tv_detail));

        row(list, 0).findViewById(R.id.fl_gain_coupon).performClick();
        // The stub leaves coupons the account owns out of the center list, so acquiring one drops
        // the count back to 3.
        listWith(3);
        assertEquals("优惠券已放入「我的优惠券」", dialogText());
        waitFor(() -> main.findViewById(R.id.tv_my_coupon_dot).getVisibility() == View.VISIBLE);
        assertEquals(1, server.clicks("benefits_receive_coupon"));

        // a coupon that cannot be acquired sends nothing; a refusal shows the server's msg
        row(list, 1).findViewById(R.id.fl_gain_coupon).performClick();
        // server now refers to the restarted stub, whose click counters start at zero.
        server.stop();
        server = StubServer.start();
        row(list, 0).findViewById(R.id.fl_gain_coupon).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.clicks("benefits_receive_coupon"));
    }

    @Test
    public void myCouponsLoadTheNextPageAtTheLastRowAndClose() {
        main.findViewById(R.id.tv_my_coupon).performClick();
        // The dot is hidden as soon as the page opens, before any server reply.
        assertEquals(View.GONE, main.findViewById(R.id.tv_my_coupon_dot).getVisibility());
        waitFor(() -> main.findViewById(R.id.lv_coupon_list) != null);
        ListView list = main.findViewById(R.id.lv_coupon_list);
        // The stub pages 20 items by default and reports more while start is below the owned
        // count.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("满10可用", text(row(list, 0), R.id.tv_limit));
        assertEquals("有效期：2024.01.01-2030.12.31", text(row(list, 0), R.id.tv_period_of_validity));

        // another page over it and back: the rebuilt list still takes the next page
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, HlxGiftBagFragment.getInstance()).addToBackStack(null).commit();
        // Waiting for the list to leave the hierarchy ensures the fragment's view was torn down,
        // so the list found afterwards is a new ListView.
        waitFor(() -> main.findViewById(R.id.lv_coupon_list) == null);
        main.closeChildView();
        waitFor(() -> main.findViewById(R.id.lv_coupon_list) != null);
        ListView rebuilt = main.findViewById(R.id.lv_coupon_list);
        // Selecting row 19, the last of the first page, should make the rebuilt list request the
        // next page, which brings the count to 25.
        rebuilt.setSelection(19);
        waitFor(() -> rebuilt.getAdapter().getCount() == 25);

        main.findViewById(R.id.back).performClick();
        waitFor(() -> main.findViewById(R.id.lv_coupon_list) == null);
    }

    @Test
    public void myCouponsShowTheEmptyTipForAnAccountWithout() {
        // Clearing first makes the wait below match this second login, not the one made in
        // openFloatScreen.
        events.clear();
        openLoginAndType("player2", "secret2");
        waitFor(() -> events.contains("login"));
        main.findViewById(R.id.tv_my_coupon).performClick();
        // The empty tip only exists after the page has inflated, so its visibility is checked
        // after the wait.
        waitFor(() -> main.findViewById(R.id.tv_coupon_empty_tip) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_coupon_empty_tip).getVisibility());
    }

    @Test
    public void exchangeBindLoadsThePageForTheAccountAndHandsQqLinksOn() {
        main.findViewById(R.id.tv_exchange_bind).performClick();
        waitFor(() -> main.findViewById(R.id.wv_customer) != null);
        WebView web = main.findViewById(R.id.wv_customer);
        // The URL is taken from the WebView's shadow because Robolectric loads no page.
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/welvavan/exchange", loaded.getPath());
        assertEquals(Session.sharedSession().getToken(), loaded.getQueryParameter("token"));
        assertEquals("1001", loaded.getQueryParameter("apk_id"));

        String qq = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
        // True means the client handled the chat link itself, which it does by starting an
        // ACTION_VIEW intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, qq));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(qq, started.getDataString());
        // With checkActivities on, startActivity fails for intents that no activity resolves, so
        // the same link now takes the not-installed path and only toasts.
        shadowOf(main.getApplication()).checkActivities(true);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, qq);
        assertEquals("手机未安装应用程序，无法唤起该功能", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.iv_close).performClick();
        // Closing removes the web page from the float screen.
        waitFor(() -> main.findViewById(R.id.wv_customer) == null);
    }
}
