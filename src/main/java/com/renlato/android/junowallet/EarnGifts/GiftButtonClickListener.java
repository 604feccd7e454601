/*
 * Checks the points typed into the outer screen's edit box and applies them to that screen's
 * selected gift, or shows an alert when the amount is out of range.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.view.View;

import com.renlato.android.junowallet.Util.JunoUtil;

class GiftButtonClickListener implements View.OnClickListener {

	final JunoCreditHistoryList outer;
	
	GiftButtonClickListener(JunoCreditHistoryList juraInst) {
		outer = juraInst;
	}
	
	@Override
	public void onClick(View v) {
		// The edit dialog closes before validation, so a rejected amount means reopening it.
		int points = JunoUtil.parseIntOrDefault(outer.editBox.getText().toString(), 0);
		outer.dismissEditDialog();
		// Accepts 0 through the gift's current balance inclusive; e.g. with a balance of 50, 50
		// passes and 51 alerts.
		if (points < 0 || points > outer.selectedGift.getCurrBalance()) {
			JunoUtil.showAlertDialog(outer, "Invalid Gift Points", "Please gift within your JunoPoints balance.");
		} else {
			outer.setGiftPoints(outer.selectedGift, points);
		}
	}

}
