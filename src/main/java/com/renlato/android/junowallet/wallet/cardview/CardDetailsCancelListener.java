/*
 * Dialog button handler with an empty click action. The card details screen it holds is not
 * touched, so pressing the button changes nothing on the screen.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.content.DialogInterface;

class CardDetailsCancelListener implements DialogInterface.OnClickListener {
    private final CardDetailsScreen cardDetailsScreen;

    CardDetailsCancelListener(CardDetailsScreen cardDetailsScreen) {
        this.cardDetailsScreen = cardDetailsScreen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
