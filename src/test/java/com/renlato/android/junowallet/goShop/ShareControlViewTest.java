/*
 * Robolectric tests of the screen that offers to share a purchase on Twitter and Facebook. Each
 * test first clears the Facebook session, the Twitter login flag and the invite URL in signedOut,
 * then sets the login state it wants. Only after that does open() put a parsed WalletAccount into
 * the application's session and build the activity, because the screen reads both at setup. The
 * SentRequests shadow stands in for Request.executeAsync, so a Facebook post is captured rather
 * than sent. The test then answers that post by calling the request's own callback with a
 * hand-built Response.
 */
package com.renlato.android.junowallet.goShop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SNS.AccountTW;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.net.model.WalletAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.Arrays;

/** The screen BuyOneCard opens after a purchase, with the purchase in app.session as BuyOneCard leaves it. */
@RunWith(RobolectricTestRunner.class)
public class ShareControlViewTest {

    /** Facebook's servers can't be had: a Request the SDK would send is kept here for the test to answer. */
    @Implements(Request.class)
    public static class SentRequests {
        /**
         * Static so the test body can read what the shadow instance saw; each executeAsync
         * overwrites it, so it holds only the latest request.
         */
        static Request last;
        /**
         * Robolectric injects the Request this shadow is attached to, which is the object the SDK
         * built with the graph path, method, parameters and callback.
         */
        @RealObject Request request;

        @Implementation
        protected RequestAsyncTask executeAsync() {
            // Capturing here instead of running the real method keeps the request off the network
            // and leaves its callback for the test to fire.
            last = request;
            return null;
        }
    }

    private ShareControlView open() {
        WalletAccount purchase = new WalletAccount();
        purchase.loadFrom("status=200&balance=1000&currencyCode=USD&conversionRate=1.0&name=Book%20Nook"
                + "&shareBody=I%20got%20a%20card&logo_image=http%3A%2F%2F127.0.0.1%2Flogo.png");
        ((JunoWalletApp) RuntimeEnvironment.getApplication()).session = purchase;
        // setup() drives the activity through create, start and resume, so the layout and the
        // check images already reflect the login state when this returns.
        return Robolectric.buildActivity(ShareControlView.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareControlView.class)).setup().get();
    }

    private static int checkOf(ShareControlView view, int id) {
        // Compares check images by the drawable resource they were inflated from, not by pixels,
        // so asserts can name R.drawable ids directly.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Before
    public void signedOut() {
        // Null active session means Facebook counts as signed out for the next open().
        Session.setActiveSession(null);
        AppPreferences.setTwLogin(false);
        AppPreferences.setUserInviteUrl("http://127.0.0.1/i/7");
    }

    @Test
    public void togglesAskForTheNetworksLoginAndFlipTheCheckmarks() {
        ShareControlView view = open();
        // A balance of 1000 at conversion rate 1.0 shows as $10.00, followed by the decoded vendor
        // name.
        assertEquals("$10.00 Book Nook", ((TextView) view.findViewById(R.id.success_item)).getText().toString());

        // While signed out, a toggle tap starts the network's login screen instead of changing a
        // checkmark.
        view.findViewById(R.id.tw_group).performClick();
        assertEquals(AccountTW.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.fb_group).performClick();
        assertEquals("com.facebook.LoginActivity", shadowOf(view).getNextStartedActivity().getComponent().getClassName());

        AppPreferences.setTwLogin(true);
        // Reopened because the Twitter flag is only read when the screen is built; the old
        // instance would still show the signed-out state.
        view = open();
        assertEquals(R.drawable.check_mark, checkOf(view, R.id.tw_check));
        view.findViewById(R.id.tw_group).performClick();
        // A second tap on a checked toggle turns it back to the empty box without starting any
        // login.
        assertEquals(R.drawable.check_box, checkOf(view, R.id.tw_check));
    }

    /**
     * The Config instruments the com.facebook package so the SentRequests shadow can take over
     * Request.executeAsync in this test only.
     */
    @Test
    @Config(instrumentedPackages = "com.facebook", shadows = SentRequests.class)
    public void aFacebookWallPostSendsTheGivenFields() throws Exception {
        // the SDK's part: a session opened with publish permission
        Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(),
                AccessToken.createFromExistingAccessToken("token", null, null, AccessTokenSource.TEST_USER,
                        Arrays.asList("publish_actions")), null);
        ShareControlView view = open();
        // An open session that carries publish_actions makes the Facebook toggle start out
        // checked.
        assertEquals(R.drawable.check_mark, checkOf(view, R.id.fb_check));
        // Share builds the wall post and hands it to executeAsync, where the shadow stores it in
        // SentRequests.last.
        view.findViewById(R.id.share_yes_btn).performClick();

        Request sent = SentRequests.last;
        assertEquals("me/feed", sent.getGraphPath());
        assertEquals(HttpMethod.POST, sent.getHttpMethod());
        Bundle p = sent.getParameters();
        // The message ends with the invite URL set in signedOut, after the same amount and vendor
        // text the success line shows.
        assertEquals("I just got a $10.00 Book Nook gift card with JunoWallet! http://127.0.0.1/i/7", p.getString("message"));
        assertEquals("GiftPocket for Android", p.getString("name"));
        assertEquals("http://127.0.0.1/logo.png", p.getString("picture"));
        assertEquals("http://www.giftpocket.example", p.getString("link"));
        assertEquals("Book Nook", p.getString("caption"));
        assertEquals("Keep your gift cards on your phone and earn free gift cards with JunoWallet.", p.getString("description"));

        // the SDK's part: Facebook's answer
        Constructor<Response> reply = Response.class.getDeclaredConstructor(Request.class, HttpURLConnection.class,
                String.class, GraphObject.class, boolean.class);
        // Response's constructor is not public, so reflection is needed to build the reply the SDK
        // would have created.
        reply.setAccessible(true);
        // A reply with no error and a post id sends the callback down its success path.
        sent.getCallback().onCompleted(reply.newInstance(sent, null, "{\"id\":\"1_2\"}", GraphObject.Factory.create(), false));
        // Running the queued main-looper work lets the success dialog be created before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Posted successfully.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
