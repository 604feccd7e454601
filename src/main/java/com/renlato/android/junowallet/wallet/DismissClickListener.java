/*
 * A dialog button listener that does nothing on click; the stored wallet is not read.
 */
package com.renlato.android.junowallet.wallet;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final MyJunoWallet wallet;

	DismissClickListener(MyJunoWallet walletActivity) {
		wallet = walletActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
