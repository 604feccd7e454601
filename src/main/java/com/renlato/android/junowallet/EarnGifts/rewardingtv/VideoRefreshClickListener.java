/*
 * Rates the current video through RewardLauncher, or opens the accounts dialog first.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.view.View;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RewardLauncher;
import com.renlato.android.junowallet.Util.AppPreferences;

class VideoRefreshClickListener implements View.OnClickListener
{
	final VideoDetailActivity activity;
	
	VideoRefreshClickListener(VideoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// An empty stored YouTube token opens the accounts dialog instead. Otherwise the video id
		// and the activity's liked flag are sent.
		if (AppPreferences.getYoutubeAuthToken().compareTo("") == 0)
			activity.showAccountsDialog(true);
		else
			new RewardLauncher(activity).rateVideo(true, 
					activity.video.getVideoId(),
					activity.liked);				
	}
}
