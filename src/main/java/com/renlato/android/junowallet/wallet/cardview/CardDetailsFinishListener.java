/*
 * Dialog button handler that closes the card details activity by calling finish, whatever card the
 * screen shows.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.content.DialogInterface;

class CardDetailsFinishListener implements DialogInterface.OnClickListener {
    private final CardDetailsScreen cardDetailsScreen;

    CardDetailsFinishListener(CardDetailsScreen cardDetailsScreen) {
        this.cardDetailsScreen = cardDetailsScreen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        cardDetailsScreen.finish();
    }
}
