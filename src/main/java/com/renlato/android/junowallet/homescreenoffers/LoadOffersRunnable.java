/*
 * Loads the first batch of offers for the current user through OfferLoadTask, but only when the
 * offer table has no rows. A null cursor skips both the load and the close.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.database.Cursor;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.net.OfferLoadTask;

class LoadOffersRunnable implements Runnable 
{
	final ReceiverService service;
	
	LoadOffersRunnable(ReceiverService service)
	{
		this.service = service;
	}
	
	@Override
	public void run() 
	{
		Cursor cursor = this.service.database.getAllOffers();
		if(cursor != null && cursor.getCount() <= 0)
		{
			new OfferLoadTask(this.service, true).loadOffers(((JunoWalletApp)this.service.getApplication()).getUserIdentifier(), 
					true, 1, false, true, -1);
		}
		if(cursor != null)
		{
			cursor.close();
		}
	}
}
