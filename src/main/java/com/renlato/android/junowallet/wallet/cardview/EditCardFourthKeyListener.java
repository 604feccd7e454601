/*
 * Key handler for the note field. Enter or D-pad center moves focus on to the balance field when
 * the note is not blank.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.KeyEvent;
import android.view.View;

import com.renlato.android.junowallet.Util.JunoUtil;

class EditCardFourthKeyListener implements View.OnKeyListener {
    private final EditCard editCard;

    EditCardFourthKeyListener(EditCard editCard2) {
        editCard = editCard2;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if ((keyEvent.getAction() == KeyEvent.ACTION_UP || keyEvent.getAction() == KeyEvent.ACTION_DOWN))
            switch (i) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Action 1 is KeyEvent.ACTION_UP, so focus moves only on key down. The up event is
                // still consumed, and a blank note keeps focus where it is.
                if (keyEvent.getAction() != 1 && !JunoUtil.isBlank(editCard.getNoteInput()))
                    editCard.balanceField.requestFocus();
                return true;

            default:
                break;
            }

        return false;
    }
}
