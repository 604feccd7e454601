/*
 * Shows one received message or friend invitation. The sender is found in UserAccountCache by the
 * intent's user id or message id, and the screen fills in the sender's name, photo and linkified
 * text, then hides sections according to the mode. Buttons send accept or reject requests through
 * an ApiClient built with this activity, or open the sender's profile or the reply screen. Replies
 * for FriendAccept and FriendRemove arrive in onGiftsLoaded and end in a result dialog. In mode 5,
 * onResume starts loading the sender's venues and onDestroy clears the stored message and
 * invitation counters.
 */
package com.renlato.android.junowallet.connect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.model.FriendEntry;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.EarnGifts.model.UserAccountCache;
import com.renlato.android.junowallet.EarnGifts.ui.GiftListLoader;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import java.util.ArrayList;

public class ShowMessage extends SherlockFragmentActivity implements
		View.OnClickListener, GiftListCallback {
	// ---------------------------------------------------------------
	// << MEMBER VARIABLES >>
	private final String logTag = getClass().getSimpleName();
	private ApiClient messageHelper;
	/**
	 * Screen mode from the intent's "mode" extra; only 4 and 5 change the layout here, and 5 also
	 * drives venue loading in onResume and the counter reset in onDestroy.
	 */
	private int mode;
	private String userId; // user who is friend request sender
	private String messageId;
	/**
	 * Read by onResume, onClick and onGiftsLoaded without a null check; onCreate finishes the
	 * activity when it stays null.
	 */
	private FriendEntry user = null; // user who is friend request sender

	/**
	 * Created only in onResume, only in mode 5, and only when the sender has venue ids.
	 */
	private GiftListLoader venueListAdapter = null;

	// ---------------------------------------------------------------
	// << LIFECYCLE MANAGEMENT >>
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.show_message);

		setupActionBar();

		Localizer.setTextById(this, R.id.right, "reply");
		Localizer.setTextById(this, R.id.tv_want_to_accept, "want_to_accept");
		Localizer.setTextById(this, R.id.message_reject_btn, "reject");
		Localizer.setTextById(this, R.id.message_accept_btn, "accept");
		Localizer.setTextById(this, R.id.tv_regarding, "regarding");
		Localizer.setTextById(this, R.id.tv_reply, "reply");

		setClickListeners();

		// getExtras() is used without a null check, so this screen needs an intent with extras; a
		// missing "mode" reads as 0, which matches no case in the switch below.
		mode = getIntent().getExtras().getInt("mode");
		userId = getIntent().getExtras().getString("userID");
		messageId = getIntent().getExtras().getString("messageID");

		// The user id wins when both ids are given; the message id is tried only when the user id
		// is blank.
		if (!JunoUtil.isBlank(userId)) {
			// normal sent message.
			user = UserAccountCache.getById(userId);
		} else if (!JunoUtil.isBlank(messageId)) {
			// fall back to looking up the sender by message id.
			user = UserAccountCache.getByMessageId(messageId);
		}

		// With no sender, or a sender with a blank name, there is nothing to show, so the activity
		// logs and finishes instead of rendering.
		if (user == null) {
			JunoUtil.logError("mUser is null: " + userId, logTag);
			finish();
		} else if (JunoUtil.isBlank(user.getName())) {
			JunoUtil.logError("mUser does not have name: " + userId, logTag);
			finish();
		} else {
			((TextView) findViewById(R.id.message_name)).setText(user.getName());

			// The placeholder is used both when the entry has no image and when reading or setting
			// the bitmap throws.
			if (user.hasImage()) {
				try {
					((ImageView) findViewById(R.id.message_photo))
							.setImageBitmap(user.getImage());
				} catch (Exception ex) {
					((ImageView) findViewById(R.id.message_photo))
							.setImageResource(R.drawable.unknown_person);
				}
			} else {
				((ImageView) findViewById(R.id.message_photo))
						.setImageResource(R.drawable.unknown_person);
			}

			View contentSection = findViewById(R.id.message_content_section);
			TextView contentText = (TextView) findViewById(R.id.messsage_content);

			if (!JunoUtil.isBlankOrNullLiteral(user.getMessage())) {
				contentSection.setVisibility(View.VISIBLE);

				// The stored text carries line breaks as a backslash followed by n or r; the
				// pattern matches that two-character pair, so "Hi\nthere" with a real backslash
				// becomes two lines before links are added.
				String msg = user.getMessage().replaceAll("\\\\n", "\n")
						.replaceAll("\\\\r", "\r");
				SpannableString spannable = new SpannableString(msg);

				// we turn on web URLs and phone numbers.
				Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
				contentText.setText(spannable);
			} else {
				contentSection.setVisibility(View.GONE);
			}

			// Without this movement method the spans added by Linkify would be drawn but would not
			// respond to taps.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());

			messageHelper = new ApiClient(this);

			// Mode 4 hides the venue list; mode 5 hides the accept/reject section and shows reply;
			// any other mode keeps the layout defaults.
			switch (mode) {
			case 4: {
				findViewById(R.id.message_venue_list_section).setVisibility(
						View.GONE);
			}
				break;

			case 5: {
				findViewById(R.id.message_invitation_section).setVisibility(
						View.GONE);
				findViewById(R.id.message_reply).setVisibility(View.VISIBLE);
			}
				break;
			}

			// A sender without a valid user id cannot be replied to or opened as a profile, so
			// these views are hidden or disabled in every mode.
			if (!user.hasValidUserId()) {
				findViewById(R.id.message_reply).setVisibility(View.GONE);
				findViewById(R.id.profile_expander).setVisibility(View.GONE);
				findViewById(R.id.profile).setEnabled(false);
			}
		}
	}

	/**
	 * Results from the reply screen, started with request code 0, are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The title is set after setCustomView so that the title view from that layout exists when
		// it is looked up.
		actionBar.setCustomView(R.layout.titlebar_mysteryoffers_section);

		Localizer.setTextById(this, R.id.tv_title, "message");
	}

	@Override
	public void onResume() {
		super.onResume();

		// This runs on every resume, so a new loader is created and started each time the activity
		// returns to the front.
		if (mode == 5) {
			if (!JunoUtil.isBlankOrNullLiteral(user.getVenueIds())) {
				venueListAdapter = new GiftListLoader(this,
						user.getVenueIds(), R.id.message_venue_list);
				venueListAdapter.startLoading();
			} else {
				findViewById(R.id.message_venue_list_section).setVisibility(
						View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Update message / invitation count
		if (mode == 5) {
			// Both counters are set to 0 rather than lowered by one.
			AppPreferences.setInvitationCount(0);
			AppPreferences.setMessageCount(0);
		}
	}

	// --------------------------------------------------------------
	// >> USER INTERFACE METHODS <<

	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> giftHistory) {
		String message = "";
		// Only the first record is read; a null or empty list leaves gr null, so isSuccess stays
		// false, methodCode stays 0 and no dialog is shown.
		GiftRecord gr = (giftHistory != null && giftHistory.size() > 0) ? giftHistory
				.get(0) : null;
		boolean isSuccess = false;

		if (gr != null) {
			String status = gr.getStatus();
			message = gr.getMessage();
			// The status must equal "Success" exactly, including case.
			isSuccess = !JunoUtil.isBlank(status)
					&& status.equals("Success");
		}

		String method = (gr == null) ? null : gr.getMethod();

		int methodCode = 0;

		if (!JunoUtil.isBlank(method)) {
			if (method.equals("FriendAccept")) {
				methodCode = 1;
			} else if (method.equals("FriendRemove")) {
				methodCode = 2;
			}
		}

		// Replies for any other method are ignored here.
		if (methodCode == 1 || methodCode == 2) {
			String title = isSuccess ? Localizer
					.getString("success", ShowMessage.this) : Localizer
					.getString("failed", ShowMessage.this);

			// The server's message wins; a default is chosen only when it is blank, e.g. a
			// successful FriendAccept with no message gives "Now you and <name> are friends."
			if (JunoUtil.isBlank(message)) {
				if (isSuccess) {
					if (methodCode == 1) {
						message = "Now you and " + user.getName()
								+ " are friends.";
					} else {
						message = "Friend request is cleared.";
					}
				} else {
					message = "Transaction error. Please try again.";
				}
			}

			Dialog dialog;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setIcon(R.drawable.info_circle_mini);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(
					Localizer.getString("ok", ShowMessage.this),
					new DismissResultListener(this));

			dialog = builder.create();
			dialog.show();
		}
	}

	private void setClickListeners() {
		findViewById(R.id.profile).setOnClickListener(this);
		findViewById(R.id.message_reject_btn).setOnClickListener(this);
		findViewById(R.id.message_accept_btn).setOnClickListener(this);
		findViewById(R.id.message_reply).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Accept and reject only send requests; their outcome is shown later by onGiftsLoaded.
		switch (v.getId()) {
		case R.id.profile: {
			Intent iProfile = new Intent(this, UserProfile.class);
			iProfile.putExtra("userID", user.getUserId());
			startActivity(iProfile);
		}
			break;

		case R.id.message_reject_btn: {
			messageHelper.removeFriend(user.getUserId(), false);
		}
			break;

		case R.id.message_accept_btn: {
			messageHelper.acceptFriend(user.getUserId(), null, false);
		}
			break;

		// Opens SendMessage in mode 1 with an empty venue id, the same extras UserProfile uses for
		// its send-message button.
		case R.id.message_reply: {
			Intent iReply = new Intent(this, SendMessage.class);
			iReply.putExtra("userID", user.getUserId());
			iReply.putExtra("venueID", "");
			iReply.putExtra("mode", 1);
			startActivityForResult(iReply, 0);
		}
			break;
		}
	}

}
