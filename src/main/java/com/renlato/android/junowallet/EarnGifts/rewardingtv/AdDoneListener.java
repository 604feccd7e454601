/*
 * Handles the done click on the ad screen. It deletes the shown reward from the database by its
 * id, reports RESULT_OK to the caller and closes the activity.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.app.Activity;
import android.view.View;

class AdDoneListener implements View.OnClickListener
{
	final AdViewActivity activity;

	AdDoneListener(AdViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.databaseHelper.deleteReward(activity.rewardsModel.getId());
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
