package com.renlato.android.junowallet.wallet.cardview;

import android.content.DialogInterface;

import com.renlato.android.junowallet.Util.JunoUtil;

class CardDetailsSubmitListener implements DialogInterface.OnClickListener {
    final CardDetailsScreen cardDetailsScreen;

    CardDetailsSubmitListener(CardDetailsScreen cardDetailsScreen) {
        this.cardDetailsScreen = cardDetailsScreen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A card with a non-blank stored TID is first removed on the server instead of being deleted at once.
        // All other cards are deleted immediately.
        boolean isPinSet = cardDetailsScreen.cardInfo.hasPin()
                && !JunoUtil.isBlank(cardDetailsScreen.cardInfo.getStoredPin()).booleanValue();
        if (isPinSet)
            cardDetailsScreen.apiClient.removeCard(cardDetailsScreen.cardInfo.getStoredPin());
        else
            cardDetailsScreen.deleteCardAndFinish();
    }
}
