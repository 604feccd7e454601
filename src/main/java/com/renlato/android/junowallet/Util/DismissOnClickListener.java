/*
 * A click listener that keeps the PopupDialog it was built for and dismisses that dialog on any
 * click.
 */
package com.renlato.android.junowallet.Util;

import android.view.View;

/**
 * The popup's cross: closes the popup.
 */
class DismissOnClickListener implements View.OnClickListener
{
	final PopupDialog dialog;

	DismissOnClickListener(PopupDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
