/*
 * Sends each tapped item's view to the EarnGifts screen's onClick, so grid taps share the screen's
 * view click handling; position and id go unused.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {

	final EarnGifts earnGifts;

	GridItemClickListener(final EarnGifts earnGifts) {

		this.earnGifts = earnGifts;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		this.earnGifts.onClick(view);
	}
}
