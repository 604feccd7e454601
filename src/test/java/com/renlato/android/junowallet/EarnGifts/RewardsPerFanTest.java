/*
 * Registers a fan page worth 50 credits on the test server, opens a Facebook session from a test
 * token, and opens the fan-rewards screen once its list has a first item. Clicking that row must
 * open the in-app web screen on the mobile form of the page URL. Tapping the row's like button
 * must raise the account's credits by exactly the page's 50.
 */
package com.renlato.android.junowallet.EarnGifts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renlato.android.junowallet.CommonView.SimpleWeb;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import walletserver.VenueHandler;

@RunWith(RobolectricTestRunner.class)
public class RewardsPerFanTest extends SignedInTestBase {

    @Test
    public void likingAPageCreditsTheUser() throws Exception {
        // The trailing 50 is the reward the final assertion adds to the starting balance.
        VenueHandler.addFanPage("p77", "Coffee Fans", "http://www.facebook.com/coffeefans", 50);
        // The user has signed in to Facebook with the read permissions the screen asks for.
        Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(),
                AccessToken.createFromExistingAccessToken("token", null, null, AccessTokenSource.TEST_USER,
                        Arrays.asList("user_likes", "email", "user_birthday")), null);
        final RewardsPerFan screen = Robolectric.buildActivity(RewardsPerFan.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list);
        // The list fills after a server reply, so the adapter and its first item are polled before
        // any row is built.
        await(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null && list.getAdapter().getItem(0) != null; }
        });
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(SimpleWeb.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.facebook.com/coffeefans", page.getStringExtra("url"));

        // Read just before the like, so the final check measures only this credit, whatever the
        // account held earlier.
        final int before = account.credits;
        row.findViewById(R.id.like_button).performClick();
        // Waiting for any rise and then asserting the exact sum separates when the credit arrives
        // from how much it is.
        await(new Callable<Boolean>() {
            public Boolean call() { return account.credits > before; }
        });
        assertEquals(before + 50, account.credits);
    }
}
