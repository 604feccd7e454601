/*
 * Paired with the AdStopped name in AdPlayer.attachAd. Tears the ad down the same way the error
 * listener does, hiding the views and dropping adView, then reports onAdStopped with the stored
 * position.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.player;

import android.view.View;

import com.renlato.android.junowallet.Util.LogUtil;

class AdStoppedListener implements com.misavo.library.h.b {
    final AdPlayer player;
    AdStoppedListener(AdPlayer player) {
        this.player = player;
    }

    @Override
    public void a(com.misavo.library.h.a_2 event) {
        LogUtil.debug(player.tag, "VPAID Event AdStopped");
        player.progressBar.setVisibility(View.GONE);
        player.container.setVisibility(View.GONE);
        player.container.removeView(player.adView);
        player.adView = null;
        player.callback.onAdStopped(player.position);
    }
}
