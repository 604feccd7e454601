/*
 * The test checks that the offers wall opened from Rewards per task shows a page specific to each
 * signed-in user, and that taking an offer credits only that user. The setup and teardown copy the
 * SDK's static config, CONFIG_URL plus four AtomicReference fields, into a JSON object and replay
 * it afterwards, since the screen repoints that config at the server. openWall waits for both the
 * loaded page and an offers_cache write seen by a preference listener.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galtafen.sdk.GaltaFenConfig;
import com.galtafen.sdk.OffersActivity;
import com.renlato.android.junowallet.EarnGifts.RewardsPerTasks;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class GaltaFenOffersTest extends SignedInTestBase {
    private String configUrl;
    private final JSONObject config = new JSONObject();
    /**
     * Set by cacheWatch and reset on each openWall.
     */
    private final AtomicBoolean offersCached = new AtomicBoolean();
    /** Told of a fetched offers page in the same main-thread notice as the agent and the wall, which a device delivers before a user can tap. */
    private final SharedPreferences.OnSharedPreferenceChangeListener cacheWatch = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // Only a non-null value counts, so removing offers_cache does not set the flag.
            if (key.equals("offers_cache") && prefs.getString(key, null) != null) offersCached.set(true);
        }
    };

    /** GaltaFenOffers points the SDK's static config at the server: put the SDK's own values back afterwards. */
    @Before
    public void saveConfig() throws Exception {
        configUrl = GaltaFenConfig.CONFIG_URL;
        // Reads each private field by reflection and stores its current value as a string under
        // the field's name.
        for (String name : new String[] {"GET_POINTS_URL", "OFFERS_URL_PREFIX", "BASE_URL", "INTERNAL_URL_PATTERN"}) {
            Field f = GaltaFenConfig.class.getDeclaredField(name);
            f.setAccessible(true);
            config.put(name, ((AtomicReference<?>) f.get(null)).get().toString());
        }
    }

    @After
    public void restoreConfig() {
        GaltaFenConfig.CONFIG_URL = configUrl;
        // Replays the saved values through the SDK's own fromJson.
        GaltaFenConfig.fromJson(config);
    }

    private static String webPage(OffersActivity offers) {
        ViewGroup content = (ViewGroup) offers.findViewById(android.R.id.content);
        WebView web = (WebView) ((RelativeLayout) content.getChildAt(0)).getChildAt(0);
        // Stays null until loadDataWithBaseURL has run, which lets await poll it. The web view is
        // the first child of the RelativeLayout inside the content frame.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static void tapGaltaFen(RewardsPerTasks tasks) {
        ListView list = (ListView) tasks.findViewById(R.id.offers_table);
        // Position 3 of the task list is the offers wall entry.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
    }

    /** Opens GaltaFen from Rewards per task, as the signed-in user, and waits for its wall. */
    private ActivityController<OffersActivity> openWall() throws Exception {
        offersCached.set(false);
        // SharedPreferences holds its listeners weakly, so keeping cacheWatch in a field keeps it
        // registered.
        RuntimeEnvironment.getApplication().getSharedPreferences("galtafen.xml", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(cacheWatch);
        RewardsPerTasks tasks = Robolectric.buildActivity(RewardsPerTasks.class).setup().get();
        tapGaltaFen(tasks);
        Intent wall = shadowOf(tasks).getNextStartedActivity();
        assertEquals(OffersActivity.class.getName(), wall.getComponent().getClassName());
        final ActivityController<OffersActivity> offers = Robolectric.buildActivity(OffersActivity.class, wall).setup();
        await(new Callable<Boolean>() {
            // Both conditions are needed: the page alone can load before the cache is written.
            public Boolean call() { return webPage(offers.get()) != null && offersCached.get(); }
        });
        return offers;
    }

    /** Follows the wall's first offer link, as a tap on it does. */
    private static void takeFirstOffer(String page) throws Exception {
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // Undoes HTML escaping of & in the href. Opening and closing the stream sends the request
        // that credits the offer.
        new URL(link.group(1).replace("&amp;", "&")).openStream().close();
    }

    @Test
    public void eachUserGetsTheirOwnWallAndIsCreditedForTheOfferTaken() throws Exception {
        ActivityController<OffersActivity> first = openWall();
        String page = webPage(first.get());
        // The page must carry the offer and the signed-in user's own id.
        assertTrue(page, page.contains("Sign up for Daily Deals") && page.contains("user=" + account.userId));
        takeFirstOffer(page);
        // The balance after the first offer, for comparison once the second user has taken one.
        int firstCredits = account.credits;
        first.get().finish();
        // Tears the first wall down before another user signs in.
        first.pause().stop().destroy();

        WalletServer.Account second = server.register("second" + System.nanoTime() + "@mail.example", "pw");
        use(second);
        page = webPage(openWall().get());
        assertTrue(page, page.contains("user=" + second.userId));
        takeFirstOffer(page);
        // The second user's offer leaves firstCredits unchanged, and the second user gains
        // credits.
        assertEquals(firstCredits, account.credits);
        assertTrue(second.credits > 0);
    }
}
