/*
 * Dialog button handler that calls finish on the given SendMessage activity; the button index is
 * ignored, so any button closes it.
 */
package com.renlato.android.junowallet.connect;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnClickListener {
    final SendMessage sendMessage;

    FinishOnDismissListener(final SendMessage aThis) {
        this.sendMessage = aThis;
    }
    
    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.sendMessage.finish();
    }
}
