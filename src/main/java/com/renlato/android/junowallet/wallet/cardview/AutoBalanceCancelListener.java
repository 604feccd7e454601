/*
 * Dialog button handler that ends the card edit at once, with no online balance check, by calling
 * EditCard.finishEditing.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.content.DialogInterface;

class AutoBalanceCancelListener implements DialogInterface.OnClickListener {
    private final EditCard editCard;

    AutoBalanceCancelListener(EditCard editCard) {
        this.editCard = editCard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Keeps the typed balance.
        editCard.finishEditing();
    }
}
