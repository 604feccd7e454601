/*
 * Runs the promotions screens against the test server, signing up a fresh account in each test.
 * Helpers register and store credentials, open the list the way the hub's dialog does, and open
 * one row's details. Each test then covers one feature: viewing a live promotion, earning tickets
 * by sharing through two chooser targets, sending a ticket to a followed friend picked from the
 * selector, tapping the selector's load-more row, redeeming a typed invite code, and posting a
 * winner's shipping details through an emailed link.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.widget.WebDialog;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.EarnGifts.promotions.api.MessageCallback;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionRequest;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.Types.ResultCode;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import walletserver.PromotionsHandler;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class PromotionScreensTest extends ServerTestBase {

    @Before
    public void freshProcess() {
        // RewardsData is a singleton, so lists loaded by an earlier test in the same process would
        // otherwise reach the next test's screens.
        RewardsData.getInstance().clearCategories();
        RewardsData.getInstance().clearPromotions();
    }

    /**
     * Registers on the test server and stores the returned user id, access key and secret in
     * preferences, where the screens' requests read them.
     */
    private WalletServer.Account signIn(String email) {
        WalletServer.Account a = server.register(email, "pw");
        AppPreferences.setUserIdStr(a.userId);
        AppPreferences.setAiJwAccessKey(a.accessKey);
        AppPreferences.setAiJwAccessSecret(a.secret);
        return a;
    }

    /** The promotions list as Earn Gifts opens it, once its live list has arrived. */
    private PromotionsListActivity openList() throws Exception {
        // A plain Activity hosts the dialog that openRaflitApp shows; tapping the dialog's image
        // view starts the list.
        Activity earnGifts = Robolectric.buildActivity(Activity.class).setup().get();
        JunoUtil.openRaflitApp(earnGifts);
        ShadowDialog.getLatestDialog().findViewById(R.id.jwImageView).performClick();
        Intent sent = shadowOf(earnGifts).getNextStartedActivity();
        final PromotionsListActivity list = Robolectric.buildActivity(PromotionsListActivity.class, sent).setup().get();
        // The adapter is set only once the live list has arrived, so a non-null adapter means the
        // rows are ready.
        await(new Callable<Boolean>() {
            public Boolean call() { return rows(list).getAdapter() != null; }
        });
        return list;
    }

    private static ListView rows(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private PromotionDetailsActivity openDetails(PromotionsListActivity list, int row) throws Exception {
        ListView listView = rows(list);
        // The row is clicked with a freshly built view, and the intent it starts builds the
        // details screen exactly as launched.
        listView.performItemClick(listView.getAdapter().getView(row, null, listView), row, row);
        Intent sent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(PromotionDetailsActivity.class, sent).setup().get();
    }

    @Test
    public void theListOpensALivePromotionsDetails() throws Exception {
        signIn("promo1@mail.example");
        PromotionsListActivity list = openList();
        ListView listView = rows(list);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("Coffee for a Year",
                ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.titleTxtView)).getText().toString());

        PromotionDetailsActivity details = openDetails(list, 0);
        assertEquals("Coffee for a Year", text(details, R.id.titleTxtView));
        assertTrue(text(details, R.id.descDetailsTxtView).contains("#1"));
        assertEquals(android.view.View.VISIBLE, details.findViewById(R.id.slideLayout).getVisibility());
    }

    private static ResolveInfo shareTarget(String packageName, String label) {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = packageName;
        target.activityInfo.name = packageName + ".Composer";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = packageName;
        target.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
        return target;
    }

    /** Taps Share and the chooser's target of that package. */
    private static void share(PromotionDetailsActivity details, String packageName) {
        details.findViewById(R.id.shareInviteBtn).performClick();
        // The chooser is a popup window, not an activity, so its grid is read from the latest
        // popup the shadow application recorded.
        GridView targets = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        for (int i = 0; i < targets.getCount(); i++) {
            if (((ResolveInfo) targets.getItemAtPosition(i)).activityInfo.packageName.equals(packageName)) {
                // A click by position with a null view reaches the grid's item listener; each
                // entry whose package matches is clicked.
                targets.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void sharesEarnTicketsThatTheListsShow() throws Exception {
        signIn("promo2@mail.example");
        // Set to 1 before any screen opens, so shares on the details screen earn tickets.
        AppPreferences.setEnableEarnRaffleByShare(1);
        shareTarget("com.twitter.android", "Twitter");
        shareTarget("com.facebook.katana", "Facebook");

        PromotionsListActivity list = openList();
        final PromotionDetailsActivity details = openDetails(list, 0);
        share(details, "com.twitter.android");
        // The chosen target is launched for result; returning RESULT_OK with no data counts as a
        // completed share and must raise the ticket count to "1".
        ShadowActivity.IntentForResult sent = shadowOf(details).getNextStartedActivityForResult();
        assertEquals("com.twitter.android", sent.intent.getComponent().getPackageName());
        shadowOf(details).receiveResult(sent.intent, Activity.RESULT_OK, null);
        await(new Callable<Boolean>() {
            public Boolean call() { return "1".equals(text(details, R.id.myTicketsCountBtn)); }
        });

        // Facebook: the feed dialog opens, and its completed post earns the next ticket.
        share(details, "com.facebook.katana");
        Bundle posted = new Bundle();
        posted.putString("post_id", "1_2");
        ((WebDialog) ShadowDialog.getLatestDialog()).getOnCompleteListener().onComplete(posted, null);
        await(new Callable<Boolean>() {
            public Boolean call() { return "2".equals(text(details, R.id.myTicketsCountBtn)); }
        });
        ListView listView = rows(list);
        String entries = ((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.entriesTxtView)).getText().toString();
        // Both tickets belong to this user, so the user's count and the total both read 2 in the
        // freshly built list row.
        assertEquals("2 My Tickets/2 all tickets", entries);

        details.findViewById(R.id.myTicketsBtn).performClick();
        TicketListActivity tickets = Robolectric.buildActivity(TicketListActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ListView ticketRows = rows(tickets);
        assertEquals(2, ticketRows.getAdapter().getCount());
        TextView ticketId = (TextView) ticketRows.getAdapter().getView(0, null, ticketRows).findViewById(R.id.ticketIdTxtView);
        // Ticket ids must begin with the localized raffle_ticket string.
        assertTrue(ticketId.getText().toString().startsWith(tickets.getString(R.string.raffle_ticket)));
    }

    /** A caller of the server requests that the tests make for the user before the screens run. */
    public static class Caller extends Activity implements MessageCallback, GiftListCallback {
        /**
         * Set by either callback when a reply arrives and cleared by call(), so one Caller can
         * wait on several requests in turn.
         */
        boolean done;
        /**
         * Holds the code of the latest onResult; onGiftsLoaded leaves it unchanged.
         */
        ResultCode code;
        public void onResult(ResultCode c, String message) { code = c; done = true; }
        public void onGiftsLoaded(ArrayList<GiftRecord> gifts) { done = true; }
    }

    /**
     * Waits for the Caller's pending request and then clears done; requests must therefore be
     * issued one at a time, each followed by call().
     */
    private void call(final Caller c) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() { return c.done; }
        });
        c.done = false;
    }

    @Test
    public void aPickedFriendIsSentATicket() throws Exception {
        WalletServer.Account friend = server.register("promo-friend@mail.example", "pw");
        signIn("promo3@mail.example");
        Caller c = Robolectric.buildActivity(Caller.class).setup().get();
        // Following the friend on the server is what puts them in the selector's list later.
        new ApiClient(c).follow(friend.userId);
        call(c);

        PromotionDetailsActivity details = openDetails(openList(), 0);
        details.findViewById(R.id.selectBtn).performClick();
        ShadowActivity.IntentForResult select = shadowOf(details).getNextStartedActivityForResult();
        // The selector is started for result with request code 100; the same intent is passed back
        // through receiveResult below.
        assertEquals(100, select.requestCode);
        final FriendSelectorActivity selector = Robolectric.buildActivity(FriendSelectorActivity.class, select.intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() { return rows(selector).getAdapter() != null; }
        });
        ListView friends = rows(selector);
        // Picking a friend must leave exactly one promotion item in RewardsData, whose image URL
        // field holds the friend's user id.
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return RewardsData.getInstance().getPromotionItems() != null && RewardsData.getInstance().getPromotionItems().size() == 1;
            }
        });
        assertEquals(friend.userId, RewardsData.getInstance().getPromotionItems().get(0).getImageUrl());
        assertTrue(((com.renlato.android.junowallet.friend.FriendItem) friends.getAdapter().getItem(0)).isSelected());

        shadowOf(details).receiveResult(select.intent, Activity.RESULT_OK, null);
        // The count is checked right after receiveResult, with no wait.
        assertEquals("1", text(details, R.id.myTicketsCountBtn));
    }

    @Test
    public void tappingTheLoadMoreRowPicksNoFriend() throws Exception {
        signIn("promo6@mail.example");
        Caller c = Robolectric.buildActivity(Caller.class).setup().get();
        // 25 followed friends are expected to show as 26 rows, the last being the load-more row
        // that row 25 taps.
        for (int i = 0; i < 25; i++) {
            new ApiClient(c).follow(server.register("promo-page" + i + "@mail.example", "pw").userId);
            call(c);
        }
        PromotionDetailsActivity details = openDetails(openList(), 0);
        details.findViewById(R.id.selectBtn).performClick();
        final FriendSelectorActivity selector = Robolectric.buildActivity(FriendSelectorActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() { return rows(selector).getAdapter() != null; }
        });
        ListView friends = rows(selector);
        assertEquals(26, friends.getAdapter().getCount());
        friends.performItemClick(friends.getAdapter().getView(25, null, friends), 25, 25);
        // Idling runs whatever the tap posted; a null or empty item list afterwards means no
        // friend was picked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(RewardsData.getInstance().getPromotionItems() == null || RewardsData.getInstance().getPromotionItems().isEmpty());
    }

    @Test
    public void aTypedInviteCodeIsCheckedBeforeItEarnsATicket() throws Exception {
        WalletServer.Account friend = server.register("promo-typed@mail.example", "pw");
        signIn("promo5@mail.example");
        PromotionDetailsActivity details = openDetails(openList(), 0);
        details.findViewById(R.id.selectBtn).performClick();
        FriendSelectorActivity selector = Robolectric.buildActivity(FriendSelectorActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
        TextView code = (TextView) selector.findViewById(R.id.inviteEdtText);

        code.setText("J!");
        selector.findViewById(R.id.redeemBtn).performClick();
        // Only the main looper is idled, with no server wait, so the failure dialog for this
        // malformed code must come from a check inside the app.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(selector.getSupportFragmentManager().findFragmentByTag("failure_dialog") != null);

        // A valid code is "JW" followed by the friend's user id; redeeming it clears the field and
        // adds that friend as the one promotion item.
        code.setText("JW" + friend.userId);
        selector.findViewById(R.id.redeemBtn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return RewardsData.getInstance().getPromotionItems() != null && RewardsData.getInstance().getPromotionItems().size() == 1;
            }
        });
        assertEquals("", code.getText().toString());
        assertEquals(friend.userId, RewardsData.getInstance().getPromotionItems().get(0).getImageUrl());
    }

    @Test
    public void aWinnersPrizeClaimPostsTheShippingDetails() throws Exception {
        WalletServer.Account me = signIn("promo4@mail.example");
        // The promotion is created, given a reward code, redeemed by this user and only then
        // ended, so the user holds a ticket in an ended promotion.
        String promo = PromotionsHandler.addPromotion(server, "Headphones", "Win headphones.", "Book Nook", "", 1, 1);
        PromotionsHandler.addRewardCode(server, "HEAD-123", promo);
        Caller c = Robolectric.buildActivity(Caller.class).setup().get();
        new PromotionRequest(c).submit("HEAD-123");
        call(c);
        assertEquals(ResultCode.RESPONSE_SUCCESS, c.code);
        PromotionsHandler.endPromotion(server, promo);

        PromotionsListActivity list = openList();
        // Switches the list to navigation item 1, where the ended promotion is expected as row 0
        // after the looper idles.
        list.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final PromotionDetailsActivity details = openDetails(list, 0);
        assertEquals("Headphones", text(details, R.id.titleTxtView));
        details.findViewById(R.id.claimBtn).performClick();
        // Claiming starts the shipping screen only after a server reply, so the test peeks until
        // an intent is queued.
        await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(details).peekNextStartedActivity() != null; }
        });
        Intent shipping = shadowOf(details).getNextStartedActivity();
        assertEquals(promo, shipping.getStringExtra("promo_id"));

        final PromotionsShippingDetailsActivity form = Robolectric.buildActivity(PromotionsShippingDetailsActivity.class,
                shipping).setup().get();
        ((TextView) form.findViewById(R.id.nameEdt)).setText("Ann Lee");
        ((TextView) form.findViewById(R.id.addressEdt)).setText("1 Elm St $2");
        ((TextView) form.findViewById(R.id.countryEdt)).setText("US");
        // Next must finish the form and start an ACTION_SEND intent whose text holds a link on the
        // test server.
        form.findViewById(R.id.nextBtn).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() { return form.isFinishing(); }
        });
        Intent mail = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The link runs from the first occurrence of the server's base URL to the next whitespace,
        // so any text after it in the body is dropped.
        String link = body.substring(body.indexOf(server.baseUrl())).split("\\s")[0];

        // Opening the link is what files the claim; the stream is closed unread.
        InputStream page = new URL(link).openStream();
        page.close();
        // Claims accumulate in a shared list across tests, so the last entry is the one this test
        // filed.
        Map<String, String> claim = PromotionsHandler.claims.get(PromotionsHandler.claims.size() - 1);
        assertEquals(me.userId, claim.get("userId"));
        assertEquals("Ann Lee", claim.get("shippingName"));
        // The "$" in the address checks that the value survives being carried in the link
        // unchanged.
        assertEquals("1 Elm St $2", claim.get("shippingAddress"));
        assertEquals("US", claim.get("shippingCountry"));
    }
}
