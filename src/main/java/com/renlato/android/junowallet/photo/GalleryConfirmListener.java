/*
 * OK button of Gallery's confirm dialog; it keeps the grid position from when the dialog was built
 * and passes it to selectPhoto.
 */
package com.renlato.android.junowallet.photo;

import android.content.DialogInterface;

class GalleryConfirmListener implements DialogInterface.OnClickListener {
	
	final Gallery gallery;
	
	private final int position;
	
	GalleryConfirmListener(Gallery gallery, int position) {
		this.gallery = gallery;
		this.position = position;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		gallery.selectPhoto(position);
	}
	
}
