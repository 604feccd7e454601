/*
 * Dialog button handler that clears the pending-login flag, logs out with listener notification
 * on, then makes the account re-check its login state.
 */
package com.renlato.android.junowallet.SNS;

import android.content.DialogInterface;

class AccountFbLogoutListener implements DialogInterface.OnClickListener {

    final AccountFB account;

    AccountFbLogoutListener(final AccountFB account) {

        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        account.loginPending = false;
        FacebookController.logout(true);

        account.checkLoginState();
    }
}
