/*
 * Robolectric tests drive the rewards, TV tagging and video screens against the local test server
 * from ServerTestBase, following each started intent into the next activity and handing conditions
 * to the inherited await. Before each test, the app's preferences are pointed at server URLs.
 * After each test, the static state that would otherwise carry over is reset: the ConfigManager
 * singleton, the per-key config map and the SdkHandler clock. switchTaggingOn, tagInTheBackground
 * and watchTvAt set up a tagging run, and textOf flattens a view tree into text for assertions.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrario.sdk.AutoReceiver;
import com.elrario.sdk.config.ConfigManager;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsModel;
import com.renlato.android.junowallet.EarnGifts.rewardspervideo.RewardsPerVideo;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RewardsXmlParser;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.utils.Source;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.wallet.MyJunoWallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import walletserver.SdkHandler;
import walletserver.VideoHandler;

@RunWith(RobolectricTestRunner.class)
public class RewardingTvTest extends ServerTestBase {

    /**
     * Robolectric's application context, used for preferences and system services.
     */
    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void videoServer() {
        // commit() writes synchronously, so every URL is in place before the first activity of the
        // test reads it.
        app().getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE).edit()
                .putString("youtube_api_base", server.baseUrl() + "video/youtube/v3/")
                .putString("tv_rewards_url", server.baseUrl() + "video/tvrewards.php")
                .putString("elrario_config_url", server.baseUrl() + "sdk/elrario/configs/android/0.3")
                .putString("misavo_ad_server", server.baseUrl() + "sdk/misavo/config").commit();
    }

    /** The Elrario SDK fetches its config once per process: the next test starts without it. */
    @After
    public void forgetElrarioConfig() throws Exception {
        // Clears the private static field named instance by reflection, dropping the ConfigManager
        // built during this test.
        Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Drops the config map registered by the countries test.
        SdkHandler.elrarioConfigs.remove("junowallet-tv");
        // Undoes the fixed clock set by watchTvAt.
        SdkHandler.tvClock = Clock.systemUTC();
    }

    @Test
    public void theRewardAdSavesItsRewardToTheWalletsRewardsTab() throws Exception {
        // A user id made fresh from uptimeMillis, so the saved reward belongs to a user no earlier
        // test has used.
        AppPreferences.setUserIdStr("tv-" + SystemClock.uptimeMillis());
        // The reward XML is fetched straight from the server, and nanoTime makes the uid differ on
        // every request.
        InputStream in = new URL(server.baseUrl() + "video/tvrewards.php?uid=" + System.nanoTime() + "&force=1").openStream();
        // With the \A delimiter, Scanner returns the whole stream as one token, which is parsed as
        // a TV reward.
        RewardsModel reward = new RewardsXmlParser().parseRewards(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Source.Kind.TV);
        in.close();
        // The unique suffix lets the later search of the rewards tab match only this run's reward.
        reward.setTitle(reward.getTitle() + " " + System.nanoTime());
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer registered in the shadow, getDefaultSensor below would have no
        // sensor to build the event on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        Intent open = new Intent(app(), AdViewActivity.class).putExtra("rewards_model", reward);
        AdViewActivity ad = Robolectric.buildActivity(AdViewActivity.class, open).setup().get();
        // x=30 with gravity on z gives a magnitude of about 31.6 m/s² (sqrt(900 + 96.04)), a
        // strong shake.
        SensorEvent shake = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[] {30f, 0f, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        // Runs the work posted by the sensor listener, such as the dialog fragment's commit,
        // before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment saved = (DialogFragment) ad.getSupportFragmentManager().findFragmentByTag("add_to_wallet_dialog");
        assertNotNull(saved);
        ((AlertDialog) saved.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button must start the wallet. getIntExtra defaults to 0 here, so a missing
        // tab extra fails the check.
        Intent wallet = shadowOf(ad).getNextStartedActivity();
        assertEquals(MyJunoWallet.class.getName(), wallet.getComponent().getClassName());
        assertEquals(1, wallet.getIntExtra("tab", 0));

        // The wallet is built from the exact intent that was started, so it opens on the tab that
        // intent requests.
        MyJunoWallet screen = Robolectric.buildActivity(MyJunoWallet.class, wallet).setup().get();
        ListView rewards = (ListView) screen.getSupportFragmentManager().findFragmentByTag("offers").getView().findViewById(R.id.card_table);
        boolean found = false;
        // Each row is built with a null convertView. The |= keeps found true once any row contains
        // the title.
        for (int i = 0; i < rewards.getAdapter().getCount(); i++) {
            found |= textOf(rewards.getAdapter().getView(i, null, rewards)).contains(reward.getTitle());
        }
        assertTrue(found);
    }

    /** Opens Rewarding TV in test mode and switches tagging on, which starts a matching run. */
    private ActivityController<TVTaggingActivity> switchTaggingOn() {
        // Autodiscovery starts off so that the single click below switches it on, which the assert
        // confirms.
        AppPreferences.setTestMode(true);
        AppPreferences.setAutodiscovery(false);
        // Every data source reports MediaInfo(200, 0), a 200 ms length with no preparation delay,
        // so playback needs no real media.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) { return new ShadowMediaPlayer.MediaInfo(200, 0); }
        });
        ActivityController<TVTaggingActivity> c = Robolectric.buildActivity(TVTaggingActivity.class).setup();
        c.get().findViewById(R.id.radiobtn).performClick();
        assertTrue(AppPreferences.getAutodiscovery());
        return c;
    }

    /** Switches TV tagging on and leaves the screen, so that matching goes on in the background; waits for its failure toast. */
    private ActivityController<TVTaggingActivity> tagInTheBackground() throws Exception {
        ActivityController<TVTaggingActivity> c = switchTaggingOn();
        // Pausing leaves the screen, so the run carries on in the background.
        c.pause();
        await(new Callable<Boolean>() {
            // String.valueOf turns a missing toast into "null", so the wait keeps polling instead
            // of failing with a NullPointerException.
            public Boolean call() { return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failure"); }
        });
        return c;
    }

    /** The shipped sample key, the microphone granted, and the TV server's clock at the UTC time of day given. */
    private void watchTvAt(String time) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The time must be HH:mm. For "18:30" the instant becomes ...T18:30:00Z, and every read of
        // tvClock then sees that moment.
        SdkHandler.tvClock = Clock.fixed(Instant.parse("2024-05-01T" + time + ":00Z"), ZoneOffset.UTC);
    }

    @Test
    public void aTvMatchOpensTheRewardScreenWithItsAmount() throws Exception {
        watchTvAt("18:30");
        final ActivityController<TVTaggingActivity> c = switchTaggingOn();
        // One reward in three is the local one, which shows no amount: the user switches off and on until another comes.
        Intent ad = null;
        // Up to 30 runs. The loop stops at the first non-local reward, and if all 30 are local the
        // amount check below fails.
        for (int i = 0; i < 30 && (ad == null || ((RewardsModel) ad.getParcelableExtra("rewards_model")).isLocal()); i++) {
            if (ad != null) {
                // Two clicks switch tagging off and back on, starting a new run. The guard skips
                // them on the first pass.
                c.get().findViewById(R.id.radiobtn).performClick();
                c.get().findViewById(R.id.radiobtn).performClick();
            }
            await(new Callable<Boolean>() {
                // peek leaves the intent queued, so getNextStartedActivity below takes that same
                // intent.
                public Boolean call() { return shadowOf(c.get()).peekNextStartedActivity() != null; }
            });
            ad = shadowOf(c.get()).getNextStartedActivity();
        }
        // showedToast checks every toast shown, so the match toast may come before the latest one.
        assertTrue(ShadowToast.showedToast("{\"program\":\"Evening News\"}"));
        AdViewActivity screen = Robolectric.buildActivity(AdViewActivity.class, ad).setup().get();
        assertEquals("0.5", ((TextView) screen.findViewById(R.id.mysteryLabel)).getText().toString());
    }

    @Test
    public void tvTaggingOutsideTheScheduleMatchesNothing() throws Exception {
        watchTvAt("03:00");
        ActivityController<TVTaggingActivity> c = tagInTheBackground();
        // 03:00 falls outside the schedule, so the run ends with NO_MATCH.
        assertEquals("Failure...AutoDiscoveryNO_MATCH", ShadowToast.getTextOfLatestToast());
        // The fetched config sends background matching to the test server's port.
        assertEquals(server.port(), ConfigManager.getInstance().tvServerBackgroundPort);
        // A failed match starts no activity.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void tvTaggingReportsTheFailureTypeToTheUser() throws Exception {
        // Unlike the match tests, this one never calls watchTvAt, so RECORD_AUDIO is not granted
        // and the run fails on permission.
        tagInTheBackground();
        assertEquals("Failure...AutoDiscoveryNO_AUDIO_PERMISSION", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tvTaggingRunsOnlyInTheCountriesOfTheFetchedConfig() throws Exception {
        // A configured build: its Elrario key is known to the config server, which serves the app in Canada only.
        Map<String, String> config = new HashMap<String, String>();
        // The device's country is not in this list, as the expected failure shows.
        config.put("countries_available", "CA");
        config.put("active_attempts", "4");
        SdkHandler.elrarioConfigs.put("junowallet-tv", config);
        // The token preference selects the config map registered just above.
        app().getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE).edit()
                .putString("elrario_app_token", "junowallet-tv").commit();
        tagInTheBackground();
        assertEquals("Failure...AutoDiscoveryCOUNTRY_NOT_AVAILABLE", ShadowToast.getTextOfLatestToast());
        // The "4" string from the config arrives as the int 4.
        assertEquals(4, ConfigManager.getInstance().activeAttempts);
    }

    @Test
    public void theAutoDiscoveryReceiverPostsItsNotification() throws Exception {
        AppPreferences.setTestMode(false);
        // setPackage limits the broadcast to this app, and the json title becomes part of the
        // notification title.
        app().sendBroadcast(new Intent(AutoReceiver.ACTION).setPackage(app().getPackageName()).putExtra("event", "match")
                .putExtra("json", "{\"title\":\"Evening News\"}"));
        final NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await(new Callable<Boolean>() {
            public Boolean call() { return shadowOf(manager).getNotification(1001) != null; }
        });
        Notification n = shadowOf(manager).getNotification(1001);
        assertEquals("Matched Evening News on TV!", shadowOf(n).getContentTitle().toString());
        // The notification's content intent opens the reward screen with a rewards model attached.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AdViewActivity.class.getName(), tap.getComponent().getClassName());
        assertNotNull(tap.getParcelableExtra("rewards_model"));
    }

    @Test
    public void theVideoListPagesChannelsAndVideosAndOpensAVideosDetail() throws Exception {
        // Clears the cached reward items so the list loads again from the server.
        RewardsData.getInstance().setRewardItems(null);
        VideoHandler.Channel kitchen = VideoHandler.channels.get(1);
        // channels is static, so the padding persists. The size check means a later run adds
        // nothing. Each new video is numbered by the list size when it is added, so the last one
        // is always "Older recipe 11".
        while (kitchen.videos.size() < 12) {
            VideoHandler.Video v = new VideoHandler.Video();
            v.id = "older-" + kitchen.videos.size();
            v.title = "Older recipe " + kitchen.videos.size();
            v.duration = "PT1M";
            v.channel = kitchen;
            kitchen.videos.add(v);
        }
        android.app.Activity videosRow = Robolectric.buildActivity(RewardsPerVideo.class).setup().get();
        ListView rows = (ListView) videosRow.findViewById(R.id.partners_table);
        // Row 1 of the partners table opens the channel list.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        final YoutubeChannelsListActivity channels = Robolectric.buildActivity(YoutubeChannelsListActivity.class,
                shadowOf(videosRow).getNextStartedActivity()).setup().get();
        final ListView channelList = (ListView) channels.findViewById(R.id.channelList);
        await(new Callable<Boolean>() {
            public Boolean call() { return channelList.getAdapter() != null; }
        });
        // The server's channel at index 1 shows at list position 2.
        assertEquals(4, channelList.getAdapter().getCount());
        assertEquals("Kitchen Minutes", channels.channels.get(2).getName());
        channelList.performItemClick(channelList.getAdapter().getView(2, null, channelList), 2, 2);

        final YoutubeVideosListActivity videos = Robolectric.buildActivity(YoutubeVideosListActivity.class,
                shadowOf(channels).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) videos.findViewById(R.id.gridView);
        await(new Callable<Boolean>() {
            public Boolean call() { return grid.getAdapter() != null && grid.getAdapter().getCount() > 1; }
        });
        final int firstPage = videos.videos.size();
        // first 0, visible N, total N: the last loaded item is on screen. For firstPage 10,
        // onScroll(grid, 0, 10, 10) reaches the end of the loaded list and should request the next
        // page.
        shadowOf(grid).getOnScrollListener().onScroll(grid, 0, firstPage, firstPage);
        await(new Callable<Boolean>() {
            public Boolean call() { return videos.videos.size() > firstPage; }
        });
        assertEquals("Kitchen Minutes #7", videos.videos.get(0).getTitle());
        // Index 11 holds the last padded video, so the second page has arrived.
        assertEquals("Older recipe 11", videos.videos.get(11).getTitle());

        // Grid position 1 is "#6", as the detail title shows.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(videos).getNextStartedActivity()).setup().get();
        assertEquals("Kitchen Minutes #6", ((android.widget.TextView) detail.findViewById(R.id.titleView)).getText().toString());

        // Played and done: the post-roll ad runs for the video's own length (PT2M16S), then the player closes.
        detail.findViewById(R.id.playButton).performClick();
        final YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        player.doneButton.performClick();
        await(new Callable<Boolean>() {
            // PT2M16S is 2×60+16 = 136 seconds.
            public Boolean call() { return textOf(player.frameLayout).contains("Advertisement | 136 seconds."); }
        });
        // One second short of 136 the player is still open, and the final second finishes it with
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(135));
        assertFalse(player.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(player).getResultCode());
    }

    @Test
    public void isoDurationsReadAsHoursMinutesAndSeconds() {
        // Hours appear only when non-zero, and minutes are then padded to two digits: 1h2m5s gives
        // "1:02:05", 45s gives "0:45".
        assertEquals("1:02:05", JunoUtil.formatIsoDurationHms("PT1H2M5S"));
        assertEquals("3:00", JunoUtil.formatIsoDurationHms("PT3M"));
        assertEquals("0:45", JunoUtil.formatIsoDurationHms("PT45S"));
        assertEquals("1:00:00", JunoUtil.formatIsoDurationHms("PT1H"));
        // Text that does not parse formats as "0:00".
        assertEquals("0:00", JunoUtil.formatIsoDurationHms("not a duration"));
    }

    /**
     * Recursive. A TextView or any subclass such as Button yields its text, a ViewGroup joins its
     * children's text, each followed by a space, and any other view yields "".
     */
    static String textOf(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(textOf(((android.view.ViewGroup) v).getChildAt(i))).append(' ');
        }
        return sb.toString();
    }
}
