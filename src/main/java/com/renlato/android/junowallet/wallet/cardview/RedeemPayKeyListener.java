/*
 * Key handler for the pay amount field: Enter or D-pad center runs Redeem.validateAmount once per
 * press, on key-down, and is consumed on key-up too; other keys fall through.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.KeyEvent;
import android.view.View;

class RedeemPayKeyListener implements View.OnKeyListener {
    final Redeem redeem;

    RedeemPayKeyListener(Redeem redeem) {
        this.redeem = redeem;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                redeem.validateAmount();
            return true;
        }
        return false;
    }
}
