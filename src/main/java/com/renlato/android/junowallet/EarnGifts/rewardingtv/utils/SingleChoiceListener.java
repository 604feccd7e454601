/*
 * Records the tapped row of the account chooser in selectedIndex, which PositiveClickListener
 * reads when OK is pressed.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.content.DialogInterface;

class SingleChoiceListener implements DialogInterface.OnClickListener {


    final AccountChooserDialog dialog;

    SingleChoiceListener(AccountChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        this.dialog.selectedIndex = index;
    }
}
