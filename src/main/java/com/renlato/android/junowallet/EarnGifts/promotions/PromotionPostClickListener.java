/*
 * Posts the promotion on screen through the activity's facebookController. It passes the image
 * URL, title, a localized description, an empty string and a fixed type string.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.view.View;

import com.renlato.android.junowallet.Util.localization.Localizer;

class PromotionPostClickListener implements View.OnClickListener {

    final PromotionDetailsActivity activity;

    PromotionPostClickListener(PromotionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Makes the same call as PromotionPostRunnable, triggered here by a button click.
        activity.facebookController.postObject(activity,
                                   activity.promotion.getImageUrl(),
                                   activity.promotion.getTitle(),
                                   Localizer.getString("rewards_promo_desc"),
                                                       "",
                                                       "junowallet_app:promotion");
    }

}
