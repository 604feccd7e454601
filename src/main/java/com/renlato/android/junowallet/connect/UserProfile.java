/*
 * Shows another user's profile: name, photo, credits, follower and following counts and country,
 * with buttons to follow, send messages, gift points or open detail lists. Loading is a chain of
 * ApiClient requests whose replies all come back through onGiftsLoaded. An uncached user starts
 * with GetDemographics, which queues the photo download and asks for the default balance. A cached
 * user starts with GetUserBalance, whose record is kept in lastResponse before GetUserDetails is
 * requested. The details reply merges the follow flag and country into lastResponse, then fills
 * the views and the formatted credit strings passed on to the credit summary screen.
 */
package com.renlato.android.junowallet.connect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.JunoCreditHistoryList;
import com.renlato.android.junowallet.EarnGifts.JunoCreditHistorySummary;
import com.renlato.android.junowallet.EarnGifts.model.FriendEntry;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.EarnGifts.model.UserAccountCache;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.ImageDownloader;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.net.callbacks.ProgressCallback;

import java.util.ArrayList;

public class UserProfile extends SherlockFragmentActivity implements
		View.OnClickListener, ProgressCallback, GiftListCallback {
	// ---------------------------------------------------------------
	// << CONSTANTS >>
	private static final int FOLLOW_OVERRIDE_NULL = -1;
	/**
	 * followState holds one of these three values; -1 is never passed to setFollowState, so the
	 * first call after onCreate always differs and redraws the button.
	 */
	private static final int FOLLOW_OVERRIDE_FOLLOW = 1;
	private static final int FOLLOW_OVERRIDE_FOLLOWING = 0;

	// ---------------------------------------------------------------
	// << MEMBER VARIABLES >>
	private final String logTag = getClass().getSimpleName();
	private ApiClient profileHelper;
	private ImageDownloader dataRequester;
	private FriendEntry user = null;
	private String userId;
	/**
	 * True when the shown user id equals the stored own identifier, in which case the follow
	 * button is hidden.
	 */
	private boolean following;
	/**
	 * onClick sends follow only when this is 1 and unfollow otherwise, including while it is still
	 * -1.
	 */
	private int followState; // 1: follow, 0: following
	/**
	 * These formatted strings stay null until a reply reaches the final branch of onGiftsLoaded,
	 * and they are passed as they are to the credit summary screen.
	 */
	private String currentCredits;
	private String totalCredits;
	private String rewardRate1;
	private String rewardRate2;
	private String rewardRate3;
	private String individualRewardRate;
	private String friendsRewardRate;
	private boolean rewardRate3Enabled;
	private String bonus;
	private String redeemed;
	/**
	 * Copy of the GetUserBalance record; the GetUserDetails reply then overwrites its following
	 * flag and country, and the last branch of onGiftsLoaded reads it.
	 */
	private GiftRecord lastResponse;
	/**
	 * Set to null after dismissal, so a second dismissal does nothing.
	 */
	private ProgressDialog progressDialog;

	// ---------------------------------------------------------------
	// << LIFECYCLE MANAGEMENT >>
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		setContentView(R.layout.user_profile_layout);
		setupActionBar();

		Localizer.setTextById(this, R.id.profile_follow_txt, "follow");
		Localizer.setTextById(this, R.id.tv_junocredits, "junocredits");
		Localizer.setTextById(this, R.id.tv_send_message, "send_message");
		Localizer.setTextById(this, R.id.tv_junopoints, "junopoints");
		Localizer.setTextById(this, R.id.tv_junopoints_gift, "junopoints_gift");
		Localizer.setTextById(this, R.id.tv_friend_request, "friend_request");
		Localizer.setTextById(this, R.id.tv_following, "following");
		Localizer.setTextById(this, R.id.tv_followers, "followers");

		setClickListeners();
		showLoadingDialog();

		profileHelper = new ApiClient(this);
		// Photo downloads report back through onProgress on this activity.
		dataRequester = new ImageDownloader(this, 1, this);
		userId = null;

		// Only this read checks for null extras; the later read runs only when userID was found,
		// so extras exist at that point.
		if (getIntent().getExtras() != null) {
			userId = getIntent().getExtras().getString("userID");
		}

		following = false;

		if (!JunoUtil.isBlank(userId)) {
			user = UserAccountCache.getById(userId);

			// An uncached user gets a new entry named from the intent and added to the cache, and
			// the load chain starts with demographics instead of the balance.
			if (user == null) {
				JunoUtil.logDebugNoOp("undefined userID " + userId);
				String name = getIntent().getExtras().getString("name");

				user = new FriendEntry();
				user.setName(name);
				user.setUserId(userId);

				UserAccountCache.addRegistered(user);
				profileHelper.getDemographicsFor(userId);
			} else {
				following = JunoUtil.equalsNullSafe(
						AppPreferences.getUserIdentifier("-1"), userId);

				if (following) {
					findViewById(R.id.profile_follow_txt)
							.setVisibility(View.GONE);
				} else {
					findViewById(R.id.profile_follow_txt).setVisibility(
							View.VISIBLE);
				}

				// need to get the followers / following counts.
				profileHelper.getUserBalance(userId, null, null, true);
			}
		}

		if (user != null) {
			JunoUtil.fitTextToWidth((TextView) findViewById(R.id.profile_name),
					user.getName(), 20.0f, 300);
		}

		// Set last so that the first reply's setFollowState always redraws the button.
		followState = FOLLOW_OVERRIDE_NULL;
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_hasoffers_section);
		Localizer.setTextById(this, R.id.tv_title, "profile");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the cached entry on each resume, so a photo that finished downloading while
		// the screen was hidden shows on return.
		updatePhoto();
	}

	@Override
	public void onDestroy() {
		dismissLoadingDialog();
		super.onDestroy();
	}

	// --------------------------------------------------------------
	// >> USER INTERFACE METHODS <<

	public void updatePhoto() {
		if (user != null) {
			ImageView profile = (ImageView) findViewById(R.id.profile_photo);

			if (user.hasImage()) {
				try {
					profile.setImageBitmap(user.getImage());
				} catch (Exception ex) {
					profile.setImageResource(R.drawable.unknown_person);
					com.b.a.d.a(ex);
				}
			} else {
				profile.setImageResource(R.drawable.unknown_person);
			}
		}
	}

	@Override
	public void onProgress(final int position, final int method,
			final boolean isSuccess) {
		// A failed download is only logged; a success redraws the photo. The position and method
		// arguments are not used.
		if (!isSuccess) {
			JunoUtil.logError("image download failed", logTag);
		} else if (isSuccess) {
			updatePhoto();
		}
	}

	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> giftHistory) {
		TextView creditView = (TextView) findViewById(R.id.profile_credits);
		TextView followingView = (TextView) findViewById(R.id.profile_following_count);
		TextView followersView = (TextView) findViewById(R.id.profile_followers_count);
		TextView countryView = (TextView) findViewById(R.id.profile_country);

		// A success with a null or empty list still goes to the error branch, because gr is then
		// null.
		JunoUtil.VenueResult result = JunoUtil.extractVenueResult(this, giftHistory);
		GiftRecord gr = (giftHistory != null && giftHistory.size() > 0) ? giftHistory
				.get(0) : null;

		if (result.success && gr != null) {
			String method = gr.getMethod();

			if (method.equals("GetDemographics")) {
				user.setPhoto(gr.getPhotoUrl());
				String photoPath = user.getPhoto();

				// Queues this user's photo; its completion arrives in onProgress, which redraws
				// the view.
				dataRequester.enqueue(photoPath, 102, 0, user, 0);

				profileHelper.getDefaultBalance(userId);
			} else if (method.equals("Follow")) {
				JunoUtil.showAlertDialog(this, "Follow",
						"Now you are following this user");
				// The stored own following count goes up by one. The shown follower count goes up
				// only if the view already holds text, e.g. "12" becomes "13", and text that does
				// not parse counts as 0 and becomes "1".
				AppPreferences.setFollowingCount(AppPreferences
						.getFollowingCount(0) + 1);

				String oldFollower = followersView.getText().toString();
				if (!JunoUtil.isBlank(oldFollower)) {
					followersView.setText(JunoUtil.formatIntPlain(JunoUtil
							.parseIntOrDefault(oldFollower, 0) + 1));
				}

				setFollowState(FOLLOW_OVERRIDE_FOLLOWING);
			} else if (method.equals("Unfollow")) {
				JunoUtil.showAlertDialog(this, "Unfollow",
						"Now you are not following this user");

				// Both the stored count and the shown count are lowered only when above 0, so
				// neither goes negative.
				if (AppPreferences.getFollowingCount(0) > 0) {
					AppPreferences.setFollowingCount(AppPreferences
							.getFollowingCount(0) - 1);
				}

				String oldFollower = followersView.getText().toString();
				if (!JunoUtil.isBlank(oldFollower)) {
					int newCount = JunoUtil.parseIntOrDefault(oldFollower, 0);

					if (newCount > 0) {
						followersView.setText(JunoUtil.formatIntPlain(newCount - 1));
					}
				}

				setFollowState(FOLLOW_OVERRIDE_FOLLOW);
			} else if (method.equals("GetUserBalance")) {
				// The balance record is kept and the details request continues the chain; the
				// views are filled only once a later reply reaches the last branch.
				lastResponse = gr.copy();
				profileHelper.getUserDetails(userId);
			} else {
				// Every other successful method lands in this branch and reuses lastResponse; only
				// the details reply merges its follow flag and country and closes the loading
				// dialog.
				if (method.equals("GetUserDetails")) {
					dismissLoadingDialog();
					lastResponse.setFollowing(gr.isFollowing() ? "true" : "false");
					lastResponse.setCountry2(gr.getCountry2());
				}

				setFollowState((lastResponse.isFollowing()) ? FOLLOW_OVERRIDE_FOLLOWING
						: FOLLOW_OVERRIDE_FOLLOW);

				currentCredits = JunoUtil.formatAmountString(
						lastResponse.getJunoCredits(), true);
				creditView.setText(currentCredits);

				followingView.setText(JunoUtil.formatIntPlain(lastResponse
						.getUsersFollowed()));

				followersView.setText(JunoUtil.formatIntPlain(lastResponse
						.getMyFollowers()));

				if (!JunoUtil.isBlank(lastResponse.getCountry2())) {
					countryView.setText(lastResponse.getCountry2());
				}

				// The total adds the cent values of current credits and rewards redeemed before
				// one formatting call; if these convert to 150 and 225, the total is formatted
				// from 375.
				Integer cents = JunoUtil.dollarsToCents(
						lastResponse.getJunoCredits()).intValue()
						+ JunoUtil.dollarsToCents(
								lastResponse.getRewardsRedeemed()).intValue();
				totalCredits = JunoUtil.formatCentsWithSymbol((cents)
						.doubleValue());

				String amount = lastResponse.getRewardsPerReferral();
				rewardRate1 = JunoUtil.formatAmountString(amount, true);

				amount = lastResponse.getRewardsPerReferral2();
				// Blank second and third referral rates become "0" before formatting; the other
				// amounts are formatted as received.
				amount = JunoUtil.isBlank((amount)) ? "0" : amount;
				rewardRate2 = JunoUtil.formatAmountString(amount, true);

				amount = lastResponse.getRewardsPerReferral3();
				amount = JunoUtil.isBlank((amount)) ? "0" : amount;
				rewardRate3 = JunoUtil.formatAmountString(amount, true);

				amount = lastResponse.getRewardsPerInstall();
				individualRewardRate = JunoUtil.formatAmountString(amount, true);

				rewardRate3Enabled = lastResponse.isRpr3Enabled();

				amount = lastResponse.getRewardsPerFan();
				friendsRewardRate = JunoUtil.formatAmountString(amount, true);

				amount = lastResponse.getBonus();
				bonus = JunoUtil.formatAmountString(amount, true);

				amount = lastResponse.getRewardsRedeemed();
				redeemed = JunoUtil.formatAmountString(amount, true);
			}
		} else {
			// On failure, the reply's message is shown, or the localized connection hint when the
			// message is blank, and the credits are shown as unknown.
			dismissLoadingDialog();

			// error occurred
			String msg = JunoUtil.isBlank(result.message) ? Localizer
					.getString("check_internet", this) : result.message;
			creditView.setText("?.??");
			JunoUtil.showAlertDialog(UserProfile.this,
					Localizer.getString("failed", this), msg);
		}
	}

	/**
	 * Redraws only on a change: state 1 shows the follow label with the first style, and any other
	 * state shows the unfollow label with the second.
	 */
	private void setFollowState(final int newFollow) {
		if (followState != newFollow) {
			followState = newFollow;

			if (followState == FOLLOW_OVERRIDE_FOLLOW) {
				findViewById(R.id.profile_follow_txt).setBackgroundResource(
						R.drawable.blue_btn_stylesheet_1);
				Localizer.setTextById(this, R.id.profile_follow_txt, "follow");
				((TextView) findViewById(R.id.profile_follow_txt))
						.setTextColor(Color.WHITE);
			} else {
				findViewById(R.id.profile_follow_txt).setBackgroundResource(
						R.drawable.blue_btn_stylesheet_2);
				Localizer.setTextById(this, R.id.profile_follow_txt, "unfollow");
				((TextView) findViewById(R.id.profile_follow_txt))
						.setTextColor(Color.WHITE);
			}
		}
	}

	private void showLoadingDialog() {
		progressDialog = JunoUtil.createProgressDialog(this, null,
				Localizer.getString("loading", this));
	}

	/**
	 * The field is cleared only after a successful dismiss; if dismiss throws
	 * IllegalArgumentException, the exception is caught and the field stays set.
	 */
	private void dismissLoadingDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException ex) {
			com.b.a.d.a(ex);
		}
	}

	private void setClickListeners() {
		// IDs of views to add onClick listeners
		int[] ids = { R.id.profile_send_message, R.id.profile_junocredits,
				R.id.profile_follow_txt, R.id.profile_following,
				R.id.profile_followers, R.id.profile_junopoints,
				R.id.profile_gift_points, R.id.profile_friend_request };

		// Every id must exist in the layout, since the view that is found is used without a null
		// check.
		for (int id : ids) {
			View view = findViewById(id);
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_send_message: {
			Intent iMessage = new Intent(UserProfile.this, SendMessage.class);
			iMessage.putExtra("mode", 1);
			// With no user, an empty user id is sent.
			iMessage.putExtra("userID", (user != null) ? user.getUserId() : "");
			iMessage.putExtra("venueID", "");
			UserProfile.this.startActivityForResult(iMessage, 0);
		}
			break;

		case R.id.profile_gift_points:
		case R.id.profile_friend_request: {
			// SendMessage mode 0 gifts JunoPoints, mode 2 sends a friend request.
			Intent iMessage = new Intent(UserProfile.this, SendMessage.class);
			iMessage.putExtra("mode", v.getId() == R.id.profile_gift_points ? 0 : 2);
			iMessage.putExtra("userID", (user != null) ? user.getUserId() : "");
			iMessage.putExtra("venueID", "");
			UserProfile.this.startActivityForResult(iMessage, 0);
		}
			break;

		case R.id.profile_junopoints: {
			// The user's venue points, under the points balance of the last balance reply.
			Intent i = new Intent(UserProfile.this, JunoCreditHistoryList.class);
			i.putExtra("mode", 5);
			i.putExtra("userID", userId);
			i.putExtra("name", (user != null) ? user.getName() : "");
			// Blank points are passed as they are; otherwise they are parsed, with 0 as the
			// fallback, and then formatted.
			String points = (lastResponse != null) ? lastResponse.getJunoPoints() : null;
			i.putExtra("jpBalance", JunoUtil.isBlank(points) ? points
					: JunoUtil.formatPoints(JunoUtil.parseIntOrDefault(points, 0)));
			UserProfile.this.startActivityForResult(i, 0);
		}
			break;

		case R.id.profile_junocredits: {
			Intent i = new Intent(UserProfile.this, JunoCreditHistorySummary.class);
			i.putExtra("title",
					Localizer.getString("junocredit_details", this));

			// These extras are still null if no reply has reached the last branch of
			// onGiftsLoaded.
			i.putExtra("mCurrent", currentCredits);
			i.putExtra("mTotal", totalCredits);
			i.putExtra("mRPR1", rewardRate1);
			i.putExtra("mRPR2", rewardRate2);
			i.putExtra("mRPR3", rewardRate3);
			i.putExtra("mRPI", individualRewardRate);
			i.putExtra("mRPF", friendsRewardRate);
			i.putExtra("mBonus", bonus);
			i.putExtra("mRedeemed", redeemed);
			i.putExtra("mEnableRPR3", rewardRate3Enabled);
			UserProfile.this.startActivityForResult(i, 0);
		}
			break;

		case R.id.profile_follow_txt: {
			// While followState is still -1, a click sends unfollow, since only state 1 sends
			// follow.
			if (followState == FOLLOW_OVERRIDE_FOLLOW) {
				profileHelper.follow(userId);
			} else {
				profileHelper.unfollow(userId);
			}
		}
			break;

		case R.id.profile_following: {
			// Following and followers both open UsersMessages, told apart by mode 12 or 11, which
			// is also used as the request code; the extra key here is "userId", not the "userID"
			// key sent to SendMessage.
			Intent i = new Intent(UserProfile.this, UsersMessages.class);
			i.putExtra("mode", 12);
			i.putExtra("userId", userId);
			UserProfile.this.startActivityForResult(i, 12);
		}
			break;

		case R.id.profile_followers: {
			Intent i = new Intent(UserProfile.this, UsersMessages.class);
			i.putExtra("mode", 11);
			i.putExtra("userId", userId);
			UserProfile.this.startActivityForResult(i, 11);
		}
			break;

		}
	}

}
