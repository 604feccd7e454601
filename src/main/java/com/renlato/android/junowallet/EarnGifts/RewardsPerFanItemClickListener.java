/*
 * Forwards each list item click, with all four arguments unchanged, to onFanClicked on the
 * RewardsPerFan screen given at construction.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.view.View;
import android.widget.AdapterView;

class RewardsPerFanItemClickListener implements AdapterView.OnItemClickListener {
	final RewardsPerFan fan;

	RewardsPerFanItemClickListener(RewardsPerFan fanInst) {
		fan = fanInst;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		fan.onFanClicked(parent, v, position, id);
	}
}
