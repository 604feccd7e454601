package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

import com.renlato.android.junowallet.net.CardRedeemer;
import com.renlato.android.junowallet.net.model.TransactionRecord;

class TransHistoryDownloadListener implements DialogInterface.OnClickListener {
    final TransHistory history;
    private final TransactionRecord transaction;

    TransHistoryDownloadListener(TransHistory history, TransactionRecord transaction) {
        this.history = history;
        this.transaction = transaction;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Loading is shown before the query. TransHistory serves as both callbacks, and its
        // setState closes the dialog.
        history.showLoading();
        CardRedeemer redeemer = new CardRedeemer(history, history);
        redeemer.queryCard(transaction.getTid());
    }
}
