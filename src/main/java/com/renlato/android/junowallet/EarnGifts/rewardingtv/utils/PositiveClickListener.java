/*
 * Handles OK in the account chooser by passing the selected account name and the rate-video flag
 * to the host activity's DialogListener.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {


    final AccountChooserDialog dialog;

    PositiveClickListener(AccountChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // selectedIndex starts at 0 and changes through SingleChoiceListener, so this needs at
        // least one account in the list.
        String accountName = this.dialog.accounts[this.dialog.selectedIndex];
        this.dialog.listener.onDialogInputToggle(this.dialog,
                dialog, accountName, this.dialog.rateVideo);
    }
}
