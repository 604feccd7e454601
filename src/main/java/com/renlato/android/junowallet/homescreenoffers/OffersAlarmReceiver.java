/*
 * On an alarm broadcast, picks one refill step for the service: load another batch of offers,
 * fetch offers afresh, or download more images.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.net.OfferLoadTask;

class OffersAlarmReceiver extends BroadcastReceiver 
{

	final ReceiverService service;
	
	OffersAlarmReceiver(ReceiverService service)
	{
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Cursor cursor = this.service.database.getAllOffers();
		// With five or fewer offers and an update already today, the next batch loads while
		// adCount is below adLimit. adCount is raised first, and the raised value is passed on.
		if(cursor != null && cursor.getCount() <= 5 && RewardsUtils.isUpdatedToday(this.service))
		{
			if(this.service.adCount < this.service.adLimit)
			{
				this.service.adCount++;
				new OfferLoadTask(this.service, true).loadOffers(((JunoWalletApp)this.service.getApplication()).getUserIdentifier(), 
						true, this.service.adCount, false, true, -1);
			}
		}
		else if(cursor != null && cursor.getCount() <= 0 && !RewardsUtils.isUpdatedToday(this.service))
		{
			// Only an empty table not yet updated today reaches here; an empty table updated today
			// takes the first branch.
			this.service.fetchOffers((context));
		}
		else if(this.service.database.countDownloadedOffers() <= 5)
		{
			// Tops downloaded images up toward ten. With 3 already downloaded, up to 7 more are
			// requested.
			int needed = 10 - this.service.database.countDownloadedOffers();
			this.service.offerFetcher.downloadImages(needed);
		}
		if(cursor != null)
		{
			cursor.close();
		}
	}

}
