package com.renlato.android.junowallet.Util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.renlato.android.junowallet.R;

/**
 * Sends the name of a card the vendor list does not know to support, through the user's e-mail app, so the vendor
 * can be added.
 */
public class UploadLauncher
{
	private final Activity activity;

	public UploadLauncher(Activity activity)
	{
		this.activity = activity;
	}

	public void startUpload(String cardName)
	{
		try
		{
			Intent i = new Intent(Intent.ACTION_SEND);
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
			i.putExtra(Intent.EXTRA_SUBJECT, "New card name from JunoWallet Android");
			i.putExtra(Intent.EXTRA_TEXT, cardName);
			i.setType("text/plain");
			activity.startActivity(i);
		}
		catch (ActivityNotFoundException e)
		{
			JunoUtil.showAlertDialog(activity, null, activity.getString(R.string.no_email_client_msg));
		}
	}
}
