/*
 * Key handler for the card edit's balance field: Enter or D-pad center hides the keyboard on
 * key-down, and any other key passes through.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.KeyEvent;
import android.view.View;

class EditCardFifthKeyListener implements View.OnKeyListener {
    private final EditCard editCard;

    EditCardFifthKeyListener(EditCard editCard2) {
        editCard = editCard2;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER) {
            // The balance is the last field, so key-down only hides the keyboard.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                editCard.hideKeyboard(view);
            // Consuming key-up too keeps the release from reaching other handlers.
            return true;
        }
        return false;
    }
}
