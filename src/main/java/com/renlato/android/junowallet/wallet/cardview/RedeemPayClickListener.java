/*
 * Empties the Redeem screen's pay amount field each time the view it listens on is tapped.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.View;

class RedeemPayClickListener implements View.OnClickListener {
    final Redeem redeem;

    RedeemPayClickListener(Redeem redeem) {
        this.redeem = redeem;
    }

    @Override
    public void onClick(View view) {
        redeem.payValueField.setText("");
    }
}
