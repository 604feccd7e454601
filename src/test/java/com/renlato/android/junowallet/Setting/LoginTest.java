/*
 * Walks the sign-up and sign-in screens as a user would, starting from Login and going through the
 * real server. fromLogin opens Login, taps a button, checks which screen it starts and builds that
 * screen from the started intent. type() touches a field before setting its text, as a tap would.
 * The flows check the server's stored account and the preferences the app writes. Other tests
 * cover leaving an unchanged profile and the forgotten-password page, whose URL carries the typed
 * e-mail.
 */
package com.renlato.android.junowallet.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.renlato.android.junowallet.CommonView.SimpleWeb;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestBase {

    /** Login as Main opens it, then the tap on one of its buttons; returns the screen that opens. */
    private <T extends Activity> T fromLogin(int button, Class<T> screen) {
        // A fresh Login screen is built each time, so the started intent is the one from this tap.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(button).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        // A touch down at (1,1) comes before setText, so whatever the field or screen does on a
        // tap runs first.
        field.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.setText(text);
    }

    /**
     * An await condition that holds once the screen is finishing.
     */
    private static Callable<Boolean> finishing(final Activity screen) {
        return new Callable<Boolean>() { public Boolean call() { return screen.isFinishing(); } };
    }

    /**
     * Reads the latest dialog's message; the caller must make sure that dialog is an AlertDialog.
     */
    private static String alertMessage() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    @Test
    public void signUpThenSignInByEmail() throws Exception {
        SignUp signUp = fromLogin(R.id.login_signup_btn, SignUp.class);
        type(signUp, R.id.first_name, "Ann");
        type(signUp, R.id.last_name, "Lee");
        type(signUp, R.id.email, "ann.lee@mail.example");
        type(signUp, R.id.password, "secret1");
        // On SignUp, the button with this ID submits the profile and opens a confirmation, whose
        // positive button sends the request.
        signUp.findViewById(R.id.change_password_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(finishing(signUp));
        // The server's record must hold the typed password, and the device must keep the same user
        // ID.
        WalletServer.Account account = server.byEmail("ann.lee@mail.example");
        assertEquals("secret1", account.password);
        assertEquals(account.userId, AppPreferences.getUserIdentifier("-1"));
        assertTrue(((JunoWalletApp) signUp.getApplication()).signedIn);

        SignIn signIn = fromLogin(R.id.login_signin_btn, SignIn.class);
        type(signIn, R.id.signin_email, "ann.lee@mail.example");
        // A wrong password first shows the failure alert and leaves no user ID stored.
        type(signIn, R.id.signin_password, "wrong");
        signIn.findViewById(R.id.signin_btn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() { return ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && alertMessage().equals("Wrong e-mail address or password."); }
        });
        assertEquals("-1", AppPreferences.getUserIdentifier("-1"));
        // After a failure, the password field is cleared, so the right password is typed again
        // next.
        assertEquals("", ((EditText) signIn.findViewById(R.id.signin_password)).getText().toString());

        type(signIn, R.id.signin_password, "secret1");
        signIn.findViewById(R.id.signin_btn).performClick();
        await(finishing(signIn));
        assertEquals(account.userId, AppPreferences.getUserIdentifier("-1"));
        // Signing in also pulls the profile back, so the first name typed at sign-up is stored.
        assertEquals("Ann", AppPreferences.getAiFirstName(""));
        assertTrue(AppPreferences.getAiSignedIn(false));
    }

    @Test
    public void leavingAnUnchangedProfileAsksNothing() {
        // A signed-in profile with a name and gender makes SignUp open as a profile editor with
        // nothing changed.
        AppPreferences.setAiSignedIn(true);
        AppPreferences.setAiFirstName("Ann");
        AppPreferences.setAiGender(1);
        SignUp profile = Robolectric.buildActivity(SignUp.class).setup().get();
        // Back with no edits finishes at once, without a dialog.
        profile.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aForgottenPasswordOpensTheResetPage() {
        SignIn signIn = fromLogin(R.id.login_signin_btn, SignIn.class);
        type(signIn, R.id.signin_email, "ann@mail.example");
        // The e-mail typed into the field is passed to the reset page.
        signIn.findViewById(R.id.tv_forgot_password).performClick();
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(SimpleWeb.class.getName(), next.getComponent().getClassName());
        SimpleWeb web = Robolectric.buildActivity(SimpleWeb.class, next).setup().get();
        // The e-mail is URL-encoded in the query, so "@" appears as "%40".
        assertEquals(server.baseUrl() + "rst_pswd_phone.php?email=ann%40mail.example",
                shadowOf((WebView) web.findViewById(R.id.content)).getLastLoadedUrl());
    }
}
