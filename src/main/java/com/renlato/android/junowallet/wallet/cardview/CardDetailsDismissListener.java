/*
 * When the dialog is dismissed, by a button or any other way, it shows the card content again if
 * the card is not valid. A valid card leaves the screen as it is.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.content.DialogInterface;

class CardDetailsDismissListener implements DialogInterface.OnDismissListener {
	final CardDetailsScreen cardDetailsScreen;

	CardDetailsDismissListener(CardDetailsScreen cardDetailsScreen) {
		this.cardDetailsScreen = cardDetailsScreen;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (!cardDetailsScreen.cardInfo.isValid())
			cardDetailsScreen.showCardContent();
	}
}
