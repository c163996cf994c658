/*
 * Base class for the SDK tests under Robolectric: each test gets a new StubServer and a plain game
 * Activity, and the teardown logs out and destroys every activity it started. Activities are built
 * through start, which records their controllers, so close and the teardown can run their
 * lifecycle. waitFor pumps the main looper, which the SDK's asynchronous work needs before its
 * results show up. The helpers stack as init, then openLoginAndType, then initAndLogin, and each
 * needs the server running.
 */
package com.brireren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.stubs.StubServer;
import com.welvavan.sdk.login.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server and a game activity for each test, and plays the player.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Tests that stop or restart the stub reassign this field, and the teardown stops whichever
     * one it points to.
     */
    protected StubServer server;
    protected Activity game;
    /**
     * Records callback outcomes as "login", "loginFailed:" followed by the message, or "logout".
     */
    protected final List<String> events = new ArrayList<>();
    protected User user;
    /**
     * Controllers of activities that are still alive; close removes one, and the teardown destroys
     * the rest.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Installed by openLoginAndType, and again before logout in the teardown.
     */
    protected final UserCallBack userCallBack = new UserCallBack() {
        @Override
        public void onLoginSuccess(User loggedIn) {
            user = loggedIn;
            events.add("login");
        }

        @Override
        public void onLoginFailed(String msg) {
            events.add("loginFailed:" + msg);
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }
    };

    @Before
    public void startServerAndGame() {
        server = StubServer.start();
        // A bare Activity stands in as the game that hosts the SDK.
        game = start(Activity.class, null);
    }

    @After
    public void logoutAndStop() {
        // the SDK's singletons outlive a test: leave no account or float ball behind
        LoginImpl.getInstance().setUserCallback(userCallBack);
        LoginImpl.getInstance().logout(game);
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // Runs work posted by logout and the destroys before the stub goes away.
        idle();
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the activity visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Leaves the activity as a player would, through its whole teardown.
     */
    protected void close(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                // Removal inside the loop is safe only because the method returns at once;
                // continuing the loop would throw ConcurrentModificationException. An activity
                // that was not started through start is left untouched.
                controllers.remove(controller);
                activity.finish();
                controller.pause().stop().destroy();
                return;
            }
        }
    }

    /**
     * Starts the activity that the given one asked for last, after checking its class.
     */
    protected <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Takes the intent off the queue, so the next call sees the following one; if nothing was
        // started, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until condition holds; the server answers on other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds.
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            // Callbacks the SDK posts to the main looper run only while it idles, so it is pumped
            // on every round.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected void init() {
        assertEquals("ok", initResult());
    }

    /**
     * @return "ok" on success, else the error message
     */
    protected String initResult() {
        final List<String> result = new ArrayList<>();
        XmSdk.getInstance().init(game, new InitCallback() {
            @Override
            public void onSuccess() {
                result.add("ok");
            }

            @Override
            public void onError(String msg) {
                result.add(msg);
            }
        });
        waitFor(() -> !result.isEmpty());
        // Only the first callback counts.
        return result.get(0);
    }

    /**
     * Opens the login screen from LoginImpl and types account and password.
     */
    protected LoginActivity openLoginAndType(String account, String password) {
        // The callback must be set before login, which with no callback only toasts.
        LoginImpl.getInstance().setUserCallback(userCallBack);
        LoginImpl.getInstance().login(game);
        LoginActivity screen = startNext(game, LoginActivity.class);
        type(screen, account, password);
        return screen;
    }

    protected static void type(LoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        // The click starts the login request; results arrive asynchronously.
        screen.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Init, then a full login as the player until the game hears of it.
     */
    protected void initAndLogin(String account, String password) {
        init();
        openLoginAndType(account, password);
        // Waiting for the callback, not only the screen, ensures the SDK has finished its whole
        // login sequence.
        waitFor(() -> events.contains("login"));
        assertTrue(LoginImpl.getInstance().hasLogin());
    }
}
