/*
 * Robolectric tests of the credit and points lists against the test server. pages opens a list
 * screen from a tapped row, waits for its first page, asks for the next and returns both row
 * counts, with count leaving out the trailing load-more row. The first test seeds 30 credits for
 * the account and 30 fan accounts, then checks the summary and two pages each of history and
 * leaders. The second seeds venue check-ins and checks the points lists reached from My Account
 * and from another member's profile, and that tapping a row refreshes its balance.
 */
package com.renlato.android.junowallet.EarnGifts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Setting.MyAccount;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.connect.UserProfile;
import com.renlato.android.junowallet.connect.UsersMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import walletserver.VenueHandler;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class JunoCreditListsTest extends SignedInTestBase {

    /** Taps a row of the host, opens the list screen it starts, and returns the rows of its first and second page. */
    private int[] pages(Activity host, int row, Class<? extends Activity> screen, final int listId) throws Exception {
        host.findViewById(row).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen's first page request goes out here.
        final Activity list = Robolectric.buildActivity(screen, intent).setup().get();
        // An array so the callbacks can store counts: index 0 is the first page, index 1 after
        // load-more.
        final int[] rows = new int[2];
        await(new Callable<Boolean>() {
            public Boolean call() { return (rows[0] = count(list, listId)) > 0; }
        });
        // Showing the load-more row asks for the next page.
        ListAdapter adapter = ((ListView) list.findViewById(listId)).getAdapter();
        // Asking the adapter for the last position's view, with no convertView, is enough; nothing
        // is added to the screen.
        adapter.getView(adapter.getCount() - 1, null, (ListView) list.findViewById(listId));
        await(new Callable<Boolean>() {
            public Boolean call() { return (rows[1] = count(list, listId)) > rows[0]; }
        });
        return rows;
    }

    /** Rows of the list, without a load-more row. */
    private static int count(Activity screen, int listId) {
        ListAdapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
        int n = adapter == null ? 0 : adapter.getCount();
        // A null last item is the load-more row: 25 rows plus it give 26 items and a count of 25;
        // an adapter with no items gives 0.
        return n > 0 && adapter.getItem(n - 1) == null ? n - 1 : n;
    }

    @Test
    public void creditHistoryAndLeaderboardPage() throws Exception {
        // Each round gives the account one credit, 10 to 39 in turn, and registers a fan with one
        // credit of 100 to 129.
        for (int i = 0; i < 30; i++) {
            VenueHandler.addCredit(server, account.userId, "RPI", 10 + i, "Install " + i, "", "");
            WalletServer.Account fan = server.register("fan" + i + "@mail.example", "pw");
            VenueHandler.addCredit(server, fan.userId, "RPF", 100 + i, "Fan " + i, "", "");
        }
        // The balance reply stores the credits (cents); the summary shows them as dollars: 10 + ... + 39 = 735 cents.
        as(account, client -> client.getUserBalance(null, null, null, true));
        Activity summary = Robolectric.buildActivity(JunoCreditHistorySummary.class).setup().get();
        assertEquals("$7.35", ((TextView) summary.findViewById(R.id.engagements_value)).getText().toString());
        int[] history = pages(summary, R.id.engagements, JunoCreditHistoryList.class, R.id.point_bal_list);
        // The first page holds 25 rows; the second brings the total to all 30 entries.
        assertEquals(25, history[0]);
        assertEquals(30, history[1]);

        Activity leaders = Robolectric.buildActivity(JunoCreditLeaders.class).setup().get();
        int[] fans = pages(leaders, R.id.leaderboard_fans, UsersMessages.class, R.id.user_board_list);
        assertEquals(25, fans[0]);
        assertEquals(30, fans[1]);
    }

    @Test
    public void venuePointsFromMyAccountAndFromAMembersProfileAndARowAsksItsBalanceAgain() throws Exception {
        VenueHandler.checkIn(account.userId, "901", "Cafe Roma", "1 Main St", 15);
        // nanoTime makes the address differ on each run.
        WalletServer.Account bob = server.register("bob" + System.nanoTime() + "@mail.example", "pw");
        VenueHandler.checkIn(bob.userId, "903", "Tea Hut", "3 Low St", 8);

        // Each list heads its points with the points balance of the balance reply.
        Activity mine = Robolectric.buildActivity(MyAccount.class).setup().get();
        await(() -> ((TextView) mine.findViewById(R.id.credits)).length() > 0);
        mine.findViewById(R.id.junopoints).performClick();
        Activity points = Robolectric.buildActivity(JunoCreditHistoryList.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("15", ((TextView) points.findViewById(R.id.point_balance)).getText().toString());
        final ListView rows = (ListView) points.findViewById(R.id.point_bal_list);
        // One check-in gives one row.
        await(() -> count(points, R.id.point_bal_list) == 1);
        assertEquals("Cafe Roma", text(rows, R.id.point_bal_name));
        assertEquals("15", text(rows, R.id.point_bal_balance));
        // A second check-in of 5 at the same venue takes it to 20 on the server; the row still
        // shows 15 until it is tapped.
        VenueHandler.checkIn(account.userId, "901", "Cafe Roma", "1 Main St", 5);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The tap asks the server again, and the row must show 15 + 5 = 20.
        await(() -> text(rows, R.id.point_bal_balance).equals("20"));

        Activity profile = Robolectric.buildActivity(UserProfile.class, new Intent().putExtra("userID", bob.userId)
                .putExtra("name", "bob")).setup().get();
        await(() -> ((TextView) profile.findViewById(R.id.profile_credits)).length() > 0);
        profile.findViewById(R.id.profile_junopoints).performClick();
        Activity theirs = Robolectric.buildActivity(JunoCreditHistoryList.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("8", ((TextView) theirs.findViewById(R.id.point_balance)).getText().toString());
        final ListView their = (ListView) theirs.findViewById(R.id.point_bal_list);
        await(() -> count(theirs, R.id.point_bal_list) == 1);
        // The list is titled with the member's name as shown on the profile.
        assertEquals(((TextView) profile.findViewById(R.id.profile_name)).getText().toString(),
                ((TextView) theirs.findViewById(R.id.point_bal_title)).getText().toString());
        assertEquals("Tea Hut", text(their, R.id.point_bal_name));
        assertEquals("8", text(their, R.id.point_bal_balance));
    }

    /** A text of the list's first row. */
    private static String text(ListView list, int id) {
        // Built fresh with no convertView each call, so it shows the adapter's current data.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }
}
