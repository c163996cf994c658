/*
 * Walks the SDK through one session by starting each step from the previous step's callback: init,
 * then login, then a role report and one purchase, then exit. Nothing runs past a failure of init
 * or login, while both pay success and pay failure go on to exit. Each callback prints one line
 * with a [game] prefix, and the activity finishes only when exit reports onGameExit.
 */
package com.brireren.example;

import android.app.Activity;
import android.os.Bundle;

import com.brireren.sdk.XmSdk;
import com.brireren.sdk.bean.PayInfo;
import com.brireren.sdk.bean.RoleInfo;
import com.brireren.sdk.bean.User;
import com.brireren.sdk.callback.ExitCallBack;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.callback.PayCallBack;
import com.brireren.sdk.callback.UserCallBack;
import com.brireren.sdk.impl.ExitImpl;
import com.brireren.sdk.impl.InitImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.impl.RoleImpl;

/**
 * An example game: init, login, role report, one purchase and exit, printing every callback.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init must succeed before login is attempted; on error the activity just stays open.
        XmSdk.getInstance().init(this, new InitCallback() {
            @Override
            public void onSuccess() {
                print("init success, channel " + InitImpl.getInstance().getChannel());
                login();
            }

            @Override
            public void onError(String msg) {
                print("init failed: " + msg);
            }
        });
    }

    private void login() {
        // Sets the listener first and then calls login, so the listener is in place when login
        // starts.
        LoginImpl.getInstance().setUserCallback(new UserCallBack() {
            @Override
            public void onLoginSuccess(User user) {
                print("login success: " + user);
                enterGame();
            }

            @Override
            public void onLoginFailed(String msg) {
                print("login failed: " + msg);
            }

            @Override
            public void onLogout() {
                print("logout");
            }
        });
        LoginImpl.getInstance().login(this);
    }

    private void enterGame() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setRoleLevel(1);
        role.setZoneId("s1");
        role.setZoneName("一区");
        // The role is reported as created before paying, and the same RoleInfo object is attached
        // to the payment.
        RoleImpl.getInstance().setRoleInfo(RoleImpl.CREATE, role);

        PayInfo payInfo = new PayInfo();
        // With amount in fen, 600 is 6.00 for a count of 1.
        payInfo.setAmount(600);
        payInfo.setCount(1);
        payInfo.setProductId("diamond60");
        payInfo.setProductName("60钻石");
        payInfo.setProductDesc("钻石x60");
        payInfo.setRoleInfo(role);
        PayImpl.getInstance().pay(this, payInfo, new PayCallBack() {
            @Override
            public void onSuccess() {
                print("pay success");
                exit();
            }

            @Override
            public void onError(String msg) {
                print("pay failed: " + msg);
                // Failure also goes on to exit, so both payment outcomes reach exit.
                exit();
            }
        });
    }

    private void exit() {
        ExitImpl.getInstance().exit(this, new ExitCallBack() {
            @Override
            public void onGameExit() {
                print("game exit");
                // Finishing here is what ExampleMain waits for.
                finish();
            }

            @Override
            public void onSdkExit() {
                // The SDK-side exit only prints, and the activity is left running.
                print("sdk exit");
            }
        });
    }

    static void print(String line) {
        System.out.println("[game] " + line);
    }
}
