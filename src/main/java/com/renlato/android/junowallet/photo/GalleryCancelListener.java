/*
 * Cancel button of Gallery's confirm dialog; it does nothing, so pressing it only closes the
 * dialog.
 */
package com.renlato.android.junowallet.photo;

import android.content.DialogInterface;

class GalleryCancelListener implements DialogInterface.OnClickListener {
	
	final Gallery gallery;
	
	GalleryCancelListener(Gallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
