/*
 * Key handler for the pin field. On Enter or D-pad center with a non-blank pin, it regroups the
 * typed text with formatCardNumberGroups and moves focus to the note field.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.KeyEvent;
import android.view.View;

import com.renlato.android.junowallet.Util.JunoUtil;

class EditCardThirdKeyListener implements View.OnKeyListener {
    private final EditCard editCard;

    EditCardThirdKeyListener(EditCard editCard2) {
        editCard = editCard2;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if ((keyEvent.getAction() == KeyEvent.ACTION_UP || keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (i) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Runs only on key down, since action 1 is ACTION_UP. The up event and any blank
                // input are still consumed, so these keys never reach the field's own handling.
                if (keyEvent.getAction() != 1 && !JunoUtil.isBlank(editCard.getPinInput())) {
                    editCard.pinField.setText(JunoUtil.formatCardNumberGroups(editCard.getPinInput()));
                    editCard.noteField.requestFocus();
                }
                return true;

            default:
                break;
            }
        }
        return false;
    }
}
