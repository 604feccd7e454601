package com.renlato.android.junowallet.Util;

import android.app.Activity;
import android.view.View;

/**
 * The popup's raffle button: closes the popup and opens the promotions (raffle) list.
 */
class DismissAndRunListener implements View.OnClickListener
{
	final PopupDialog dialog;

	DismissAndRunListener(PopupDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		JunoUtil.startRaflitList((Activity) dialog.context);
	}
}
