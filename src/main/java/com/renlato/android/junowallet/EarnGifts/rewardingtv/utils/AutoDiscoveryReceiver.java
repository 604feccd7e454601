/*
 * Handles callbacks from the elrario AutoReceiver base class. On a match it parses a title out of
 * the callback JSON, asks RewardDispatcher for a reward with itself as the listener, and when
 * onRewardsLoaded fires it posts a notification that opens AdViewActivity with the model. The
 * matched title is kept in a field between those steps so the notification text can show it. In
 * test mode the start, failure and match callbacks also show toasts.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.elrario.sdk.AutoReceiver;
import com.elrario.sdk.FailureType;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.AdViewActivity;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsModel;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RewardsListener;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.TitleParser;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;

/**
 * Receives background TV matching callbacks from the elrario SDK, requests a reward for each match
 * and shows it as a notification.
 */
public class AutoDiscoveryReceiver extends AutoReceiver implements RewardsListener {

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Set by onMatch and read when the reward callback builds the notification; a second match
     * before that callback arrives replaces it.
     */
    private String matchedTitle = "";

    @Override
    public void onStartMatching() {
        // Toasts and stdout logging run only in test mode.
        if (AppPreferences.getTestMode(false)) {
            Toast.makeText(getContext(), "Background MAtching..", Toast.LENGTH_SHORT).show();

            System.out.println("Is Background Matching....AutoMode" + AppPreferences.getAutodiscovery());
        }
    }

    @Override
    public void onFailure(FailureType failureType) {
        if (AppPreferences.getTestMode(false)) {
            Toast.makeText(getContext(), "Failure...AutoDiscovery" + failureType.toString(), Toast.LENGTH_SHORT)
                    .show();

            System.out.println("Is Failure AutoDiscovery: " + failureType.toString());
        }
    }

    @Override
    public void onAutoDiscoveryStateChanged(boolean b) {

    }

    @Override
    public void onMatch(String json) {
        if (AppPreferences.getTestMode(false)) {
            Toast.makeText(getContext(), "CallBack:\n" + json, Toast.LENGTH_SHORT).show();
        }

        TitleParser parser = new TitleParser(getContext());
        matchedTitle = parser.parseTitle(json);
        // forceReward is false here; RewardDispatcher may answer at once with a local model or
        // later through RemoteMatcher.
        RewardDispatcher.requestReward(getContext(), this, false);

    }

    @Override
    public void onSuccess(int i) {

    }

    /**
     * Rebuilds the manager and builder on each call instead of reusing earlier ones.
     */
    private void showNotification(RewardsModel model) {

        notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(getContext());
        notificationBuilder.setContentTitle("Matched " + matchedTitle + " on TV!");
        notificationBuilder.setContentText("Click to view the Offer");
        notificationBuilder.setSmallIcon(R.drawable.icon_mini);
        notificationBuilder.setAutoCancel(true);

        notificationBuilder.setTicker("Matched " + matchedTitle + " on TV!");
        // The sound is a raw resource, addressed by an android.resource URI built from the package
        // name.
        Uri alarmSound = Uri.parse("android.resource://" + getContext().getPackageName() + "/" +
                R.raw.notification);
        notificationBuilder.setSound(alarmSound);
        // Blue ARGB light, on for 100 ms and off for 100 ms.
        notificationBuilder.setLights(0xff0000ff, 100, 100);
        // Create the intent to run on notification
        Intent notifIntent = new Intent(getContext(), AdViewActivity.class);
        // CLEAR_TOP brings an already running AdViewActivity to the front and closes activities
        // above it, instead of stacking another copy.
        notifIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // RewardsModel is Parcelable, so it goes in as an extra, though its offer field is not
        // carried.
        notifIntent.putExtra("rewards_model", model);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the newest model. FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent pendingNotifIntent = PendingIntent.getActivity(getContext(), 0, notifIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder.setContentIntent(pendingNotifIntent);
        // The id is fixed at 1001, so each new match replaces the previous notification instead of
        // adding another one.
        notificationManager.notify(1001, notificationBuilder.build());
    }

    @Override
    public void onRewardsLoaded(RewardsModel model) {
        showNotification(model);
    }
}
