/*
 * Opens the share chooser for the promotion details screen.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.view.View;

import com.renlato.android.junowallet.SNS.ShareUtils;

class PromotionShareClickListener implements View.OnClickListener {

    final PromotionDetailsActivity activity;

    PromotionShareClickListener(PromotionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity is passed twice, in two separate argument roles, and shareBarLayout is
        // passed as the view.
        ShareUtils.showShareChooser(activity, activity, activity.shareBarLayout, ShareUtils.ShareAction.SHARE);
    }

}
