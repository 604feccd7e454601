/*
 * Profile screen that fills its views from stored account preferences on every resume and fetches
 * the balance once on create. The balance reply arrives in onGiftsLoaded, which writes the
 * credits, keeps the points string for the points-history link and redraws the follow counts. The
 * avatar is read from an AvatarStore keyed by the stored user id. When the store holds no bitmap
 * and a photo URL is stored, the image downloader is asked for it, and onProgress redraws on
 * success. The screen finishes when the stored signed-in flag is false, both on resume and after
 * any child screen returns.
 */
package com.renlato.android.junowallet.Setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.JunoCreditHistoryList;
import com.renlato.android.junowallet.EarnGifts.JunoCreditHistorySummary;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.connect.UsersMessages;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.ImageDownloader;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.net.callbacks.ProgressCallback;

import java.util.ArrayList;

public class MyAccount extends SherlockFragmentActivity implements View.OnClickListener, ProgressCallback, GiftListCallback {
	private ApiClient historyLoader;
	private ImageDownloader imageLoader;
	private AvatarStore avatar;
	/**
	 * Recomputed on each resume; false leads to a download request when a photo URL is stored.
	 */
	private boolean hasPhoto;
	private ImageView editButton;
	/**
	 * Raw points string from the last successful balance reply; it is null until one arrives and
	 * is handed to the points-history screen.
	 */
	private String junoPoints;
	private final String tag = getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_layout);
		setupActionBar();

		Localizer.setTextById(this, R.id.tv_invite_code, "invite_code");
		Localizer.setTextById(this, R.id.tv_birthday, "birthday");
		Localizer.setTextById(this, R.id.tv_gender, "gender");
		Localizer.setTextById(this, R.id.tv_account_history, "account_history");
		Localizer.setTextById(this, R.id.tv_junocredits, "junocredits");
		Localizer.setTextById(this, R.id.tv_junopoints, "junopoints");
		Localizer.setTextById(this, R.id.tv_following, "following");
		Localizer.setTextById(this, R.id.tv_followers, "followers");

		this.historyLoader = new ApiClient(this);
		// This activity is also the ProgressCallback, so finished downloads come back through
		// onProgress.
		this.imageLoader = new ImageDownloader(this, 1, this);
		loadHistory();
	}


	private void setupActionBar() {
		final ActionBar supportActionBar = getSupportActionBar();


		supportActionBar.setDisplayHomeAsUpEnabled(false);
		supportActionBar.setIcon(android.R.color.transparent);
		supportActionBar.setDisplayShowHomeEnabled(false);

		supportActionBar.setDisplayShowTitleEnabled(false);
		supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		supportActionBar.setCustomView(R.layout.titlebar_hasoffers_section);

		editButton = (ImageView) supportActionBar.getCustomView().findViewById(R.id.right);
		editButton.setVisibility(View.VISIBLE);

		editButton.setImageDrawable(getResources().getDrawable(R.drawable.edit_icon));

		int fadeLength = getResources().getDimensionPixelSize(R.dimen.fade_length);
		editButton.setPadding(fadeLength, fadeLength, fadeLength, fadeLength);
		Localizer.setTextById(this, R.id.tv_title, "my_profile");

	}

	@Override
	public void onResume() {
		super.onResume();
		if (!AppPreferences.getAiSignedIn(false)) {
			finish();
		}

		String firstName = AppPreferences.getAiFirstName("");
		String lastName = AppPreferences.getAiLastName("");
		String email = AppPreferences.getAiEmail("");
		String fullName = JunoUtil.joinNonBlank(firstName, lastName);
		JunoUtil.fitTextToWidth((TextView)findViewById(R.id.name), fullName, 20f, 300);

		if (!JunoUtil.isBlank(email)) {
			((TextView) findViewById(R.id.email)).setText(email);
			((TextView) findViewById(R.id.email)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.email)).setVisibility(View.GONE);
		}

		final String inviteCode = AppPreferences.getMyInviteCode(null);
		((TextView) findViewById(R.id.code)).setText(inviteCode);

		// A missing or unparsable id becomes -1, and then no new AvatarStore is made.
		final int userIdentifier = JunoUtil.parseIntOrDefault(AppPreferences.getUserIdentifier("-1"), -1);
		if (userIdentifier >= 0) {
			// A fresh store is made on each resume, replacing the one kept from the previous
			// resume.
			avatar = new AvatarStore();
			avatar.setUserId(JunoUtil.formatIntPlain(userIdentifier));
		}
		hasPhoto = updatePhoto();
		if (!hasPhoto) {
			final String photoUrl = AppPreferences.getAiPhotoUrl(null);
			if (!JunoUtil.isBlank(photoUrl)) {
				imageLoader.enqueue(photoUrl, 103, 0, avatar, 0);
			}
		}

		updateBirthdayAndGender();
		updateFollowCounts();
		setClickListeners();
	}

	private void updateBirthdayAndGender() {
		final String birthday = AppPreferences.getAiBirthday(null);
		// Gender code 0 is male and 1 is female. The default 2, or any other value, leaves the
		// text blank, which hides the gender view.
		int genderType = AppPreferences.getAiGender(2);
		String gender = "";

		if (genderType == 0){
			gender = Localizer.getString("male", this);
		} else if (genderType == 1){
			gender = Localizer.getString("female", this);
		}

		((TextView) findViewById(R.id.birthday)).setText(birthday);
		if (!JunoUtil.isBlank(gender)){
			((TextView) findViewById(R.id.gender)).setText(gender);
			((TextView) findViewById(R.id.gender)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.gender)).setVisibility(View.GONE);
		}

	}

	protected void loadHistory() {
		// With nothing stored, the last message id is sent as the text of 0, and a fixed fallback
		// timestamp stands in for the last check.
		final String lastMessageId = JunoUtil.formatIntPlain(AppPreferences.getLastMessageId(0));
		final String lastChecked = AppPreferences.getLastChecked("2000-01-01 00:00:00");
		historyLoader.getUserBalance(null, lastMessageId, lastChecked, false);
	}

	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> gifts) {
		// Only a reply that the helper judges successful is read, and then only its first record.
		if (JunoUtil.isVenueSuccess(this, gifts)) {
			GiftRecord gift = gifts.get(0);
			junoPoints = gift.getJunoPoints();
			String junoCreditStr = gift.getJunoCredits();
			// Credits pass through integer cents before display, so every value is printed by the
			// same dollar formatter whatever decimal text the reply holds.
			int junoCreditCents = JunoUtil.dollarsToCents(junoCreditStr);
			junoCreditStr = JunoUtil.formatIntCentsWithDollar(junoCreditCents);
			((TextView) findViewById(R.id.credits)).setText(junoCreditStr);
			// Follow counts come from preferences, so they are redrawn after the balance reply as
			// well as on resume.
			updateFollowCounts();
		}
	}

	private void updateFollowCounts() {

		TextView followingCountView = (TextView)findViewById(R.id.following_count);
		TextView followersCountView = (TextView)findViewById(R.id.followers_count);

		followingCountView.setText(JunoUtil.formatIntPlain(AppPreferences.getFollowingCount(0)));
		followersCountView.setText(JunoUtil.formatIntPlain(AppPreferences.getFollowersCount(0)));

	}

	private boolean updatePhoto() {
		// With no store, the photo view is left unchanged and false is returned.
		if (avatar != null) {
			Bitmap bitmap = avatar.getAvatar();
			if (bitmap != null) {
				((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapUtils.roundCorners(bitmap, 10));
				return true;
			} else {
				((ImageView) findViewById(R.id.photo)).setImageBitmap(null);
			}
		}
		return false;
	}

	@Override
	public void onProgress(int code, int id, boolean isSuccess) {
		// A failure is only logged under the class's simple name, and the photo view keeps its
		// current image.
		if (!isSuccess) {
			JunoUtil.logError("image download failed", tag);
		} else {
			updatePhoto();
		}
	}

	private void setClickListeners() {
		findViewById(R.id.history).setOnClickListener(this);
		// Called on every resume; setting a click listener replaces the previous one, so listeners
		// do not pile up.
		editButton.setOnClickListener(this);
		findViewById(R.id.junocredits).setOnClickListener(this);
		findViewById(R.id.junopoints).setOnClickListener(this);
		findViewById(R.id.following).setOnClickListener(this);
		findViewById(R.id.followers).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.followers: {
				Intent intent = new Intent(this, UsersMessages.class);
				intent.putExtra("mode", 11);
				// Request codes 11 and 12 match the modes sent to the users screen; on return,
				// only the signed-in check runs.
				startActivityForResult(intent, 11);
				break;
			}
			case R.id.following: {
				Intent intent = new Intent(this, UsersMessages.class);
				intent.putExtra("mode", 12);
				startActivityForResult(intent, 12);
				break;
			}
			case R.id.history: {
				startActivityForResult(new Intent(this, TransHistory.class), 5005);
				break;
			}
			case R.id.junocredits: {
				startActivityForResult(new Intent(this, JunoCreditHistorySummary.class), 0);
				break;
			}
			case R.id.junopoints: {
				// Mode 0: the own venue points, under the points balance of the balance reply.
				Intent intent = new Intent(this, JunoCreditHistoryList.class);
				intent.putExtra("mode", 0);
				// A blank points string is passed unchanged. Otherwise it is parsed as an int,
				// with 0 for text that does not parse, and passed through formatPoints.
				intent.putExtra("jpBalance", JunoUtil.isBlank(junoPoints) ? junoPoints
						: JunoUtil.formatPoints(JunoUtil.parseIntOrDefault(junoPoints, 0)));
				startActivityForResult(intent, 0);
				break;
			}
			// The edit icon in the action bar carries id right and opens the sign-up screen in
			// profile-edit mode.
			case R.id.right: {
				Intent intent = new Intent(this, SignUp.class);
				intent.putExtra("isProfileEdit", true);
				startActivityForResult(intent, 0);
				break;
			}
			default:
				break;
		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The signed-in flag is rechecked after every child screen returns, whatever its request
		// code.
		if (!AppPreferences.getAiSignedIn(false)) {
			finish();
		}
	}

}
