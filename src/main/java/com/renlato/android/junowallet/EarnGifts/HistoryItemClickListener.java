/*
 * Forwards each list item click, with all four arguments unchanged, to onGiftItemClick on the
 * credit history screen given at construction.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final JunoCreditHistoryList jura;

	HistoryItemClickListener(JunoCreditHistoryList juraInst) {
		jura = juraInst;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		jura.onGiftItemClick(parent, v, position, id);
	}
}
