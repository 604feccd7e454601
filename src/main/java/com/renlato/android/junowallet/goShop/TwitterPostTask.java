/*
 * Carries a Twitter post outcome. Running it alerts on failure, then records the outcome on the
 * owner's activity and tells the activity that posting finished.
 */
package com.renlato.android.junowallet.goShop;

import android.os.Bundle;
import android.util.Log;

import com.renlato.android.junowallet.Util.JunoUtil;

class TwitterPostTask implements Runnable {        
    private final boolean succeeded;
    private final Bundle response;
    final TwitterShareListener owner;
    
    TwitterPostTask(TwitterShareListener owner, boolean succeeded, Bundle response) {
        this.owner     = owner;
        this.succeeded = succeeded;
        this.response  = response;
    }
    @Override
    public void run() {
        if(succeeded) {
            Log.v("juno", "twitter post success");
        }
        else {
            // The failure text uses the integer stored under "response", so a Bundle holding 403
            // gives "Twitter status update failed (403)".
            String msg = "Twitter status update failed (" + response.getInt("response") + ")";
            JunoUtil.showAlertDialog(owner.activity, null, msg);
        }
        owner.activity.twPosted = succeeded;
        owner.activity.onPostFinished();
    }
}
