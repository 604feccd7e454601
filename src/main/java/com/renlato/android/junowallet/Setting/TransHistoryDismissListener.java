package com.renlato.android.junowallet.Setting;

import android.content.DialogInterface;

/**
 * The Cancel button needs no action, because AlertDialog buttons close the dialog on their own.
 */
class TransHistoryDismissListener implements DialogInterface.OnClickListener {
    final TransHistory history;

    TransHistoryDismissListener(TransHistory history) {
        this.history = history;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
