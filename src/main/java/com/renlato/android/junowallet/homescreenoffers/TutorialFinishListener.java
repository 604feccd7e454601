/*
 * Handles the tutorial's get-started button. It records that the tutorial shouldn't show again,
 * then finishes the host activity with RESULT_OK.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.app.Activity;
import android.view.View;

class TutorialFinishListener implements View.OnClickListener 
{
	final TutorialPagerAdapter pagerAdapter;
	
	TutorialFinishListener(TutorialPagerAdapter adapter)
	{
		this.pagerAdapter = adapter;
	}
	
	public void onClick(View v)
    {
		RewardsUtils.setShowTutorial(this.pagerAdapter.activity, false);
		this.pagerAdapter.activity.setResult(Activity.RESULT_OK);
		this.pagerAdapter.activity.finish();
    }
}
