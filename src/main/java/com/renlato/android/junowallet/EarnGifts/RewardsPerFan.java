/*
 * Lists pages that pay credits for a like, loaded a page at a time through ApiClient into the
 * shared GiftCache and shown by FanListAdapter. On resume the activity loads only once read
 * permission exists, and otherwise starts a login once. onGiftsLoaded handles two server replies
 * told apart by the first record's method. "GetAllLikeOffers" appends a page and decides whether
 * more exist, and "LikeFanPage" reports a claimed like and drops that page from the cache. Tapping
 * a row opens the page in SimpleWeb. On return, an unset like count triggers confirmLike, and
 * claimReward sends the like to the server. Row images are downloaded by ImageDownloader, which
 * reports back through onProgress.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.CommonView.SimpleWeb;
import com.renlato.android.junowallet.EarnGifts.model.GiftCache;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.EarnGifts.model.RewardItem;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SNS.FacebookController;
import com.renlato.android.junowallet.SNS.MyFacebookCommonActivity;
import com.renlato.android.junowallet.Setting.ResultCallback;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.PagedListAdapter;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.ImageDownloader;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.net.callbacks.ProgressCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardsPerFan extends MyFacebookCommonActivity implements
		View.OnClickListener, ResultCallback, ProgressCallback,
		GiftListCallback {
    /**
     * Request code for the SimpleWeb page, matched in onActivityResult to tell its result apart
     * from others.
     */
    private static int webRequestCode = 1000;
    /**
     * A liked count equal to this value means it is not set. onActivityResult then confirms the
     * like, and claimReward sends defaultLikeCount instead, so 0 becomes 2.
     */
    private static int unsetValue = 0;
    private static int defaultLikeCount = 2;

	private ListView listView;
	private FanListAdapter adapter;
	private ApiClient fanLoader;
	ImageDownloader imageLoader;
	ProgressDialog progressDialog;
	/**
	 * The next page to request. It is 1 after a reset and is incremented after each full page. It
	 * becomes -1 after a short page, which stops further loads and hides the load-more row.
	 */
	private int page;
	/**
	 * True when a new request may start. loadFans clears it while a request is in flight and
	 * onGiftsLoaded sets it back, so overlapping calls are dropped.
	 */
	private boolean loading;
	/**
	 * Checked by onProgress and getItemView to suppress list refreshes and download requests.
	 */
	Boolean paused;
	RewardItem selectedItem; // fan page clicked
	Handler handler;
	private final String tag = this.getClass().getSimpleName();
	/**
	 * The scroll position restored with setSelectionFromTop each time the adapter is rebuilt; a
	 * reset load zeroes it.
	 */
	int savedPosition = 0;
	int savedTop = 0;
	/**
	 * Forces the first refresh to load from the server even when GiftCache already holds items.
	 */
	private boolean firstLoad = true;
	/**
	 * Ensures login is started at most once per instance, so coming back to onResume after a
	 * failed login does not start another.
	 */
	private boolean loginRequested = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_per_fan);

		Localizer.setTextById(this, R.id.title,
				"rewards_per_fan");
		Localizer.setTextById(this, R.id.done, "done");
		Localizer.setTextById(this, R.id.empty_list,
				"rewards_per_fan_empty_list");

		setupDoneButton();
		paused = false;
		fanLoader = new ApiClient(this);
		// Passes this activity as the ProgressCallback, so each finished download calls
		// onProgress.
		imageLoader = new ImageDownloader(this, 3, this);
		savedPosition = 0;
		savedTop = 0;
		page = 1;
		// Starts true so the first loadFans call is allowed to send a request.
		loading = true;
		firstLoad = true;
		handler = new Handler();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without read permission nothing is loaded here; after login, onResult2 calls refresh
		// instead.
		if (FacebookController.hasReadPermission()) {
			// have read permission
			Log.v("juno", "fan: logged in and read-permission (likes)");
			refresh();
		} else if (!loginRequested) {
			loginRequested = true;
			Log.v("juno", "fan: not logged in");
			FacebookController.login(this, this);
			// this will call onResult2(...)
		}
	}

	@Override
	public void onDestroy() {
		// Clears the controller state before the activity is torn down.
		FacebookController.clear();
		super.onDestroy();
	}

	public void refresh() {
		// After the first load, a non-empty cache is kept as it is, so returning from the web page
		// does not reload the list.
		if (GiftCache.isEmpty() || firstLoad) {
			loadFans(true);
			firstLoad = false;
		}
	}

	private void showProgress() {
		// Posting to the UI thread lets background callbacks call this. Any exception is printed
		// and passed to the handler below.
		try {
			// call from any thread
			runOnUiThread(new ShowProgressRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
			com.b.a.d.a(e);
		}
	}

	private void hideProgress() {
		try {
			// Nulling the dialog after dismissing it makes repeated calls do nothing.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			com.b.a.d.a(e);
		}
	}

	@Override
	public void onResult2(boolean value) {
		// The outcome is read from the stored login flag; the value argument is not used.
		boolean loggedIn = AppPreferences.getFbLogin(false);
		JunoUtil.logDebugNoOp("cb login completed " + loggedIn + ", "
				+ AppPreferences.getFbLoginName("unknown"));
		if (loggedIn) {
			// ok, let's go
			refresh();
		} else {
			// login failed, show an alert
			JunoUtil.showAlertDialog(this, "Failed", "Facebook login failed");
		}
	}

	public void loadFans(boolean reset) {
		// A reset starts from page 1 at the top of the list; load-more calls keep both the page
		// and the scroll position.
		if (reset) {
			page = 1;
			savedPosition = 0;
			savedTop = 0;
		}
		// If a request is already in flight this call does nothing, so scrolling cannot fire
		// duplicate page requests.
		if (loading) {
			loading = false;
			String name = JunoUtil.joinNonBlank(AppPreferences.getFbFirstName(null),
					AppPreferences.getFbLastName(null));
			String userId = AppPreferences.getFbUserId(null);
			String birthday = AppPreferences.getFbBirthday(null);
			String gender = AppPreferences.getFbGender(null);
			String email = AppPreferences.getFbEmail(null);
			String timeZone = AppPreferences.getFbProfile(null);
			String state = JunoUtil.getAdminAreaFromLocation(this);
			String country = JunoUtil.getCountryNameFromLocation(this);
			String sessionKey = AppPreferences.getFbAccessToken("");
			// The dialog is shown only for the first page; later pages load behind the list's
			// load-more row.
			if (page <= 1) {
				showProgress();
			}
			fanLoader.getAllLikeOffers(page, name, userId, birthday, gender,
					email, timeZone, state, country, sessionKey);
			// this triggers a call back onGiftsLoaded()
			// once the loading is success
		}
	}

	/**
	 * Call back from ApiClient.
	 * 
	 * @param result
	 */
	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> result) {
		hideProgress();
		loading = true; // loading completed
		// The cache is cleared on a first-page reply before the success check, so a failed first
		// load leaves the list empty.
		if (page == 1) {
			GiftCache.init();
		}
		// On a failed reply this returns early; loading is already true again, so a later call can
		// retry.
		if (!JunoUtil.isVenueSuccess(this, result)) {
			return;
		}
		boolean fetchMore = false;

		// The first record carries the method name that tells a like-claim reply apart from a page
		// of offers.
		GiftRecord rec = result.get(0);
		String method = rec.getMethod();
		if (!JunoUtil.isBlankOrNullLiteral(method)) {
			if (method.equals("LikeFanPage")) {
				// assume like succeeded
				JunoUtil.showAlertDialog(this,
						Localizer.getString("success", this),
						rec.getMessage());
				// remove the selected item from list - since it is done
				if (selectedItem != null) {
					GiftCache.removeGift(selectedItem.getPageId());
				}
			} else if (method.equals("GetAllLikeOffers")) {
				String fans = result.get(0).getFanpages();
				if (!JunoUtil.isBlank(fans)) {
					ArrayList<HashMap<String, String>> toParse = JunoUtil
							.parseJsonListOfMaps(fans);
					for (int i = 0; i < toParse.size(); i++) {
						GiftCache.addGift(new RewardItem(toParse.get(i)));
					}
					// A full page of 25 means more may follow: with 25 items page goes from 1 to
					// 2, while with 12 items page becomes -1 and loading stops.
					if (toParse.size() == 25) {
						fetchMore = true;
					}
				}
				if (!fetchMore) {
					// set page to -ve, so we won't start more load
					page = -1;
				} else {
					page++; // setup for next page
				}
			}
		}
		ArrayList<RewardItem> fans = GiftCache.getGifts();
		listView = (ListView) findViewById(R.id.list);
		// The empty view is shown when the cache has no items, or when it has a single invalid or
		// unnamed item and no more pages remain.
		if (fans.size() == 0
				|| (fans.size() == 1
						&& (!fans.get(0).isValid() || JunoUtil.isBlank(fans
								.get(0).getPageName())) && page <= 0)) {
			listView.setVisibility(View.GONE);
			findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			findViewById(R.id.empty_list).setVisibility(View.GONE);
			// A new adapter is built on every reply with the whole cache, and the saved scroll
			// offset is reapplied right after.
			adapter = new FanListAdapter(this, 0, fans);
			// setup additional data loader
			if (page < 0) {
				adapter.setShowLoadMore(false);
			}
			listView.setAdapter(adapter);
			listView.setSelectionFromTop(savedPosition, savedTop);
			listView.setOnItemClickListener(new RewardsPerFanItemClickListener(this));
			listView.setOnScrollListener(new FanScrollListener(this, fans));
			loading = true;
		}
	}

	@Override
	public void onProgress(int type, int index, boolean success) {
		if (!success) {
			JunoUtil.logError("image download failed", tag);
		} else if (success && adapter != null && !paused) {
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			if (index >= start && index <= end) {
				// the one being downloaded is in the visible range
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onFanClicked(AdapterView<?> parent, View v, int position,
			long id) {
		ArrayList<RewardItem> items = GiftCache.getGifts();
		// The position is checked through the adapter before indexing the cache, which keeps a tap
		// on a non-item row from selecting anything.
		if (items != null && adapter != null && adapter.isValidPosition(position)) {
			selectedItem = items.get(position);
			openLikePage();
		}
	}

	/**
	 * For the selected feed item, open the like page. On return, see whether
	 * the user clicked 'Like' or 'DisLike'
	 */
    final void openLikePage() {
		// Needs selectedItem to be set, which onFanClicked does first. A blank URL opens nothing.
		String likePageUrl = selectedItem.getPageUrl();

		// swap to mobile url
		likePageUrl = JunoUtil.swapWwwForMobile(likePageUrl);
		if (!JunoUtil.isBlank(likePageUrl)) {
			Intent i = new Intent(this, SimpleWeb.class);
			i.putExtra("url", likePageUrl);
			i.putExtra("showKeyboard", false);
			startActivityForResult(i, webRequestCode);
		}
	}

    /**
     * Sends the like claim for the selected page. The server reply comes back through
     * onGiftsLoaded with method "LikeFanPage", which removes the page from the cache.
     */
    final void claimReward() {
		String userId = AppPreferences.getFbUserId(null);
        int liked = selectedItem.getLiked();
        if (liked == unsetValue) {
            liked = defaultLikeCount;
        }
        showProgress();
		fanLoader.likeFanPage(selectedItem.getPageId(), userId, liked);
		// this will call onGiftsLoaded(...)
    }

    /**
     * Asks the controller for the user's likes of the selected page; the answer is handled by
     * LikeCheckCallback.
     */
    private void confirmLike() {
        LikeCheckCallback lcc = new LikeCheckCallback(this);
        FacebookController.requestPageLikes(selectedItem.getPageId(), lcc);
    }

	private void setupDoneButton() {
		findViewById(R.id.done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == webRequestCode) {
            // With no selected item, -1 never equals the unset value, so no check runs.
            int liked = selectedItem != null ? selectedItem.getLiked() : -1;
			if (liked == unsetValue) {
                // this 'LIKE' already clicked, we should double check the status
                confirmLike();
			}
		}
	}

	/**
	 * Adapter for the ListView
	 */
	class FanListAdapter extends PagedListAdapter {
		/**
		 * Outer activity reference for the item listeners that receive this adapter.
		 */
		final RewardsPerFan fan = RewardsPerFan.this;

		public FanListAdapter(Context context, int rowViewResourceId,
							  List<?> values) {
			super(context, rowViewResourceId, values);
		}

		@Override
		public void onLoadMore() {
			loadFans(false);
		}

		@Override
		public View getItemView(Object object, int position, View convertView,
				ViewGroup parent) {
			RewardItem item = (RewardItem) object;
			// A fresh row view is inflated on each call.
			final View view = getLayoutInflater().inflate(
					R.layout.rewards_per_fan_item, null);
			// The tag works as a flag: non-null means the row still needs its image.
			view.setTag(this);
			ImageView photo = (ImageView) view
					.findViewById(R.id.photo);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView credits = (TextView) view.findViewById(R.id.credits);

			name.setText(item.getPageName());
			credits.setText(String.format("Earn %s JunoCredits", item.getCredits()));

			// With no bitmap ready, a placeholder is shown and a download is queued with the row
			// position, which onProgress later compares with the visible range.
			Bitmap image = item.loadImage();
			if (image == null) {
				photo.setImageResource(R.drawable.no_image);
				if (!paused) {
					if (view.getTag() != null) {
						String url = item.getImageUrl();
						// the download requested
						imageLoader.enqueue(url, 107, 0, item, position);
					}
					view.setTag(null); // remove flag
				} else {
					// save the view so that we can update later
					view.setTag(this);
				}
			} else {
				// Cached images are drawn with corners rounded by 10.
				Bitmap rounded = BitmapUtils.roundCorners(image, 10);
				photo.setImageBitmap(rounded);
				view.setTag(null); // image found and set
			}

			// click event
			Button btnClaim = (Button) view.findViewById(R.id.like_button);
			// The like button and the row section get separate listeners, each bound to this row's
			// item.
			btnClaim.setOnClickListener(new FanItemClickListener(this, item));

			// click to select row
			View section = view.findViewById(R.id.item_section);
			section.setOnClickListener(new FanItemHighlightListener(this, item));

			return view;
		}
	}
}
