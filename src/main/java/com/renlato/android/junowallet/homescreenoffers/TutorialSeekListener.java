/*
 * Turns the home screen's seek bar into a three-stop slider. On release it acts on 0, 100 or 50,
 * and while the thumb moves it highlights the image at whichever end it reaches.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;

class TutorialSeekListener implements SeekBar.OnSeekBarChangeListener 
{

	final HomeScreenActivity activity;
	
	TutorialSeekListener(HomeScreenActivity activity)
	{
		this.activity = activity;
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		int value = seekBar.getProgress();
		
		// Any other release point snaps back to the middle. Releasing at 37 sets 50, which fires
		// onProgressChanged and clears both highlights.
		if(value != 0 && value != 100 && value != 50)
		{
			seekBar.setProgress(50);
		}
		else if(value == 0)
		{
			String url = "http://www.offers.example/";
			// An offerId of -1 opens the general offers page; any other id goes into the affiliate
			// link.
			if(activity.offerId != -1)
			{
				url = "http://affiliates.example/aff_c?offer_id=" + activity.offerId + "&aff_id=2";
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// The browser opens in a new task, and the activity finishes straight after.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			activity.finish();
		}
		else if(value == 100)
		{
			// 100 only closes the activity; releasing at 50 does nothing.
			activity.finish();
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) 
	{
		// Runs on every change, from the user or from code, so the setProgress(50) snap also
		// resets the highlights.
		if(progress == 0)
		{
			activity.browserImage.setSelected(true);
			activity.browserImage.setPressed(true);
			activity.lockImage.setSelected(false);
			activity.lockImage.setPressed(false);
		}
		else if(progress == 100)
		{
			activity.browserImage.setSelected(false);
			activity.browserImage.setPressed(false);
			activity.lockImage.setSelected(true);
			activity.lockImage.setPressed(true);
		}
		else
		{
			activity.browserImage.setSelected(false);
			activity.browserImage.setPressed(false);
			activity.lockImage.setSelected(false);
			activity.lockImage.setPressed(false);
		}
	}

}
