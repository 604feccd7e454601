/*
 * Call button of the balance call dialog: it builds a tel: URI from the card's phone number and
 * starts a call intent through the checker's stored context.
 */
package com.renlato.android.junowallet.balance;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String phone = "tel:" + BalanceChecker.account.getDetail().getPhone();
        Intent i = new Intent("android.intent.action.CALL", Uri.parse(phone));
        BalanceChecker.context.startActivity(i);
    }
}
