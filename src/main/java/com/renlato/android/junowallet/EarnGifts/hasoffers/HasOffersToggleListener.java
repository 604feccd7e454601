/*
 * Shows or hides HasOffersActivity's sort overlay on each click and keeps the offer list disabled
 * while the overlay is visible.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.view.View;

class HasOffersToggleListener implements View.OnClickListener {
	final HasOffersActivity activity;
	
	HasOffersToggleListener(HasOffersActivity parent) {
        activity = parent;
    }
	
	@Override
	public void onClick(View v) {
		// The overlay's current visibility decides the direction, so repeated clicks alternate.
		if(activity.overlayMenu.getVisibility() == View.VISIBLE) {
			activity.overlayMenu.setVisibility(View.GONE);
			activity.offersList.setEnabled(true);
		} else {
			activity.overlayMenu.setVisibility(View.VISIBLE);
			activity.offersList.setEnabled(false);
		}
	}

}
