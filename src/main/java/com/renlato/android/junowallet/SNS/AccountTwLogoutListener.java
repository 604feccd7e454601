/*
 * Dialog button handler that logs out through a new controller built on the account.
 */
package com.renlato.android.junowallet.SNS;

import android.content.DialogInterface;

class AccountTwLogoutListener implements DialogInterface.OnClickListener {

    final AccountTW account;

    AccountTwLogoutListener(final AccountTW account) {

        this.account = account;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        TwitterController tw = new TwitterController(account);
        tw.logout();

        // Runs after logout so the refreshed state already reflects it.
        account.refreshAccountState();
    }
}
