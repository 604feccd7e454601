/*
 * Key handler for the card name field. Enter or D-pad center moves focus to the number field, but
 * only once a non-blank name has been typed.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.KeyEvent;
import android.view.View;

import com.renlato.android.junowallet.Util.JunoUtil;

class EditCardFirstKeyListener implements View.OnKeyListener {
    final EditCard editCard;

    EditCardFirstKeyListener(EditCard editCard) {
        this.editCard = editCard;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Both the down and up events of these keys are consumed, but focus moves only on the down
        // event, so one press moves focus once.
        if ((keyEvent.getAction() == KeyEvent.ACTION_UP || keyEvent.getAction() == KeyEvent.ACTION_DOWN))
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    if (!JunoUtil.isBlank(editCard.getNameInput()))
                        editCard.numberField.requestFocus();
                }
                // Returns true even when the name is blank, so the key never reaches the field's
                // default handling.
                return true;

            default:
                break;
            }

        return false;
    }
}
