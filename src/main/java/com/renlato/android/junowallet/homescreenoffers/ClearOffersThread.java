/*
 * Runs off the main thread to delete every stored offer and start the separate image-cache wipe.
 * It then replaces any pending refresh on the service's handler with one that runs at once.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.content.Context;

class ClearOffersThread extends Thread
{
	final ReceiverService service;
	private final Context context;
	
	ClearOffersThread(ReceiverService service, Context context)
	{
		this.service = service;
		this.context = context;
	}
	
	public void run()
	{
		this.service.database.deleteAllOffers();
		RewardsUtils.clearImageCache(context);
		this.service.handler.removeCallbacks(this.service.refreshTask);
		this.service.handler.post(this.service.refreshTask);
	}
}
