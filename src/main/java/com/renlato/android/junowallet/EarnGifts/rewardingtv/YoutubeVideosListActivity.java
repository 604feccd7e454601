/*
 * Shows a grid of YouTube videos for one channel or for a random set of channels; while more pages
 * exist, a blank placeholder sits at the end. Loading runs through callbacks. When no channels are
 * cached, onChannelsLoaded stores them and reruns loadVideos. A single channel answers in
 * onVideoFetchError with ids and page tokens, while a random set answers once per channel in
 * onVideoError until expectedCount is reached. Both paths then request video details, which arrive
 * in onVideosLoaded and either fill or extend the list. The list is shared through the RewardsData
 * singleton and removed from it in onDestroy.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.adapters.VideoAdapter;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardItem;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardOffer;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardVideo;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.ChannelListListener;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RewardLauncher;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.VideoListListener;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.utils.RewardSelector;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class YoutubeVideosListActivity extends SherlockFragmentActivity implements ChannelListListener,
VideoListListener
{
	private GridView videoGrid;

	private TextView emptyView;

	VideoAdapter adapter;

	/**
	 * The grid's entries. When hasMore is true, the last element is a blank RewardVideo that
	 * stands for more to load.
	 */
	List<RewardVideo> videos;

	ImageLoader helper;

	/**
	 * Offers from channel answers that still have later pages. In random mode a non-empty list
	 * sets hasMore, and a non-null list keeps the last answer from dismissing loading or showing
	 * an alert.
	 */
	List<RewardOffer> pendingItems;

	/**
	 * Number of channel answers to wait for in the random mode; set in loadVideos and, for each
	 * later round, in VideosScrollListener.
	 */
	int expectedCount;

	private ProgressDialog loadingDialog;

	private final String tag = getClass().getSimpleName();

	/**
	 * Next-page token from the single-channel fetch; a non-blank value sets hasMore.
	 */
	String nextPageToken = "";

	private String prevPageToken = "";

	/**
	 * Ids gathered from random-mode answers, each followed by a comma, until every channel has
	 * answered.
	 */
	private String videoIds = "";

	/**
	 * Counts calls to onVideoError; it goes back to 0 once every channel of a round has answered.
	 */
	private int receivedCount = 0;

	/**
	 * Read when the placeholder is added and handed to the adapter as whether more is available.
	 */
	private boolean hasMore = false;

	/**
	 * Used when the intent gives no channel; loadVideos also falls back to it for a null or empty
	 * id.
	 */
	String channelId = "UCTHhpiv-Dbygi3qxBnVCDhw";

	private String channelName ="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_list);

		if (getIntent()!=null && getIntent().getExtras()!= null)
		{
			// Extras replace the default channel. A missing key yields null, which both loadVideos
			// and setupActionBar handle.
			channelId = getIntent().getExtras().getString("channel_Id");
			channelName = getIntent().getExtras().getString("channel_Name");
		}

		// Must run after channelName is read, since the title is chosen from it.
		setupActionBar();

		videoGrid = (GridView) findViewById(R.id.gridView);
		videoGrid.setOnScrollListener(new VideosScrollListener(this));
		videoGrid.setOnItemClickListener(new VideoItemClick(this));

		emptyView = (TextView) findViewById(R.id.empty_list);
		helper = JunoUtil.initialize(YoutubeVideosListActivity.this);

		// Kept in a field so every callback path can close it through dismissLoading.
		loadingDialog = JunoUtil.createProgressDialog(this, "", Localizer.getString("loading", this));

		// Runs last, after the grid, empty view and image loader exist, because the results are
		// shown through them.
		loadVideos();
	}

	private void loadVideos()
	{
		// With no cached channels, the channels are fetched first. onChannelsLoaded stores them
		// and calls this method again, which then takes the else branch.
		if (RewardsData.getInstance().isRewardItemsEmpty())
			new RewardLauncher(YoutubeVideosListActivity.this).loadChannels(false);
		else {
			if (channelId!= null && channelId.compareTo("")!= 0)
			{
				// The random choice is recognised by comparing against the channel_Random string
				// resource, not by a channel id.
				if (channelId.compareTo(getString(R.string.channel_Random))==0)
				{
					// ask every selected channel; the answers are counted in onVideoError
					RewardSelector selector = new RewardSelector();
					List<RewardItem> selectedItems = selector.selectRewards();
					// Set before showRewards, so every answer in onVideoError is compared against
					// this round's count.
					expectedCount = selectedItems.size();
					selector.showRewards(YoutubeVideosListActivity.this, selectedItems);
				}
				else
				{
					new RewardLauncher(YoutubeVideosListActivity.this).loadChannelVideos(channelId, false);
				}
			}
			else
			{
				// The fallback id is also stored in the field, so later page loads use it.
				channelId = "UCTHhpiv-Dbygi3qxBnVCDhw";
				new RewardLauncher(YoutubeVideosListActivity.this).loadChannelVideos(channelId, false);
			}
				
		}
	}

	private void setupActionBar()
	{
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_hasoffers_section);

		ImageView customRightBtn = (ImageView) actionBar.getCustomView().findViewById(R.id.right);
		customRightBtn.setImageDrawable(getResources().getDrawable(R.drawable.tv_icon));
		actionBar.getCustomView().findViewById(R.id.right).setVisibility(View.VISIBLE);
		// The listener goes on the whole custom title view, not only on the right icon.
		actionBar.getCustomView().setOnClickListener(new ChannelsButtonClick(YoutubeVideosListActivity.this));
		
		// A missing or empty name or the random-channel string gets the generic videos title.
		if (channelName == null || channelName.compareTo("")==0 || channelName.compareTo(getString(R.string.channel_Random))==0)
			channelName = getString(R.string.videos_Title);

		Localizer.setRawTextById(this, R.id.tv_title, channelName);
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		helper.setPauseWork(false);
		helper.flushCache();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each resume rebuilds the adapter from the current list and hasMore, so changes made
		// while away show up.
		updateVisibility();
		bindAdapter();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		helper.closeCache();
		// Clearing the shared offer list keeps later screens from seeing this grid's videos.
		RewardsData.getInstance().setOfferList(null);
	}

	private void updateVisibility()
	{
		// Since size() is never negative, the grid shows whenever the list exists, and the empty
		// view shows only while it is null.
		if (videos != null && videos.size() >= 0)
		{
			videoGrid.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		else
		{
			videoGrid.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	private void bindAdapter()
	{
		if (videos != null && videos.size() >= 0)
		{
			// A new adapter is built on each call, and the current hasMore is handed to it.
			adapter = new VideoAdapter(YoutubeVideosListActivity.this, videos, helper, hasMore);
			videoGrid.setAdapter(adapter);

		}
	}

	private void appendVideos(List<RewardVideo> newVideos)
	{
		// A null or empty page leaves the list untouched, but the adapter's loading state is still
		// cleared below.
		if (newVideos != null && !newVideos.isEmpty())
		{
			// drop the "load more" placeholder before adding the new page
			videos.remove(videos.size()-1);
			// The page is added through RewardsData.addOffers, and the placeholder is put back
			// afterwards only if hasMore still holds.
			RewardsData.getInstance().addOffers(newVideos);
			if (hasMore)
				videos.add(new RewardVideo());
		}

		// With no adapter yet, the list is bound from scratch instead of notified.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
			adapter.setLoading(false);
			adapter.setMoreAvailable(hasMore);

		}
		else
		{
			updateVisibility();
			bindAdapter();
		}
	}

	@Override
	public void onVideoError(ResultCode resultCode, RewardOffer video, String stringId)
	{
		// Counted before the switch, so the checks below include this answer.
		receivedCount ++;

		switch (resultCode)
		{
		case RESPONSE_SUCCESS:
			// A non-empty id string means this channel returned videos.
			if (stringId.compareTo("") != 0)
			{
				if (pendingItems == null)
					pendingItems = new ArrayList<RewardOffer>();

				// Only offers with later pages go into pendingItems. A null offer, or one on its
				// last page, adds ids but no later page.
				if ( video!= null && !video.isLastPage())
					pendingItems.add(video);

				// collect the ids and fetch the details once every channel has answered
				videoIds += stringId+",";
			}
			else
			{
				// Example: with expectedCount 3, the answers "a", "" and "" leave pendingItems
				// non-null, so the third answer does not dismiss loading here; onVideosLoaded
				// dismisses it after the details request below.
				if (receivedCount == expectedCount && pendingItems == null)
				{
					dismissLoading();
				}
			}

			break;
		case NETWORK_ERROR:
			// An error shows an alert only on the last answer and only when no channel returned
			// ids, so one failed channel among working ones stays silent.
			if (receivedCount == expectedCount && pendingItems == null)
			{
				dismissLoading();
				String message = Localizer.getString("check_internet", YoutubeVideosListActivity.this);
				JunoUtil.showAlertDialog(YoutubeVideosListActivity.this, Localizer.getString("failed", YoutubeVideosListActivity.this), message);				
			}
			break;
		default:
			if (receivedCount == expectedCount && pendingItems == null)
			{
				dismissLoading();
				String message = Localizer.getString("server_down");
				JunoUtil.showAlertDialog(YoutubeVideosListActivity.this, Localizer.getString("failed", YoutubeVideosListActivity.this), message);			
			}
			break;
		}

		// Once every channel has answered, whichever branch the last answer took, the ids gathered
		// so far go out in one request. Example: answers "a1,a2", "b1", "c1" build "a1,a2,b1,c1,",
		// which is sent without the last comma.
		if (receivedCount == expectedCount)
		{
			// Reset so the next round, started with a new expectedCount, counts from zero.
			receivedCount = 0;
			if (videoIds.length() > 0)
			{
				videoIds = videoIds.substring(0, videoIds.length()-1);
				new RewardLauncher(YoutubeVideosListActivity.this).loadVideoDetails(videoIds, false);
				// Cleared so the next round starts with no ids.
				videoIds = "";

				// pendingItems is never null here, since ids are gathered only after creating it.
				hasMore = pendingItems.size() > 0;
			}
		}
	}

	@Override
	public void onVideoFetchError(ResultCode resultCode, RewardOffer video, String stringId)
	{
		switch (resultCode)
		{
		case RESPONSE_SUCCESS:
			if (stringId.compareTo("") != 0)
			{
				new RewardLauncher(YoutubeVideosListActivity.this).loadVideoDetails(stringId, false);
				// A success with ids has to come with an offer, because its page tokens are read
				// here.
				nextPageToken = video.getNextPageToken();
				prevPageToken = video.getPrevPageToken();

				// A blank token such as "  " trims to length 0, which sets hasMore to false.
				if (nextPageToken != null && nextPageToken.trim().length()>0)
					hasMore = true;
				else
					hasMore = false;
			}
			else
			{
				// An empty id string means the channel has no videos, so loading is simply
				// dismissed.
				dismissLoading();
			}

			break;
		case NETWORK_ERROR:
			dismissLoading();
			String message = Localizer.getString("check_internet", YoutubeVideosListActivity.this);
			JunoUtil.showAlertDialog(YoutubeVideosListActivity.this, Localizer.getString("failed", YoutubeVideosListActivity.this), message);				
			break;
		default:
			dismissLoading();
			message = Localizer.getString("server_down");
			JunoUtil.showAlertDialog(YoutubeVideosListActivity.this, Localizer.getString("failed", YoutubeVideosListActivity.this), message);			
			break;
		}

	}

	@Override
	public void onVideosLoaded(List<RewardVideo> videos, ResultCode resultCode)
	{
		// Loading is dismissed first, whatever the result code.
		dismissLoading();
		switch (resultCode)
		{
		case RESPONSE_SUCCESS:
			// A non-empty current list means this is a later page and gets appended. A null or
			// empty first page changes nothing on screen.
			if (this.videos != null && !this.videos.isEmpty())			
				appendVideos(videos);
			else if (videos != null && !videos.isEmpty())
			{
				// The first page becomes both the shared offer list and the grid's list, then gets
				// the placeholder when hasMore is true.
				RewardsData.getInstance().setOfferList(videos);
				this.videos = videos;
				if (hasMore)
					this.videos.add(new RewardVideo());				
				updateVisibility();
				bindAdapter();
			}

			break;
		case NETWORK_ERROR:
			String message = Localizer.getString("check_internet", YoutubeVideosListActivity.this);
			JunoUtil.showAlertDialog(YoutubeVideosListActivity.this, Localizer.getString("failed", YoutubeVideosListActivity.this), message);
			break;
		default:
			message = Localizer.getString("server_down");
			JunoUtil.showAlertDialog(YoutubeVideosListActivity.this, Localizer.getString("failed", YoutubeVideosListActivity.this), message);
			break;
		}

	}

	private void dismissLoading()
	{
		try
		{
			// The dialog is set to null after dismissal, so later calls do nothing. It is left
			// alone while the activity is finishing.
			if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing())
			{
				loadingDialog.dismiss();
				loadingDialog = null;
			}

		}
		catch (Exception e)
		{
			// The +"" turns a null message into the text null before it is logged.
			LogUtil.error(tag, e.getMessage()+"");
		}


	}

	@Override
	public void onChannelsLoaded(List<RewardItem> rewards, ResultCode resultCode)
	{
		switch (resultCode)
		{
		case RESPONSE_SUCCESS:
			// An empty channel list is not stored, so loadVideos is not rerun and cannot loop back
			// into fetching channels.
			if (rewards!= null && !rewards.isEmpty())
			{
				RewardsData.getInstance().setRewardItems(rewards);
				loadVideos();
			}
			else
			{
				dismissLoading();
			}
			break;
		case NETWORK_ERROR:
			dismissLoading();
			String message = Localizer.getString("check_internet", YoutubeVideosListActivity.this);
			JunoUtil.showAlertDialog(YoutubeVideosListActivity.this, Localizer.getString("failed", YoutubeVideosListActivity.this), message);
			break;
		default:
			dismissLoading();
			message = Localizer.getString("server_down");
			JunoUtil.showAlertDialog(YoutubeVideosListActivity.this, Localizer.getString("failed", YoutubeVideosListActivity.this), message);
			break;
		}
	}
}
