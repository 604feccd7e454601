/*
 * Opens the share chooser for the ad screen. The activity is passed in both of the first two
 * slots, along with its share text view and the SHARE action.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.view.View;

import com.renlato.android.junowallet.SNS.ShareUtils;

class AdShareListener implements View.OnClickListener
{
	final AdViewActivity activity;

	AdShareListener(AdViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		ShareUtils.showShareChooser(activity,
				activity, activity.shareTextView, ShareUtils.ShareAction.SHARE);
	}
}
