/*
 * Key handler for the card number field. On Enter or D-pad center with a non-blank number, it
 * rewrites the field through setFormattedNumber, then moves focus to the pin field.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.KeyEvent;
import android.view.View;

import com.renlato.android.junowallet.Util.JunoUtil;

class EditCardSecondKeyListener implements View.OnKeyListener {
    final EditCard editCard;

    EditCardSecondKeyListener(EditCard editCard) {
        this.editCard = editCard;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if ((keyEvent.getAction() == KeyEvent.ACTION_UP || keyEvent.getAction() == KeyEvent.ACTION_DOWN))
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    if (!JunoUtil.isBlank(editCard.getNumberInput())) {
                        // Formatting runs before the focus change, so the field already shows the
                        // formatted value when the user leaves it. Blank input is not formatted
                        // and focus stays put, though the key is still consumed.
                        editCard.setFormattedNumber(editCard.getNumberInput());
                        editCard.pinField.requestFocus();
                    }
                }
                return true;

            default:
                break;
            }

        return false;
    }
}
