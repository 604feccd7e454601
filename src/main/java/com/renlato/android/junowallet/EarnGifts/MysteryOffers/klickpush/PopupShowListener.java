/*
 * Starts the dialog's auto-close countdown when it is shown, then loads the track's large album
 * art into the cover view, passing the placeholder drawable and the placeholder width and height.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.content.DialogInterface;

import com.renlato.android.junowallet.R;

/**
 * Class to invoke the countdown timer on show of popup
 */
class PopupShowListener implements DialogInterface.OnShowListener{

    final SnapRewardsDialog popup;

    PopupShowListener(SnapRewardsDialog popup) {
        this.popup=popup;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        popup.timer.start();
        popup.imageLoader.loadImageExact(popup.track.getAlbumArtLargeUrl(), popup.coverView, R.drawable.snap_placeholder, popup.context.getResources().getDimensionPixelOffset(R.dimen.snap_plc_width), popup.context.getResources().getDimensionPixelOffset(R.dimen.snap_plc_height));
    }
}
