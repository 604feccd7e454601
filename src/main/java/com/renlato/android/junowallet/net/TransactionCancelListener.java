/*
 * Click handler for the cancel button on TransactionLoader's progress dialog; it calls the
 * loader's cancel, which marks it cancelled and reports a null record list.
 */
package com.renlato.android.junowallet.net;

import android.content.DialogInterface;

class TransactionCancelListener implements DialogInterface.OnClickListener {
    final TransactionLoader loader;

    TransactionCancelListener(TransactionLoader l) {

        this.loader = l;
    }

    public void onClick(DialogInterface dialog, int which) {

        this.loader.cancel();
    }
}
