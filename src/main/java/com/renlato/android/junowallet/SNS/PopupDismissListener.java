/*
 * Dismiss handler for the wallet popup: whenever the popup closes, including after a wallet
 * button's onLoadPage, it calls the listener's onLoadMore.
 */
package com.renlato.android.junowallet.SNS;

import android.widget.PopupWindow;

import com.renlato.android.junowallet.Util.PagingListener;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    private final PagingListener controller;

    PopupDismissListener( PagingListener controller ) {
        this.controller = controller;
    }

    @Override
    public void onDismiss() {

        controller.onLoadMore();

    }
}
