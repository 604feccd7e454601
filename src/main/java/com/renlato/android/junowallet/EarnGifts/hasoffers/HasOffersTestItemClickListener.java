/*
 * Requests the offer link for the tapped row of HasOffersTestActivity, as the main item listener
 * does, but always passes true as the last argument.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.view.View;
import android.widget.AdapterView;

import com.renlato.android.junowallet.net.OfferLoadTask;

class HasOffersTestItemClickListener implements AdapterView.OnItemClickListener {
	final HasOffersTestActivity activity;
	
	HasOffersTestItemClickListener(HasOffersTestActivity parent) {
		this.activity = parent;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(activity.offers.isEmpty()) {
			return;
		}
		// A position past the end, such as 3 in a three-offer list, is clamped to the last offer,
		// index 2.
		int index = position;
		if(index >= activity.offers.size()) {
			index = activity.offers.size() - 1;
		}
		new OfferLoadTask(activity).requestOfferLink(activity.walletApp.getUserIdentifier(), activity.offers.get(index).getPoints(), activity.offers.get(index).getRegion(), true);
	}

}
