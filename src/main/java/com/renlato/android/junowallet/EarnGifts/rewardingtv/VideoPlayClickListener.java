/*
 * Starts playback of the current video in a player screen chosen by device: the iframe page on
 * Amazon devices, and the native YouTube player on all others. Both get the video's list position
 * under video_Position and use request code 100, so result handling does not depend on which
 * player ran.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.content.Intent;
import android.view.View;

import com.renlato.android.junowallet.Util.JunoUtil;

class VideoPlayClickListener implements View.OnClickListener
{
	final VideoDetailActivity activity;
	
	VideoPlayClickListener(VideoDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (JunoUtil.isAmazonDevice())
		{
			// play through the YouTube iframe page
			Intent intent = new Intent(activity, YoutubeIFrameActivity.class);
			intent.putExtra("video_Position", activity.videoPosition);
			activity.startActivityForResult(intent, 100);
		}
		else
		{
			// else use the native YouTube player
			Intent intent = new Intent(activity, YoutubePlayerActivity.class);
			intent.putExtra("video_Position", activity.videoPosition);
			activity.startActivityForResult(intent, 100);
		}
	}
}
