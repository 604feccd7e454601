/*
 * Receives the result of a Facebook wall post and hands the success flag and returned bundle to a
 * runnable on the share activity's UI thread.
 */
package com.renlato.android.junowallet.goShop;

import android.os.Bundle;

import com.renlato.android.junowallet.Util.JunoUtil;

class FacebookShareListener implements JunoUtil.UpdateListener {

	final ShareControlView activity;
	
	FacebookShareListener(ShareControlView activity) {
		this.activity = activity;
	}
	
	/** Callback from post to Facebook wall. **/
	@Override
	public void onUpdate (final boolean success, final Bundle params) {
		activity.runOnUiThread(new FacebookShareResultRunnable(FacebookShareListener.this, success, params));
	}
}
