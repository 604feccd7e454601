/*
 * Handles a Facebook post result on the UI thread. On success it logs; on failure it shows the
 * bundle's errMsg in an alert. In both cases it records the outcome in fbPosted and then reports
 * one finished post to the activity.
 */
package com.renlato.android.junowallet.goShop;

import android.os.Bundle;
import android.util.Log;

import com.renlato.android.junowallet.Util.JunoUtil;

class FacebookShareResultRunnable implements Runnable {

	final FacebookShareListener listener;
	private final boolean success;
	private final Bundle bundle;

	FacebookShareResultRunnable(FacebookShareListener listener, boolean success, Bundle bundle) {
		this.listener = listener;
		this.success = success;
		this.bundle = bundle;
	}
	
	@Override
	public void run () {
		if (success) {
			// Facebook post was successful.
			Log.v("juno", "facebook post success");
		} else {
			// An error occurred.
			String errMsg = bundle.getString("errMsg");
			JunoUtil.showAlertDialog(listener.activity, null, errMsg);
		}
		// Call onPostFinished() even if Facebook post failed.
		listener.activity.fbPosted = success;
		// The guard skips onPostFinished when no post was counted. The activity also passes this
		// same callback to the publish-permission request, where pendingPosts can still be zero.
		if (listener.activity.pendingPosts > 0)
			listener.activity.onPostFinished();
	}
}
