/*
 * Click handler for the second wallet button: hands the button's view id to onLoadPage as the page
 * to load, then dismisses the popup.
 */
package com.renlato.android.junowallet.SNS;

import android.view.View;
import android.widget.PopupWindow;

import com.renlato.android.junowallet.Util.PagingListener;

class CeliumWalletClickListener implements View.OnClickListener {

    private final PagingListener controller;
    private final PopupWindow    popup;

    CeliumWalletClickListener( PagingListener controller, PopupWindow popup ) {
        this.controller = controller;
        this.popup = popup;
    }

    @Override
    public void onClick( View v ) {

        controller.onLoadPage( v.getId() );

        // In the showWalletPopup popup, dismissing triggers PopupDismissListener, so onLoadMore
        // runs right after.
        popup.dismiss();

    }
}
