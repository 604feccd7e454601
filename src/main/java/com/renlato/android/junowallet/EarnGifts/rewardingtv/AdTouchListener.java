/*
 * Feeds every touch on the view to the activity's gesture detector. Returning false leaves the
 * event unconsumed, so the view still handles it.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.view.MotionEvent;
import android.view.View;

class AdTouchListener implements View.OnTouchListener
{
	final AdViewActivity activity;

	AdTouchListener(AdViewActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		activity.gestureDetector.onTouchEvent(event);
		return false;
	}
}
