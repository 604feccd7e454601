/*
 * Creates NoticeDialogFragment instances and shows them under a fragment tag, with one localized
 * "ok" button or with caller-supplied positive and negative labels.
 */
package com.renlato.android.junowallet.Util;

import android.support.v4.app.FragmentManager;

import com.renlato.android.junowallet.Util.localization.Localizer;

/**
 * Shows NoticeDialogFragments under a tag; the host's DialogListener gets the button presses.
 */
public class DialogHelper
{
	/**
	 * The tag is recorded by the FragmentManager for the shown dialog, so the dialog can later be
	 * found with findFragmentByTag.
	 */
	public static void showDialog(String title, String msg, String tag, int iconRes, FragmentManager fm)
	{
		NoticeDialogFragment.newDialog(title, msg, iconRes, Localizer.getString("ok")).show(fm, tag);
	}

	public static void showDialogWithButtons(String title, String msg, String tag, int iconRes, FragmentManager fm,
			String positive, String negative)
	{
		NoticeDialogFragment.newDialog(title, msg, iconRes, positive, negative).show(fm, tag);
	}
}
