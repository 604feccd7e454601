/*
 * Writes the current local date and time into the barcode screen's time text, then reposts itself
 * one second later on the same handler, so once started it repeats on its own.
 */
package com.renlato.android.junowallet.wallet.cardview;

import com.renlato.android.junowallet.Util.JunoUtil;

class BarcodeClockTask implements Runnable {
	final BarcodeView barcodeView;

	BarcodeClockTask(BarcodeView barcodeView) {
		this.barcodeView = barcodeView;
	}

	@Override
	public void run() {
		barcodeView.timeText.setText(JunoUtil.currentLocalDateTime());
		barcodeView.refreshHandler.postDelayed(this, 1000L);
	}
}
