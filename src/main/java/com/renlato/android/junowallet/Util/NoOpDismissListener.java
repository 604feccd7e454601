package com.renlato.android.junowallet.Util;

import android.content.DialogInterface;

/**
 * Dismiss listener of the popup; closing it needs nothing further.
 */
class NoOpDismissListener implements DialogInterface.OnDismissListener
{
	final PopupDialog dialog;

	NoOpDismissListener(PopupDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface)
	{
	}
}
