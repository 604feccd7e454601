/*
 * Callbacks a dialog fragment makes to its host: a plain button press, submitted text, or
 * submitted text with a toggle state.
 */
package com.renlato.android.junowallet.Util;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

public interface DialogListener
{
	public void onDialogButton( DialogFragment dialog, DialogInterface dialogInterface );
	
	public void onDialogInput( DialogFragment dialog, DialogInterface dialogInterface, String text);
	public void onDialogInputToggle(DialogFragment dialog, DialogInterface dialogInterface, String text, boolean bValue);

}
