/*
 * Deletes the activity's current offer from the database. Only if that succeeds does it remove the
 * offer's image file and post the ad-check broadcast on the activity's handler.
 */
package com.renlato.android.junowallet.homescreenoffers;

class OffersRefreshThread extends Thread
{
	final HomeScreenActivity activity;
	
	OffersRefreshThread(HomeScreenActivity activity)
	{
		this.activity = activity;
	}
	
	public void run()
	{
		boolean result = this.activity.database.deleteOffer(this.activity.offerId);
		if(result)
		{
			RewardsUtils.deleteFile(this.activity.imagePath);
			this.activity.handler.post(new RefreshBroadcastRunnable(this));
		}
	}
}
