/*
 * On click, starts WebViewActivity with url_type 8 for a result under request code 1.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.content.Intent;
import android.view.View;

import com.renlato.android.junowallet.Util.WebViewActivity;

class TaggingHelpClickListener implements View.OnClickListener
{
	final TVTaggingActivity activity;

	TaggingHelpClickListener(TVTaggingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url_type", 8);
		activity.startActivityForResult(intent, 1);
	}
}
