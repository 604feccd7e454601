/*
 * Builds the channel list screen. The channels come from the RewardsData singleton when it already
 * holds some; otherwise RewardLauncher loads them, and onChannelsLoaded stores them there before
 * display. showChannels always puts a random-mix entry ahead of the real channels, so list
 * position n shows cached channel n - 1.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.adapters.ChannelAdapter;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardItem;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.ChannelListListener;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RewardLauncher;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the TV channels, the random mix first. The channels are the cached ones, or are loaded
 * once and cached.
 */
public class YoutubeChannelsListActivity extends SherlockFragmentActivity implements ChannelListListener {

	List<RewardItem> channels;
	ImageLoader imageLoader;
	private ListView channelList;
	/**
	 * Created only when the channels have to be loaded from the network.
	 */
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_list);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_hasoffers_section);
		Localizer.setRawTextById(this, R.id.tv_title, getString(R.string.channels_Title));

		imageLoader = JunoUtil.initialize(this);
		channelList = (ListView) findViewById(R.id.channelList);
		channelList.setOnItemClickListener(new ChannelItemClick(this));
		channelList.setOnScrollListener(new ChannelsScrollListener(this));

		// An empty cache triggers the load; later visits reuse the stored items without a request.
		if (RewardsData.getInstance().isRewardItemsEmpty()) {
			loadingDialog = JunoUtil.createProgressDialog(this, "", Localizer.getString("loading", this));
			new RewardLauncher(this).loadChannels(false);
		} else {
			showChannels(RewardsData.getInstance().getRewardItems());
		}
	}

	private void showChannels(List<RewardItem> items) {
		channels = new ArrayList<RewardItem>();
		// Index 0 is the random entry, built from the same string for both text fields and with
		// null for the last two.
		channels.add(new RewardItem(getString(R.string.channel_Random), getString(R.string.channel_Random), null, null));
		channels.addAll(items);
		channelList.setAdapter(new ChannelAdapter(this, channels, imageLoader));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the pause flag before the cache is flushed.
		imageLoader.setPauseWork(false);
		imageLoader.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
	}

	@Override
	public void onChannelsLoaded(List<RewardItem> channelList, ResultCode code) {
		// The isFinishing check keeps the dismiss off a window that is already closing.
		if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
			loadingDialog.dismiss();
		switch (code) {
		case RESPONSE_SUCCESS:
			// A successful but null or empty reply leaves the cache untouched and the list without
			// an adapter.
			if (channelList != null && !channelList.isEmpty()) {
				RewardsData.getInstance().setRewardItems(channelList);
				showChannels(channelList);
			}
			break;
		case NETWORK_ERROR:
			JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), Localizer.getString("check_internet", this));
			break;
		// Any other code, such as PARSER_FAILURE or RESPONSE_FAILURE, reports the server as down.
		default:
			JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), Localizer.getString("server_down"));
			break;
		}
	}
}
