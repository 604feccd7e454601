/*
 * Publishes an action for the promotion on screen through the activity's facebookController.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.view.View;

import com.renlato.android.junowallet.Util.localization.Localizer;

class PromotionLikeClickListener implements View.OnClickListener {

    final PromotionDetailsActivity activity;

    PromotionLikeClickListener(PromotionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sends the promotion's image URL and title, a localized description and three fixed type
        // strings. promotion is read at click time, so it must be set before this button can be
        // tapped.
        activity.facebookController.publishAction(activity,
                                   activity.promotion.getImageUrl(),
                                   activity.promotion.getTitle(),
                                   Localizer.getString("rewards_promo_desc"),
                                                       "promotion",
                                                       "junowallet_app:promotion",
                                                       "junowallet_app:love");
    }

}
