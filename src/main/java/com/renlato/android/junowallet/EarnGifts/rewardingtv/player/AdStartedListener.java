/*
 * Paired with the AdStarted name in AdPlayer.attachAd; it only forwards onAdStarted with the
 * position stored by the last requestAd.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.player;

import com.renlato.android.junowallet.Util.LogUtil;

class AdStartedListener implements com.misavo.library.h.b {
    final AdPlayer player;
    AdStartedListener(AdPlayer player) {
        this.player = player;
    }

    @Override
    public void a(com.misavo.library.h.a_2 event) {
        LogUtil.debug(player.tag, "VPAID Event AdStarted");
        player.callback.onAdStarted(player.position);
    }
}
