/*
 * Dialog button handler that closes the SendMessage activity it was built with, whichever button
 * was pressed.
 */
package com.renlato.android.junowallet.connect;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final SendMessage sendMessage;

    FinishOnClickListener(final SendMessage aThis) {
        this.sendMessage = aThis;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.sendMessage.finish();
    }
}
