package com.renlato.android.junowallet.wallet.cardview;

import android.content.DialogInterface;

import com.renlato.android.junowallet.balance.BalanceChecker;

class AutoBalanceOkListener implements DialogInterface.OnClickListener {
    private final EditCard editCard;

    AutoBalanceOkListener(EditCard editCard) {
        this.editCard = editCard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The balance is checked online; EditCard.onResult finishes the edit on success.
        BalanceChecker.check(editCard, editCard.card, false);
    }
}
