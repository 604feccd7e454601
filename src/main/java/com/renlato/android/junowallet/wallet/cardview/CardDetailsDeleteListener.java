/*
 * Sends a dialog button press to the card details screen's own click handler. It passes the delete
 * button view, so the same path runs as a tap on that button.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.content.DialogInterface;

import com.renlato.android.junowallet.R;

class CardDetailsDeleteListener implements DialogInterface.OnClickListener {
	final CardDetailsScreen cardDetailsScreen;

	CardDetailsDeleteListener(CardDetailsScreen cardDetailsScreen) {
		this.cardDetailsScreen = cardDetailsScreen;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		cardDetailsScreen.onClick(cardDetailsScreen.findViewById(R.id.deleteBtn));
	}
}
