/*
 * Click handler for a wallet button: passes the clicked view's id to the paging listener's
 * onLoadPage, then closes the popup.
 */
package com.renlato.android.junowallet.SNS;

import android.view.View;
import android.widget.PopupWindow;

import com.renlato.android.junowallet.Util.PagingListener;

class BitcoinWalletClickListener implements View.OnClickListener {

    private final PagingListener controller;
    private final PopupWindow    popup;

    BitcoinWalletClickListener( PagingListener controller, PopupWindow popup ) {
        this.controller = controller;
        this.popup = popup;
    }

    @Override
    public void onClick( View v ) {

        controller.onLoadPage( v.getId() );

        // For popups built by showWalletPopup this also runs PopupDismissListener, so onLoadMore
        // follows onLoadPage.
        popup.dismiss();
    }
}
