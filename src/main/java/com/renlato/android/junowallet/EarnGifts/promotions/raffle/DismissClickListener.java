/*
 * Click handler that closes the EarnedTicketDialog it was built with. The dialog attaches it to
 * its own dismiss button.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.raffle;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final EarnedTicketDialog dialog;

    DismissClickListener(EarnedTicketDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    };

}
