package com.renlato.android.junowallet.EarnGifts;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeActionListener implements TextView.OnEditorActionListener {

	final EarnGifts earnGifts;

	ImeActionListener(final EarnGifts earnGifts) {

		this.earnGifts = earnGifts;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {

		boolean handled = false;
		// Done, Go and Send all redeem the code. Any other action returns false, so the system
		// applies its default handling.
		switch (actionId) {
			// when the Done button is on the keyboard
			case EditorInfo.IME_ACTION_DONE:
				// when the Go button is on the keyboard
			case EditorInfo.IME_ACTION_GO:
				// when the Send button is on the keyboard
			case EditorInfo.IME_ACTION_SEND:
				this.earnGifts.redeemRewardCode();
				handled = true;
		}
		return handled;
	}
}
