/*
 * Passes taps on PhotoDir's folder list to openDirectory, where the position indexes the kept
 * folders list.
 */
package com.renlato.android.junowallet.photo;

import android.view.View;
import android.widget.AdapterView;

class DirItemClickListener implements AdapterView.OnItemClickListener {
	
	final PhotoDir dir;
	
	DirItemClickListener(PhotoDir dir) {
		this.dir = dir;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dir.openDirectory(parent, view, position, id);
	}

}
