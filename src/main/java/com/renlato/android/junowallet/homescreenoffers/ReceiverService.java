package com.renlato.android.junowallet.homescreenoffers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.EarnGifts.hasoffers.HasOffersListener;
import com.renlato.android.junowallet.EarnGifts.hasoffers.HasOffersOffer;
import com.renlato.android.junowallet.EarnGifts.hasoffers.OfferTrackingUrlBuilder;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.card.DatabaseHelper;
import com.renlato.android.junowallet.net.OfferLoadTask;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.util.List;

/**
 * Juno Wallet Service responsible for displaying and refreshing offers on the device
 */
public class ReceiverService extends Service implements HasOffersListener {

    private final String tag = getClass().getSimpleName();
    private BroadcastReceiver screenReceiver = null;
    DatabaseHelper database;

    /**
     * Static, so it is shared across instances. It is true from onCreate or onStartCommand until
     * onDestroy.
     */
    private static boolean running; 
    AdImageDownloader offerFetcher;
    
    /**
     * adCount is the last loaded page and adLimit the total page count. Both are restored from
     * saved page state in onCreate.
     */
    int adCount = 1, adLimit = 1;
    Handler handler;
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	running = true;
    	IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, intentFilter);

        // An app-only broadcast: from API 34 (target 34) such a receiver must be registered as not exported.
        if (Build.VERSION.SDK_INT >= 26)
            registerReceiver(adsEventReceiver, new IntentFilter("com.renlato.android.junowallet.checkForAdsEvent"), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(adsEventReceiver, new IntentFilter("com.renlato.android.junowallet.checkForAdsEvent"));

        handler = new Handler();

        database = DatabaseHelper.getInstance(this, "junowallet_db.db", null, 6);
        offerFetcher = new AdImageDownloader(this);
    
        adCount = RewardsUtils.getPageNo(this);
        adLimit = RewardsUtils.getPageCount(this);
    }

    
    final void fetchOffers(Context ctx){
    	ClearOffersThread task = new ClearOffersThread(this, ctx);
    	task.start();
    }
    
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = true;

		Cursor c = database.getAllOffers();
		// Branch order matters. With 5 or fewer rows and an update already done today, the next
		// page loads lazily: adCount 2 of adLimit 4 requests page 3. Once adCount reaches adLimit
		// nothing loads and the later branches are skipped.
		if(c != null && c.getCount() <= 5 && RewardsUtils.isUpdatedToday(this)){
			if(adCount < adLimit){ //will lazy load offers
				adCount += 1;
				new OfferLoadTask(this, true).loadOffers(((JunoWalletApp)getApplication()).getUserIdentifier(), true, adCount, false, true, -1);
			}
		}
		else if(c != null && c.getCount() <= 0 && !RewardsUtils.isUpdatedToday(this)){
			fetchOffers(this); //this happens when there are no offers in db.
		}
		//check to see if we have 5 or fewer downloaded offers left. if yes, continue downloading 
		//up to 10 for offline viewing
		else if(database.countDownloadedOffers() <= 5){
			// Tops cached images up to 10. With 3 downloaded, 7 are requested, and since this
			// branch needs 5 or fewer, at least 5 are always requested.
			int unDownloaded = 10 - database.countDownloadedOffers(); 
			offerFetcher.downloadImages(unDownloaded);
		}

		if(c != null) c.close();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}


    public BroadcastReceiver adsEventReceiver = new OffersAlarmReceiver(this);
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Unregistering a receiver that is not registered throws, so failures here are only
    	// logged.
    	try{
    		running = false;
    		if(screenReceiver != null)
    			unregisterReceiver(screenReceiver);
    		if(adsEventReceiver != null)
    			unregisterReceiver(adsEventReceiver);
    	}
    	catch(Exception e){
			LogUtil.error(tag, e.getMessage()+"");
    	}
    }

    
	@Override
	public void onUrlResult(ResultCode resultCode, String message,
			OfferTrackingUrlBuilder r) {
		//just here because the interface requires that we implement it.
	}

	
	//posted to the handler to load further offers
	Runnable refreshTask = new LoadOffersRunnable(this);

	// called with the result of an offers page load
	@Override
	public void onOffersResult(ResultCode resultCode, String content,List<HasOffersOffer> offers, int totalPageNos, int pageNo) {
		switch(resultCode){
		case RESPONSE_SUCCESS:
			//only download more images when there's something to download.
			if(offers != null && offers.size() > 0){ 
				this.adLimit = totalPageNos;
				this.adCount = pageNo;
				RewardsUtils.savePageState(this, adCount, adLimit);
				//record when the first page was loaded
				if(adCount == 1) RewardsUtils.saveUpdateTimestamp(this);
				if(database.countDownloadedOffers() <= 5){
					int unDownloaded = 10 - database.countDownloadedOffers(); 
					offerFetcher.downloadImages(unDownloaded);
				}
				
				//schedule the next refresh
				handler.removeCallbacks(refreshTask);
				// the 2-6 a.m. time is today's: once it has passed, the refresh runs at that time tomorrow
				long delay = RewardsUtils.randomNotificationTime() - System.currentTimeMillis();
				handler.postDelayed(refreshTask, (delay + 86400000L) % 86400000L);
			}
			break;
		default:
			handler.removeCallbacks(refreshTask);
			// Any other result retries after 300000 ms, which is five minutes.
			handler.postDelayed(refreshTask, 300000L);
			break;
		}
	}
}
