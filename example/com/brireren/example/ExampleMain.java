/*
 * Drives GameActivity under Robolectric through login and, when it is reached, payment, then
 * prints the role the server kept for the account. Each step waits for the game to start its next
 * activity before opening it through the SdkTestBase helpers.
 */
package com.brireren.example;

import android.widget.TextView;

import com.brireren.sdk.R;
import com.brireren.sdk.SdkTestBase;
import com.welvavan.sdk.login.ui.LoginActivity;
import com.welvavan.sdk.pay.PayActivity;

import org.junit.Test;

/**
 * Runs the example game under Robolectric against the stand-in server, playing the player with
 * -Daccount and -Dpassword: mvn -q test -Dtest=ExampleMain -Daccount=player1 -Dpassword=secret1
 */
public class ExampleMain extends SdkTestBase {

    @Test
    public void play() {
        String account = System.getProperty("account", "player1");
        GameActivity example = start(GameActivity.class, null);
        // peekNextStartedActivity leaves the intent in place, so this waits for the login screen
        // to be requested without consuming the request.
        waitFor(() -> shadow(example) != null);
        LoginActivity login = startNext(example, LoginActivity.class);
        type(login, account, System.getProperty("password", "secret1"));
        TextView msg = login.findViewById(R.id.tv_msg);
        // Stops waiting once login finishes or the message no longer shows the in-progress text,
        // whichever comes first.
        waitFor(() -> login.isFinishing() || !"登录中…".contentEquals(msg.getText()));
        // A login screen that is still open means login failed; its message is printed and the run
        // ends.
        if (!login.isFinishing()) {
            System.out.println("[login screen] " + msg.getText());
            return;
        }
        // After login, the game either asks for the pay screen or finishes.
        waitFor(() -> shadow(example) != null || example.isFinishing());
        if (!example.isFinishing()) {
            PayActivity pay = startNext(example, PayActivity.class);
            System.out.println("[pay screen] " + text(pay, R.id.tv_subject) + ", " + text(pay, R.id.tv_body)
                    + ", " + text(pay, R.id.tv_amount));
            pay.findViewById(R.id.btn_pay).performClick();
            waitFor(example::isFinishing);
        }
        System.out.println("[server] role kept for " + account + ": " + server.role(account));
    }

    private static android.content.Intent shadow(GameActivity example) {
        return org.robolectric.Shadows.shadowOf(example).peekNextStartedActivity();
    }

    /**
     * The view must be a TextView, or the cast throws.
     */
    private static CharSequence text(PayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText();
    }
}
