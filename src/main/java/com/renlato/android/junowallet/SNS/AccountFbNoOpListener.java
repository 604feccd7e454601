/*
 * Dialog button handler whose click does nothing, so pressing it only lets the platform dismiss
 * the dialog.
 */
package com.renlato.android.junowallet.SNS;

import android.content.DialogInterface;

class AccountFbNoOpListener implements DialogInterface.OnClickListener {

    final AccountFB account;

    AccountFbNoOpListener(final AccountFB account) {

        this.account = account;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {}
}
