/*
 * Plays the toggle sound on each click through one MediaPlayer kept on the activity.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.media.MediaPlayer;
import android.view.View;

import com.renlato.android.junowallet.R;

class TaggingSoundClickListener implements View.OnClickListener
{
	final TVTaggingActivity activity;

	TaggingSoundClickListener(TVTaggingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The player is created on the first click and reused after that, so every click shares
		// one instance.
		if (activity.player == null)
		{
			activity.player = MediaPlayer.create(activity,
					R.raw.toggle_switch);
		}

		// A click during playback rewinds to 0, so the sound restarts from the beginning.
		if (activity.player.isPlaying())
		{
			activity.player.seekTo(0);
		}

		activity.player.start();
	}
}
