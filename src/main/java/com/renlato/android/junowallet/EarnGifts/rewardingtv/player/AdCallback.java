/*
 * Events that AdPlayer's listeners forward to the hosting activity, each tagged with the ad's
 * position.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.player;

public interface AdCallback {
    void onAdStarted(AdConstants.AdPosition position);
    void onAdStopped(AdConstants.AdPosition position);
    void onAdError(AdConstants.AdPosition position);
}
