/*
 * Button listener that does nothing, so the button only closes its AlertDialog.
 */
package com.renlato.android.junowallet.wallet.util;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no-op
    }
}
