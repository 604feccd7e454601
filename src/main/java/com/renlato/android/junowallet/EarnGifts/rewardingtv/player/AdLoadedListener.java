/*
 * Paired with the AdLoaded name in AdPlayer.attachAd; it raises the ad view above the progress
 * bar, then calls adView's no-argument a().
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.player;

import com.renlato.android.junowallet.Util.LogUtil;

class AdLoadedListener implements com.misavo.library.h.b {
    final AdPlayer player;
    AdLoadedListener(AdPlayer player) {
        this.player = player;
    }

    @Override
    public void a(com.misavo.library.h.a_2 event) {
        LogUtil.debug(player.tag, "VPAID Event AdLoaded");
        player.adView.bringToFront();
        player.adView.a();
    }
}
