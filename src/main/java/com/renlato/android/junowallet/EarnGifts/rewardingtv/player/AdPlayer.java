/*
 * Shows a video ad inside a FrameLayout supplied by the caller and reports the ad's lifecycle to
 * the activity through AdCallback. attachAd must run first: it creates the AdView and passes it
 * five listeners, each paired with an event name. requestAd then sends the ad properties, and it
 * does nothing while adView is null. The stop and error listeners remove the view and clear
 * adView, so another attachAd is needed before the next request.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.misavo.library.AdView;

import java.util.HashMap;
import java.util.Map;

public class AdPlayer {
    final String tag = getClass().getSimpleName();

    private Activity activity;
    private static AdPlayer instance;
    AdCallback callback;
    AdView adView;
    AdConstants.AdPosition position;
    ProgressBar progressBar;
    FrameLayout container;

    private AdPlayer(Activity activity) {
        this.activity = activity;
        // The activity must implement AdCallback, or this cast throws ClassCastException.
        callback = (AdCallback) activity;
    }

    public static AdPlayer getInstance(Activity activity) {
        // Later calls ignore their activity argument and return the first instance until release()
        // clears it.
        if(instance == null) instance = new AdPlayer(activity);
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public void attachAd(FrameLayout container, ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.container = container;
        container.setVisibility(View.VISIBLE);

        adView = new AdView(activity);
        adView.setDebug(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(adView, params);
        progressBar.setVisibility(View.VISIBLE);
        // Bringing the progress bar in front of the newly added ad view keeps it visible until the
        // impression, stop or error listener hides it.
        container.bringChildToFront(progressBar);

        adView.a("AdLoaded", loadedListener);
        adView.a("AdImpression", impressionListener);
        adView.a("AdStopped", stoppedListener);
        adView.a("AdError", errorListener);
        adView.a("AdStarted", startedListener);
    }

    public void requestAd(String rewardId, String rewardTitle, AdConstants.AdPosition position, int seconds) {
        if(adView != null) {
            // The position is kept so that the started, stopped and error listeners can report it
            // later.
            this.position = position;
            Map<String, String> xmlProperties = new HashMap<String, String>();
            xmlProperties.put("LR_PUBLISHER_ID", "YOUR_PUBLISHER_ID");
            xmlProperties.put("LR_LAYOUT_SKIN_MESSAGE", "Advertisement | {COUNTDOWN} " + "seconds.");
            xmlProperties.put("LR_CONTENT", "6");
            xmlProperties.put("LR_AUTOPLAY", "0");
            xmlProperties.put("LR_VIDEO_POSITION", this.position.getValue());
            xmlProperties.put("LR_VIDEO_ID", rewardId);
            xmlProperties.put("LR_TITLE", rewardTitle);
            // The duration is sent as whole seconds in text form, for example 30 becomes 30.
            xmlProperties.put("LR_VIDEO_DURATION", String.valueOf(seconds));
            adView.a(xmlProperties);
        }
    }

    /**
     * Field initializers run before the constructor body, so these listeners exist before attachAd
     * uses them.
     */
    private final com.misavo.library.h.b loadedListener = new AdLoadedListener(this);
    private final com.misavo.library.h.b impressionListener = new AdImpressionListener(this);
    private final com.misavo.library.h.b stoppedListener = new AdStoppedListener(this);
    private final com.misavo.library.h.b errorListener = new AdErrorListener(this);
    private final com.misavo.library.h.b startedListener = new AdStartedListener(this);
}
