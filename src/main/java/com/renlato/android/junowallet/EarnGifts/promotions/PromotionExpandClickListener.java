/*
 * Opens and closes the entry section of PromotionDetailsActivity, using the activity's pending
 * flag as the current state.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.view.View;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

class PromotionExpandClickListener implements View.OnClickListener {

    final PromotionDetailsActivity activity;

    PromotionExpandClickListener(PromotionDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // toggle enter fields visibility
        if (!activity.pending) {
            activity.enterButton.setText(Localizer.getString("close"));
            activity.enterButton.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.down_arrow, 0);
            activity.buttonLayout.setVisibility(View.VISIBLE);
            activity.inviteDescTextView.setVisibility(View.VISIBLE);
        }
        else {
            activity.enterButton.setText(Localizer.getString("enter"));
            activity.enterButton.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.up_arrow, 0);
            activity.buttonLayout.setVisibility(View.GONE);
            activity.inviteDescTextView.setVisibility(View.GONE);
        }
        // Flipped after the views change, so the next click takes the other branch.
        activity.pending = activity.pending ? false : true;
    }

}
