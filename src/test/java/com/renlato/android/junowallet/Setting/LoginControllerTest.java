/*
 * Feeds raw login replies straight into LoginController.onMessage on a SignIn screen and checks
 * what each kind of reply leaves behind. A reply is a form-encoded string with a status field: 200
 * with UserID and keys signs in, while other statuses or missing fields end in an alert. Each test
 * starts from a screen whose password field holds "pw", so clearing it can be checked.
 */
package com.renlato.android.junowallet.Setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.localization.Localizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import walletserver.WalletServer;

/** The login replies as SignIn's LoginController receives them. */
@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest extends ServerTestBase {

    /**
     * The password is filled in so that the failure cases can show it being cleared.
     */
    private SignIn signIn() {
        SignIn screen = Robolectric.buildActivity(SignIn.class).setup().get();
        ((EditText) screen.findViewById(R.id.signin_password)).setText("pw");
        return screen;
    }

    /**
     * Builds an await condition that holds only when the latest dialog is an AlertDialog whose
     * message equals the text given.
     */
    private static Callable<Boolean> alertSays(final String message) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog
                        && message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
            }
        };
    }

    @Test
    public void anOkReplySignsInAndANewMemberCompletesTheProfile() throws Exception {
        // Registers the member on the server so that the reply carries a real user ID and keys.
        WalletServer.Account a = server.register("new@mail.example", "pw");
        final SignIn screen = signIn();
        new LoginController(screen).onMessage("status=200&UserID=" + a.userId + "&JWAccessKey=" + a.accessKey
                + "&JWAccessSecret=" + a.secret);
        // The user ID is stored at once, before the await, by the time onMessage returns.
        assertEquals(a.userId, AppPreferences.getUserIdentifier("-1"));
        // A new member goes on to the SignUp screen to complete the profile, started after posted
        // work runs.
        await(new Callable<Boolean>() { public Boolean call() { return shadowOf(screen).peekNextStartedActivity() != null; } });
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignUp.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailedReplyShowsItsMessageAndClearsThePassword() throws Exception {
        SignIn screen = signIn();
        // Title and message are URL-encoded in the reply; the alert shows them decoded, for
        // example "Wrong%20password." becomes "Wrong password.".
        new LoginController(screen).onMessage("status=401&title=Login%20Failed&message=Wrong%20password.");
        await(alertSays("Wrong password."));
        assertEquals("Login Failed", String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
        assertEquals("", ((EditText) screen.findViewById(R.id.signin_password)).getText().toString());
        // "-1" as the default shows that no user ID was stored.
        assertEquals("-1", AppPreferences.getUserIdentifier("-1"));
    }

    @Test
    public void repliesMissingTheirFieldsEndInAFailureAlert() throws Exception {
        SignIn screen = signIn();
        // A status of 200 alone is not enough; without the ID and keys, the controller treats it
        // as not signed in.
        new LoginController(screen).onMessage("status=200");   // no UserID or keys
        await(alertSays("Please sign in first."));
        assertEquals("", ((EditText) screen.findViewById(R.id.signin_password)).getText().toString());

        // An empty reply ends in the localized check_internet message.
        new LoginController(screen).onMessage("");
        await(alertSays(Localizer.getString("check_internet", screen)));
    }
}
