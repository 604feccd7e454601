package com.renlato.android.junowallet.goShop;

import android.os.Bundle;

import com.renlato.android.junowallet.Util.JunoUtil;

/**
 * Twitter post callback for ShareControlView, created once in its onCreate.
 */
class TwitterShareListener implements JunoUtil.UpdateListener {

	final ShareControlView activity;
	
	TwitterShareListener(ShareControlView activity) {
		this.activity = activity;
	}
	
	/**
	 * Callback from the Twitter post. Handles the result on the main UI thread.
	 *
	 * @param isSucceed If true, then success. If false, then error.
	 * @param param_rcv The returned data.
	 */
	@Override
	public void onUpdate(final boolean isSucceed, final Bundle param_rcv){
		// Passes the result and returned data to TwitterPostTask on the UI thread, as the Facebook
		// callback does.
		activity.runOnUiThread(new TwitterPostTask(this, isSucceed, param_rcv));
	}
}
