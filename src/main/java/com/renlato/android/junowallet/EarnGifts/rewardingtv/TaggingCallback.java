/*
 * Receives Elrario SDK callbacks for the TV tagging screen, and only a match triggers any work.
 * Success, start of matching and failure do nothing.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.widget.Toast;

import com.elrario.sdk.ElrarioCallback;
import com.elrario.sdk.FailureType;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.utils.RewardDispatcher;
import com.renlato.android.junowallet.Util.AppPreferences;

class TaggingCallback implements ElrarioCallback
{
	final TVTaggingActivity activity;

	TaggingCallback(TVTaggingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(int resultCode)
	{
	}

	@Override
	public void onStartMatching()
	{
	}

	@Override
	public void onMatch(String matchResultJsonString)
	{
		// In test mode the raw match JSON is toasted; the +"" turns a null string into the text
		// null. A reward is then requested with the activity in both argument slots.
		if (AppPreferences.getTestMode(false))
			Toast.makeText(activity, matchResultJsonString+"",Toast.LENGTH_SHORT).show();
		// request code for recognition
		RewardDispatcher.requestReward(activity,activity, true);
	}

	@Override
	public void onFailure(FailureType failureType)
	{
	}
}
