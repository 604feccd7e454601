/*
 * Cancel button of the progress dialog; stops the WebLoader that startBalanceRequest stored in
 * refresher.
 */
package com.renlato.android.junowallet.balance;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel request
        BalanceChecker.refresher.cancel();
    }
}
