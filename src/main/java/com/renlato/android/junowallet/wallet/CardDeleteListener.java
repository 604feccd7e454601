/*
 * On a dialog button click, reads the card name stored under "cardName" in the bundle given at
 * construction and starts an upload for it through UploadLauncher; the clicked button is not
 * checked.
 */
package com.renlato.android.junowallet.wallet;

import android.content.DialogInterface;
import android.os.Bundle;

import com.renlato.android.junowallet.Util.UploadLauncher;

class CardDeleteListener implements DialogInterface.OnClickListener {
	final MyJunoWallet wallet;

	CardDeleteListener(MyJunoWallet walletActivity, Bundle args) {
		wallet = walletActivity;
		arguments = args;
	}

	private final Bundle arguments;

	@Override
	public void onClick(DialogInterface dialog, int which) {

		String uploadCardName = arguments.getString("cardName");
		new UploadLauncher(wallet).startUpload(uploadCardName);
	}
}
