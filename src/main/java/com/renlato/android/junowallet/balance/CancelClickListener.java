/*
 * Cancel button of the call dialog; it reports nothing, so onResult is not called.
 */
package com.renlato.android.junowallet.balance;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
