package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.view.View;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardVideo;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;

class VideoNextClickListener implements View.OnClickListener
{
	final VideoDetailActivity activity;
	
	VideoNextClickListener(VideoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Moves forward only if the shared offer list has a next video (not the grid's blank
		// "load more" entry); otherwise the increment is undone.
		activity.videoPosition = activity.videoPosition + 1;
		if (RewardsData.getInstance().getOfferList()!= null && activity.videoPosition < RewardsData.getInstance().getOfferList().size()
				&& RewardsData.getInstance().getOfferList().get(activity.videoPosition).getVideoId() != null)
		{
			activity.video = (RewardVideo) RewardsData.getInstance().getOfferList().get(activity.videoPosition);
			activity.bindVideo();
		}
		else
		{
			// Example: with 5 offers at position 4, 5 is out of range and the position goes back
			// to 4; a null list also leaves it unchanged.
			activity.videoPosition = activity.videoPosition - 1;
		}
		
	}
}
