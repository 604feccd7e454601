/*
 * Dialog button handler that copies the card's display number from the barcode screen to the
 * clipboard. A blank number leaves the clipboard unchanged.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.renlato.android.junowallet.Util.JunoUtil;

class BarcodeCopyListener implements DialogInterface.OnClickListener {
	final BarcodeView barcodeView;

	BarcodeCopyListener(BarcodeView barcodeView) {
		this.barcodeView = barcodeView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String cardNo = barcodeView.walletCard.getDisplayNumber();
		if (!JunoUtil.isBlank(cardNo)) {
			// Uses the older android.text ClipboardManager, whose setText stores plain text, which
			// is why deprecation warnings are suppressed.
			ClipboardManager clipboard = (ClipboardManager) barcodeView.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
			clipboard.setText(cardNo);
		}
	}
}
