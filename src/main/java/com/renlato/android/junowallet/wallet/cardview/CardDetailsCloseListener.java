/*
 * Dialog button handler that closes the card details screen only when its card reports
 * isPayPalOrBitcoin. For any other card the click leaves the screen open.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.content.DialogInterface;

class CardDetailsCloseListener implements DialogInterface.OnClickListener {
    private final CardDetailsScreen cardDetailsScreen;

    CardDetailsCloseListener(CardDetailsScreen cardDetailsScreen) {
        this.cardDetailsScreen = cardDetailsScreen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (cardDetailsScreen.cardInfo.isPayPalOrBitcoin())
            cardDetailsScreen.finish();
    }
}
