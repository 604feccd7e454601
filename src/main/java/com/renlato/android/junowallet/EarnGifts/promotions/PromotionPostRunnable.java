/*
 * Wraps the promotion post call in a Runnable so it can be handed to code that runs it later. Its
 * arguments match PromotionPostClickListener.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import com.renlato.android.junowallet.Util.localization.Localizer;

class PromotionPostRunnable implements Runnable {

    final PromotionDetailsActivity activity;

    PromotionPostRunnable(PromotionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // activity.promotion is read when run, not when this object is created.
        activity.facebookController.postObject(activity,
                                   activity.promotion.getImageUrl(),
                                   activity.promotion.getTitle(),
                                   Localizer.getString("rewards_promo_desc"),
                                                       "",
                                                       "junowallet_app:promotion");
    }

}
