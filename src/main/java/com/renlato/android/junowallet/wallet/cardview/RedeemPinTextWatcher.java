/*
 * Text watcher on the PIN field that hands the text to Redeem.submitSale whenever an edit leaves
 * exactly four characters, so deleting a digit and retyping it submits again.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.text.Editable;
import android.text.TextWatcher;

class RedeemPinTextWatcher implements TextWatcher {
    final Redeem redeem;

    RedeemPinTextWatcher(Redeem redeem) {
        this.redeem = redeem;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The fourth PIN digit sends the sale.
        if (s.length() == 4)
            redeem.submitSale(s.toString());
    }
}
