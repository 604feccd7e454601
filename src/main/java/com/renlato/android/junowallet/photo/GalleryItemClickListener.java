/*
 * Passes taps on a Gallery grid cell to showConfirmDialog, which asks the user before that
 * thumbnail is used.
 */
package com.renlato.android.junowallet.photo;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	
	final Gallery gallery;
	
	GalleryItemClickListener(Gallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		gallery.showConfirmDialog(parent, view, position, id);
	}

}
