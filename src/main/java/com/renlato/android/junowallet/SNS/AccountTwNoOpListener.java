/*
 * Dialog button handler whose click does nothing, so pressing it only lets the platform dismiss
 * the dialog.
 */
package com.renlato.android.junowallet.SNS;

import android.content.DialogInterface;

class AccountTwNoOpListener implements DialogInterface.OnClickListener {

    final AccountTW account;

    AccountTwNoOpListener(final AccountTW account) {

        this.account = account;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {}
}
