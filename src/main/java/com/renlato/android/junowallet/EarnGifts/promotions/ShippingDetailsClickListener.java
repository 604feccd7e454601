/*
 * Handles a tap on the shipping details form: when the host activity reports the form as filled it
 * asks the activity to submit, and otherwise it shows a localized alert dialog about missing data.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.view.View;

import com.renlato.android.junowallet.Util.NoticeDialogFragment;
import com.renlato.android.junowallet.Util.localization.Localizer;

class ShippingDetailsClickListener implements View.OnClickListener {

    final PromotionsShippingDetailsActivity activity;

    ShippingDetailsClickListener(PromotionsShippingDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isFormFilled()) {
            activity.submitShippingDetails();
        } else {
            NoticeDialogFragment dialog =
                    NoticeDialogFragment.newDialog(Localizer.getString("incomplete"),
                            Localizer.getString("missing_data"), android.R.drawable.ic_dialog_alert, Localizer.getString("dismiss"));
            // The dialog is shown through the activity's support fragment manager under the tag
            // failure_dialog, and nothing is submitted in this branch.
            dialog.show(activity.getSupportFragmentManager(), "failure_dialog");
        }
    }

}
