/*
 * Shows a two-row menu built from EarnGiftItems and opens the screen of the tapped row. One row
 * opens the video list with the random channel setting, the other opens the channel list. The
 * action bar shows only a custom title layout.
 */
package com.renlato.android.junowallet.EarnGifts.rewardspervideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.EarnGiftItem;
import com.renlato.android.junowallet.EarnGifts.EarnGiftsAdapter;
import com.renlato.android.junowallet.EarnGifts.OfferTypes.OfferType;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.YoutubeChannelsListActivity;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.YoutubeVideosListActivity;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Video rewards: featured videos (the random mix of the reward channels) and the channel list.
 */
public class RewardsPerVideo extends SherlockFragmentActivity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_per_video);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		// The transparent icon and the hidden home area keep the stock icon out of the bar.
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM, so only the
		// custom view is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_mysteryoffers_section);
		Localizer.setTextById(this, R.id.tv_title, "rewards_per_video");

		List<EarnGiftItem> rows = new ArrayList<EarnGiftItem>();
		// The last argument is the view id that onItemClick compares. This row carries
		// FEATURED_VIDEOS and the next one NO_ASSIGNMENT_CASE.
		rows.add(new EarnGiftItem(R.drawable.reward_per_video, Localizer.getString("featured_videos", this), false, false, OfferType.FEATURED_VIDEOS, R.id.featured_videos));
		rows.add(new EarnGiftItem(R.drawable.reward_per_video, Localizer.getString("channels", this), false, false, OfferType.NO_ASSIGNMENT_CASE, R.id.video_channels));
		ListView list = (ListView) findViewById(R.id.partners_table);
		list.setAdapter(new EarnGiftsAdapter(rows, this));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Picks the target by the clicked view's id, not by position; a click on a view with any
		// other id does nothing.
		if (view.getId() == R.id.featured_videos) {
			Intent intent = new Intent(this, YoutubeVideosListActivity.class);
			// The same channel_Random string fills both the id and the name extra, in place of a
			// real channel.
			intent.putExtra("channel_Id", getString(R.string.channel_Random));
			intent.putExtra("channel_Name", getString(R.string.channel_Random));
			startActivity(intent);
		} else if (view.getId() == R.id.video_channels) {
			// The channel list is opened with no extras.
			startActivity(new Intent(this, YoutubeChannelsListActivity.class));
		}
	}
}
