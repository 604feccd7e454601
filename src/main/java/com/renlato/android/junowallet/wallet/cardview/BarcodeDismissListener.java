/*
 * Dialog button handler that takes no action of its own when clicked, and leaves the barcode
 * screen it holds untouched.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.content.DialogInterface;

class BarcodeDismissListener implements DialogInterface.OnClickListener {
    private final BarcodeView barcodeView;

    BarcodeDismissListener(BarcodeView barcodeView2) {
        barcodeView = barcodeView2;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
