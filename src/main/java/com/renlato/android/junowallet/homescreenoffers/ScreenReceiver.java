/*
 * Turns system broadcasts into app actions: a screen-on event opens the offer screen, boot or
 * apps-available events may restart the offers service, and user-present is only logged.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.LogUtil;

/**
 * Listens to screen on, user present and boot events.
 */
public class ScreenReceiver extends BroadcastReceiver {
    private final String tag = getClass().getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	if(intent != null){
    		if(intent.getAction().compareTo(Intent.ACTION_SCREEN_ON) == 0){
        		Intent homeIntent = new Intent(context, HomeScreenActivity.class);
    			// NEW_TASK is required because a receiver's context is not an activity and cannot
    			// start one otherwise.
    			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(homeIntent);
        	}
        	else if(intent.getAction().compareTo(Intent.ACTION_USER_PRESENT) == 0){
        		LogUtil.info(tag, "User Present");
        	}
        	else if(intent.getAction().compareTo(Intent.ACTION_BOOT_COMPLETED) == 0 || intent.getAction().compareTo(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE) == 0){
        		LogUtil.info(tag, "Device Rebooted");
	    		// The service restarts only when rewards are activated and the test-mode
	    		// preference, which defaults to false, is set.
	    		if(RewardsUtils.isRewardsPlusActivated(context) && AppPreferences.getTestMode(false)){
	    			//start the reward ads listener service, after device reboot:
	    			Intent ii = new Intent(context, ReceiverService.class);
	    			context.startService(ii);
	    		}
        	}
    	}
    }
    
}
