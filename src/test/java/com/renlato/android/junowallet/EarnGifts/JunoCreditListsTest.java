package com.renlato.android.junowallet.EarnGifts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;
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
        final Activity list = Robolectric.buildActivity(screen, intent).setup().get();
        final int[] rows = new int[2];
        await(new Callable<Boolean>() {
            public Boolean call() { return (rows[0] = count(list, listId)) > 0; }
        });
        // Showing the load-more row asks for the next page.
        ListAdapter adapter = ((ListView) list.findViewById(listId)).getAdapter();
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
        return n > 0 && adapter.getItem(n - 1) == null ? n - 1 : n;
    }

    @Test
    public void creditHistoryAndLeaderboardPage() throws Exception {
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
        assertEquals(25, history[0]);
        assertEquals(30, history[1]);

        Activity leaders = Robolectric.buildActivity(JunoCreditLeaders.class).setup().get();
        int[] fans = pages(leaders, R.id.leaderboard_fans, UsersMessages.class, R.id.user_board_list);
        assertEquals(25, fans[0]);
        assertEquals(30, fans[1]);
    }
}
