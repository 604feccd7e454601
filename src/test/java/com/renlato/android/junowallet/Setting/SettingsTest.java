/*
 * Exercises the Settings screen for a signed-in user against the test server. It covers the
 * passcode toggle, logout, the invite code, the info page, the Facebook row and the test-mode
 * notification. passcode() taps the row, builds the PassCode screen from the intent started for a
 * result and types the codes. It then hands the result back to Settings. A pause and resume makes
 * Settings redraw the passcode status. The invite test signs one request as another member through
 * as(), then enters that member's invite code.
 */
package com.renlato.android.junowallet.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.renlato.android.junowallet.Main;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SNS.AccountFB;
import com.renlato.android.junowallet.SNS.FacebookController;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.init.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Arrays;

import java.util.concurrent.Callable;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SignedInTestBase {

    /** Taps the passcode row and types the codes into the PassCode screen it opens; returns that screen. */
    private Activity passcode(final Settings settings, String... codes) throws Exception {
        // The passcode screen is started for a result, possibly after posted work, hence the wait
        // before reading it.
        settings.findViewById(R.id.setting_passcode).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(settings).peekNextStartedActivityForResult() != null; }
        });
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        final PassCode screen = Robolectric.buildActivity(PassCode.class, intent).setup().get();
        final EditText field = (EditText) screen.findViewById(R.id.code);
        // A code counts as taken once the field is emptied or the screen finishes; waiting for
        // either keeps the next code from being typed too early.
        for (String code : codes) {
            // The screen takes a code half a second after its 4th digit, then clears the field or finishes.
            field.setText(code);
            await(new Callable<Boolean>() {
                public Boolean call() { return field.length() == 0 || screen.isFinishing(); }
            });
        }
        assertTrue(screen.isFinishing());
        // Settings never receives the result on its own here, so it is delivered by hand with the
        // screen's result code.
        shadowOf(settings).receiveResult(intent, shadowOf(screen).getResultCode(), null);
        return screen;
    }

    @Test
    public void togglesThePasscodeAndLogsOutToLogin() throws Exception {
        AppPreferences.setPasscodeEnabled(false);
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        TextView status = (TextView) settings.findViewById(R.id.passcode_status);
        assertEquals("Off", status.getText().toString());

        // When passcodes are off, the row asks for the code twice to turn them on; when they are
        // on, one matching entry turns them off, as at 466.
        passcode(settings, "2468", "2468");
        controller.pause().resume();
        assertEquals("On", status.getText().toString());
        assertEquals("2468", AppPreferences.getPasscode(""));

        passcode(settings, "2468");
        controller.pause().resume();
        assertEquals("Off", status.getText().toString());

        // Earlier started activities are cleared so that the next one read is the one from logout.
        shadowOf(settings).clearNextStartedActivities();
        settings.findViewById(R.id.setting_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout starts Login, clears the signed-in flag and user ID, and finishes Settings.
        assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.getAiSignedIn(false));
        assertEquals("", AppPreferences.getUserIdentifier(""));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aValidInviteCodeShowsTheInviter() throws Exception {
        // nanoTime keeps the e-mail unique, so each run registers a new inviter.
        WalletServer.Account inviter = server.register("inviter" + System.nanoTime() + "@mail.example", "pw");
        // The inviter's name, Ann Lee, is what the Settings row later shows.
        as(inviter, client -> client.updateDemographicsBasic("Ann", "Lee", inviter.email, "94103", "", "", "US"));
        final Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Settings loads inviter data when it opens; the flag shows the load is done, and with no
        // inviter the name row stays hidden.
        await(new Callable<Boolean>() {
            public Boolean call() { return AppPreferences.getInviterDataUpdated(false); }
        });
        assertEquals(View.GONE, settings.findViewById(R.id.inviter_name).getVisibility());

        settings.findViewById(R.id.setting_invited_by).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(EnterInviteCode.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(EnterInviteCode.class, intent).setup();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.invite_code)).setText("JW" + inviter.userId);
        dialog.findViewById(R.id.submit).performClick();
        await(new Callable<Boolean>() {
            // ProgressDialog is itself an AlertDialog, so it is excluded to wait for the reply's
            // alert.
            public Boolean call() { return ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog); }
        });
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("Congratulations"));

        // A new Settings screen loads inviter data again and now shows the name.
        final Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() { return again.findViewById(R.id.inviter_name).getVisibility() == View.VISIBLE; }
        });
        assertEquals("Ann Lee", ((TextView) again.findViewById(R.id.inviter_name)).getText().toString());
    }

    @Test
    public void theInfoRowShowsTheInfoPage() throws Exception {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.setting_info).performClick();
        Info info = Robolectric.buildActivity(Info.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The Info page loads the company address as data, not as a URL.
        assertEquals("www.company.example", shadowOf((WebView) info.findViewById(R.id.content)).getLastLoadData().data);
    }

    @Test
    public void theFacebookRowShowsTheSignedInAccountAndLogsItOut() throws Exception {
        // Opens a Facebook session from an existing test-user token with the "email" permission,
        // so the account screen sees an open session.
        Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(), AccessToken.createFromExistingAccessToken(
                "token", null, null, AccessTokenSource.TEST_USER, Arrays.asList("email")), null);
        // The name shown in the title comes from this stored value.
        AppPreferences.setFbLoginName("Ann Lee");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.setting_facebook).performClick();
        AccountFB facebook = Robolectric.buildActivity(AccountFB.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView account = (TextView) facebook.findViewById(R.id.sns_account_title);
        TextView button = (TextView) facebook.findViewById(R.id.sns_login_text);
        assertEquals("Logged in as Ann Lee", account.getText().toString());
        assertEquals(Localizer.getString("logout", facebook), button.getText().toString());

        facebook.findViewById(R.id.sns_login_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout's work is posted, so the looper runs before the session and labels are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FacebookController.isSessionOpen());
        assertEquals("", account.getText().toString());
        assertEquals(Localizer.getString("login", facebook), button.getText().toString());
    }

    @Test
    public void theTestModeLabelStartsTheTestNotificationThatOpensMain() throws Exception {
        // Test mode is on only while the label is tapped, then turned off again.
        AppPreferences.setTestMode(true);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.test_mode).performClick();
        AppPreferences.setTestMode(false);
        // Builds the service from the intent that Settings started and runs only onCreate.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class,
                shadowOf(settings).getNextStartedService()).create();
        final ShadowNotificationManager notifications = shadowOf((NotificationManager)
                service.get().getSystemService(Context.NOTIFICATION_SERVICE));
        // the first one comes after the service's 10 s wait, on the device's clock and in real time
        for (int i = 0; i < 150 && notifications.size() == 0; i++) {
            // Each pass moves the device clock one second and lets 100 ms of real time pass; 150
            // passes allow 150 device seconds and about 15 real ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        Notification shown = notifications.getAllNotifications().get(0);
        // The notification's content intent opens Main.
        assertEquals(Main.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        service.destroy();
        // Destroying the service takes its notification away.
        assertEquals(0, notifications.size());
    }
}
