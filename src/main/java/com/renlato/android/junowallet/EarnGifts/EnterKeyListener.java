/*
 * Swallows Enter and D-pad center presses in the invite-code field of its dialog, hiding that
 * dialog's soft keyboard.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener{
	
	final InviterCodeDialog dialog;
	
	EnterKeyListener(InviterCodeDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_UP) ||
				(event.getAction()== KeyEvent.ACTION_DOWN)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// Both the down and up events are consumed, but only the down event hides the
				// keyboard.
				if (event.getAction()!= KeyEvent.ACTION_UP)  {
					dialog.hideKeyboard(dialog.inviteCodeInput);
				}
				return true;
			}
		}
		return false;
	}
}
