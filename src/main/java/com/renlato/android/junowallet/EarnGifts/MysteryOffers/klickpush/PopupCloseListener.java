package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.view.View;

/**
 * Class to close the dialog popup on click of cross image.
 */
class PopupCloseListener implements View.OnClickListener{

    final SnapRewardsDialog popup;

    PopupCloseListener(SnapRewardsDialog popup) {
        this.popup=popup;
    }

    /**
     * Cancelling first matters, or onFinish would still call dismiss when the ten seconds run out.
     */
    @Override
    public void onClick(View view) {


        //Cancel the auto-close timer
        popup.timer.cancel();
        //Finish popup
        popup.dismiss();
    }
}
