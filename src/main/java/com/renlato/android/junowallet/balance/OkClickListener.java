/*
 * OK button of the balance error dialog; reports failure to the checker's stored context.
 */
package com.renlato.android.junowallet.balance;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((BalanceCallback)BalanceChecker.context).onResult(false);
    }
}
