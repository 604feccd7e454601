package com.renlato.android.junowallet.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Alert with an icon, a title, a message and one button (DialogHelper can add a second, negative one). The positive
 * button reports to the host's DialogListener through onDialogInput with the dialog's tag, the negative one through
 * onDialogButton; a host that is no DialogListener just sees the dialog close.
 */
public class NoticeDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
	public static NoticeDialogFragment newDialog(String title, String msg, int iconRes, String button)
	{
		return newDialog(title, msg, iconRes, button, null);
	}

	static NoticeDialogFragment newDialog(String title, String msg, int iconRes, String positive, String negative)
	{
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("msg", msg);
		args.putInt("icon", iconRes);
		args.putString("positive", positive);
		args.putString("negative", negative);
		NoticeDialogFragment dialog = new NoticeDialogFragment();
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setIcon(args.getInt("icon"))
				.setTitle(args.getString("title"))
				.setMessage(args.getString("msg"))
				.setPositiveButton(args.getString("positive"), this);
		if (args.getString("negative") != null)
			builder.setNegativeButton(args.getString("negative"), this);
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (getActivity() instanceof DialogListener)
		{
			DialogListener listener = (DialogListener) getActivity();
			if (which == DialogInterface.BUTTON_POSITIVE)
				listener.onDialogInput(this, dialog, getTag());
			else
				listener.onDialogButton(this, dialog);
		}
	}
}
