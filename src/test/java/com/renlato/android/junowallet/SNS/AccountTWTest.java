/*
 * Drives the Twitter account screen through a full login against the test server and then a
 * logout. The login click starts TwitterOAuthController, whose WebView loads an authorize page
 * from the server. The test fetches that page and feeds its link to the WebViewClient, as a user's
 * tap would. The stored token and secret must then match the server's user. A second AccountTW
 * screen, opened while logged in, confirms the logout dialog and checks that the stored login
 * state and title are cleared.
 */
package com.renlato.android.junowallet.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import walletserver.TwitterHandler;

@RunWith(RobolectricTestRunner.class)
public class AccountTWTest extends ServerTestBase {

    @Test
    public void aTwitterLoginStoresTheTokenAndLogoutClearsIt() throws Exception {
        // Writes the Twitter base address into the same preferences file that ServerTestBase
        // fills, so Twitter calls go to the test server's "twitter/" path.
        RuntimeEnvironment.getApplication().getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE).edit()
                .putString("twitter_api_base", server.baseUrl() + "twitter/").commit();
        // Starting logged out makes the login click open the OAuth screen; when logged in, the
        // same click asks to log out, as the second half shows.
        AppPreferences.setTwLogin(false);
        ActivityController<AccountTW> controller = Robolectric.buildActivity(AccountTW.class).setup();
        AccountTW account = controller.get();
        account.findViewById(R.id.sns_login).performClick();
        Intent login = shadowOf(account).getNextStartedActivity();

        final TwitterOAuthController oauth = Robolectric.buildActivity(TwitterOAuthController.class, login).setup().get();
        // The WebView is the only view in the content frame, so it is child 0.
        final WebView page = (WebView) ((ViewGroup) oauth.findViewById(android.R.id.content)).getChildAt(0);
        // The page URL is loaded only after work that may finish on a worker thread, so the test
        // waits rather than reading it at once.
        await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(page).getLastLoadedUrl() != null; }
        });
        // the user's part: the authorize page, and a tap on its link
        InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream();
        // With "\A" as the delimiter, the whole stream is one token, so next() returns the full
        // page.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The first href in the page is taken as the authorize link.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // The link comes HTML-escaped, so "&amp;" is turned back into "&" first; a true return
        // means the client handles the callback itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1).replace("&amp;", "&")));
        await(new Callable<Boolean>() {
            public Boolean call() { return oauth.isFinishing(); }
        });

        // The server keeps users by name, and DEFAULT_NAME is the one this login produces.
        TwitterHandler.User user = TwitterHandler.users.get(TwitterHandler.DEFAULT_NAME);
        assertEquals(user.token, AppPreferences.getTwAccessToken(""));
        assertEquals(user.secret, AppPreferences.getTwAccessSecret(""));
        // Pausing and resuming makes the screen re-read the login state; the test expects it to
        // finish and show the handle.
        controller.pause().resume();
        assertTrue(account.isFinishing());
        assertEquals("Logged in as @juno_user", ((TextView) account.findViewById(R.id.sns_account_title)).getText().toString());

        account = Robolectric.buildActivity(AccountTW.class).setup().get();
        account.findViewById(R.id.sns_login).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppPreferences.getTwLogin(false));
        assertEquals("", AppPreferences.getTwAccessToken(""));
        assertEquals("", ((TextView) account.findViewById(R.id.sns_account_title)).getText().toString());
    }
}
