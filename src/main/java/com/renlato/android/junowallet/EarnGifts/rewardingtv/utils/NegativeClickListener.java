/*
 * Passes the account chooser's cancel button to the host activity's DialogListener, along with the
 * fragment and the clicked dialog.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {


    final AccountChooserDialog dialog;

    NegativeClickListener(AccountChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.listener.onDialogButton(this.dialog, dialog);
    }
}
