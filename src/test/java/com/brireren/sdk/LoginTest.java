/*
 * Tests login, logout and login failures as the game sees them through the UserCallBack that
 * SdkTestBase records into events. Account login answers come from the stub's /welvavan/login, and
 * the game user comes from its platform login, which needs the init token. Several tests restart
 * or stop the stub to reach the failure paths.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.stubs.StubServer;
import com.welvavan.sdk.floatview.startup.HlxFloatMainActivity;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.Session;
import com.welvavan.sdk.login.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    @Test
    public void loginThroughTheScreenReachesTheGame() {
        initAndLogin("player1", "secret1");
        // The stub's platform login joins package_id and sdk_uid with an underscore.
        assertEquals("1001_10001", user.getUser_id());
        assertEquals("welvavan", user.getSdk_flag());
        // An MD5 digest formatted as %032x, always 32 characters.
        assertEquals(32, user.getSign().length());
        assertEquals("10001", AccountMgr.getInstance().getToken().uid);
        // The session token is the account key the stub issued at account login.
        assertEquals(AccountMgr.getInstance().getToken().key, Session.sharedSession().getToken());
        assertEquals("player1", AccountMgr.getInstance().getLoginUserInfo().account);
        assertEquals("player1", SpUtil.get("user_name"));
        // After login the float ball is added to the game activity.
        assertTrue(game.findViewById(R.id.tv_float_dot) != null);
    }

    @Test
    public void screenRefusesEmptyAndWrongInputAndStaysOpen() {
        init();
        LoginActivity screen = openLoginAndType("player1", "");
        TextView msg = screen.findViewById(R.id.tv_msg);
        // The empty password is refused on the screen before any request is made.
        assertEquals("请输入账号和密码", msg.getText().toString());
        type(screen, "player1", "wrong");
        // The stub's message for an unknown account or wrong password is shown on the screen.
        waitFor(() -> msg.getText().toString().equals("账号或密码错误"));
        assertFalse(screen.isFinishing());
        // a second login() while this one runs opens nothing
        LoginImpl.getInstance().login(game);
        assertNull(shadowOf(game).getNextStartedActivity());
        type(screen, "player1", "secret1");
        waitFor(() -> events.contains("login"));
        // Only a successful login finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPlatformLoginFailsAndNoCallbackOnlyToasts() {
        init();
        // a restarted platform server no longer knows the init token
        server.stop();
        server = StubServer.start();
        openLoginAndType("player1", "secret1");
        waitFor(() -> !events.isEmpty());
        // The platform's refusal message reaches onLoginFailed unchanged, after the prefix that
        // userCallBack adds.
        assertEquals("loginFailed:token无效", events.get(0));

        LoginImpl.getInstance().setUserCallback(null);
        LoginImpl.getInstance().login(game);
        // With no callback set, login only toasts and opens no screen.
        assertEquals("未设置登录回调监听，请设置后再登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void unreachedServerAndLeftScreenFailTheLoginAndLetItOpenAgain() {
        init();
        server.stop();
        openLoginAndType("player1", "secret1");
        waitFor(() -> !events.isEmpty());
        // With nothing listening, the SDK reports its own generic failure.
        assertEquals("loginFailed:登录失败", events.get(0));

        LoginImpl.getInstance().login(game);
        // Closing runs the whole teardown, which the SDK reports as a cancelled login; a new
        // screen opening at all shows the earlier failure released the login.
        close(startNext(game, LoginActivity.class));
        waitFor(() -> events.size() == 2);
        assertEquals("loginFailed:取消登录", events.get(1));
    }

    @Test
    public void logoutForgetsTheAccountAndRemovesTheBall() {
        initAndLogin("player1", "secret1");
        LoginImpl.getInstance().logout(game);
        waitFor(() -> events.contains("logout"));
        // Logout clears the stored account token and removes the float ball from the game.
        assertNull(AccountMgr.getInstance().getToken());
        assertNull(game.findViewById(R.id.tv_float_dot));
        assertFalse(LoginImpl.getInstance().hasLogin());
    }

    @Test
    public void ballOpensTheFloatScreenAndShowsTheMessageCountOnTheNextLogin() {
        initAndLogin("player1", "secret1");
        TextView dot = game.findViewById(R.id.tv_float_dot);
        ((android.view.View) dot.getParent()).performClick();
        // The float screen is started so its start has run before the second login.
        startNext(game, HlxFloatMainActivity.class);

        events.clear();
        openLoginAndType("player1", "secret1");
        // The second login refreshes the dot with the count from the stub's msgcount.
        waitFor(() -> events.contains("login") && "3".contentEquals(dot.getText()));
        assertEquals(android.view.View.VISIBLE, dot.getVisibility());
    }
}
