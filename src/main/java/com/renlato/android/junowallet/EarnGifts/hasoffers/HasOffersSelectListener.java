/*
 * Handles a tap in HasOffersActivity's sort overlay. It unchecks the previous sort item, checks
 * the tapped one and copies its subtitle and detail into sortKey and sortOrder. It then hides the
 * overlay, re-enables the offer list and reloads the offers from page 1.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.view.View;
import android.widget.AdapterView;

import com.renlato.android.junowallet.net.OfferLoadTask;

class HasOffersSelectListener implements AdapterView.OnItemClickListener {
	final HasOffersActivity activity;
	
	HasOffersSelectListener(HasOffersActivity parent) {
		this.activity = parent;
	}
	 	@Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	// For selection 0, the previous item is found by the first sort option's name instead
	    	// of by position.
	    	if(activity.selectedSort != 0) {
	    		((MenuItem2)activity.sortAdapter.getItem(activity.selectedSort)).setChecked(false);	
	    	} else {
	    		((MenuItem2)activity.sortAdapter.findMenuItem(activity.sortOptions.get(0).getName())).setChecked(false);
	    	}
	    	activity.sortKey = ((MenuItem2)activity.sortAdapter.getItem(position)).getSubtitle();
	    	activity.sortOrder = ((MenuItem2)activity.sortAdapter.getItem(position)).getDetail();
	    	((MenuItem2)activity.sortAdapter.getItem(position)).setChecked(true);
	    	// Recorded after the uncheck above, so the next tap clears this item.
	    	activity.selectedSort = position;
	    	activity.sortAdapter.notifyDataSetChanged();
	    	activity.overlayMenu.setVisibility(View.GONE);
			activity.offersList.setEnabled(true);
			OfferLoadTask offerTask = new OfferLoadTask(activity);
	        // Starts again at page 1 with true as the last argument, while the scroll listener
	        // passes false when it loads later pages.
	        offerTask.loadOffers(activity.walletApp.getUserIdentifier(), activity.incentivized, false, activity.sortKey, "", activity.sortOrder, 1, true);			
	    }
}
