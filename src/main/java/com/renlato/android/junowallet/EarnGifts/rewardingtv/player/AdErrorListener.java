/*
 * Paired with the AdError name in AdPlayer.attachAd. Hides the progress bar and container, removes
 * and clears adView, then reports onAdError with the stored position.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.player;

import android.view.View;

import com.renlato.android.junowallet.Util.LogUtil;

class AdErrorListener implements com.misavo.library.h.b {
    final AdPlayer player;
    AdErrorListener(AdPlayer player) {
        this.player = player;
    }

    @Override
    public void a(com.misavo.library.h.a_2 event) {
        LogUtil.debug(player.tag, "VPAID Event AdError");
        player.progressBar.setVisibility(View.GONE);
        player.container.setVisibility(View.GONE);
        player.container.removeView(player.adView);
        // With adView null, requestAd does nothing until attachAd runs again.
        player.adView = null;
        player.callback.onAdError(player.position);
    }
}
