/*
 * Click handler that empties the Redeem screen's pin value field, discarding whatever was typed
 * there.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.View;

class RedeemClearListener implements View.OnClickListener {
    final Redeem redeem;

    RedeemClearListener(Redeem redeem) {
        this.redeem = redeem;
    }

    @Override
    public void onClick(View view) {
        redeem.pinValueField.setText("");
    }
}
