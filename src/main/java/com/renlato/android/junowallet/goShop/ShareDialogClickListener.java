/*
 * Dialog click handler that, whatever button was pressed, has the share view finish with its
 * result.
 */
package com.renlato.android.junowallet.goShop;

import android.content.DialogInterface;

class ShareDialogClickListener implements DialogInterface.OnClickListener {
    final ShareControlView view;

    ShareDialogClickListener(ShareControlView view) {
        this.view = view;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        view.finishWithResult();
    }
}
