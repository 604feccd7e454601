/*
 * Sends a broadcast with the checkForAdsEvent action from the activity, after OffersRefreshThread
 * has removed the shown offer.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.content.Intent;

class RefreshBroadcastRunnable implements Runnable
{
	final OffersRefreshThread refreshThread;
	
	RefreshBroadcastRunnable(OffersRefreshThread thread)
	{
		this.refreshThread = thread;
	}
	
	public void run()
	{
		Intent intent = new Intent();

	    intent.setAction("com.renlato.android.junowallet.checkForAdsEvent");

	    this.refreshThread.activity.sendBroadcast(intent);
	}
}
