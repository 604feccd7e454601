/*
 * Paired with the AdImpression name in AdPlayer.attachAd; it only hides the progress bar, leaving
 * the ad view showing and sending no callback.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.player;

import android.view.View;

import com.renlato.android.junowallet.Util.LogUtil;

class AdImpressionListener implements com.misavo.library.h.b {
    final AdPlayer player;
    AdImpressionListener(AdPlayer player) {
        this.player = player;
    }

    @Override
    public void a(com.misavo.library.h.a_2 event) {
        LogUtil.debug(player.tag, "VPAID Event AdImpression");
        player.progressBar.setVisibility(View.GONE);
    }
}
