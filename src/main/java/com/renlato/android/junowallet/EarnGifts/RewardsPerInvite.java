/*
 * Shows the referral texts and invite code, and sends invites through several channels. onCreate
 * fills the texts from stored preferences and asks the server for the default balance.
 * onGiftsLoaded handles both that balance reply and the e-mail invite reply, telling them apart by
 * emailPending and the record's method. The message field, rebuilt by each showTexts call, is the
 * text every invite and share path sends; a progress dialog is shown before each asynchronous step
 * and cleared through dismissProgress.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SNS.FacebookController;
import com.renlato.android.junowallet.SNS.MyFacebookCommonActivity;
import com.renlato.android.junowallet.SNS.TwitterController;
import com.renlato.android.junowallet.SNS.TwitterOAuthController;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import java.util.ArrayList;

/**
 * Rewards per referral: the invite texts of the balance reply (RPRHeader, RPRMessage, RPRInfo) and
 * the invite code. Invites go by e-mail through the server, to picked contacts or friends
 * (SelectContacts), or as a post on the user's Facebook wall or Twitter.
 */
public class RewardsPerInvite extends MyFacebookCommonActivity implements View.OnClickListener, GiftListCallback {

	/**
	 * May hold several addresses; the only check before sending is that the text contains "@".
	 */
	EditText emailEdit;
	/**
	 * Set from the e-mail invite reply just before InviteResultRunnable is posted.
	 */
	boolean inviteSent;
	boolean postPending;
	/**
	 * True from the send click until the invite reply; while true, a reply with no record counts
	 * as the invite failing.
	 */
	private boolean emailPending;
	private ProgressDialog progressDialog;
	/**
	 * The share text: the description, a space and the user's invite URL.
	 */
	private String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_per_invite);
		Localizer.setTextById(this, R.id.title, "rewards_per_referral");
		Localizer.setTextById(this, R.id.done, "done");
		Localizer.setTextById(this, R.id.send_email, "send");
		Localizer.setTextById(this, R.id.tv_invite, "invite_friends");
		Localizer.setTextById(this, R.id.invite_contacts, "contacts");
		Localizer.setTextById(this, R.id.invite_facebook, "facebook");
		Localizer.setTextById(this, R.id.invite_twitter, "twitter");
		Localizer.setTextById(this, R.id.tv_share, "share");
		Localizer.setTextById(this, R.id.share_facebook, "facebook");
		Localizer.setTextById(this, R.id.share_twitter, "twitter");
		int[] buttons = { R.id.done, R.id.send_email, R.id.invite_contacts, R.id.invite_facebook, R.id.invite_twitter,
				R.id.share_facebook, R.id.share_twitter };
		for (int id : buttons)
			findViewById(id).setOnClickListener(this);
		emailEdit = (EditText) findViewById(R.id.email_edit);
		emailEdit.setHint(Localizer.getString("email", this));
		emailEdit.setOnKeyListener(new InviteKeyListener(this));

		// A stored header is URL-decoded; when blank, a default sentence with the formatted
		// referral credit is shown.
		String header = AppPreferences.getInviteHeader(null);
		showTexts(JunoUtil.isBlank(header) ? String.format("Get %s JunoCredits for each friend who joins JunoWallet.",
				JunoUtil.formatIntCentsWithDollar(AppPreferences.getReferralCredit(0))) : JunoUtil.decodeUrlComponent(header),
				"", Localizer.getString("FB_invite_JW_desc", this));
		// Until the balance answers, the stored or default texts stay on screen.
		new ApiClient(this).getDefaultBalance(null);
	}

	private void showTexts(String header, String info, String message) {
		((TextView) findViewById(R.id.header)).setText(Html.fromHtml(header));
		((TextView) findViewById(R.id.info)).setText(Html.fromHtml(info));
		((TextView) findViewById(R.id.invite_code)).setText(Localizer.getString("your_invite_code", this) + ": "
				+ AppPreferences.getMyInviteCode(""));
		// E.g. description "Join" and URL "u" give "Join u"; an empty URL leaves a trailing space.
		this.message = message + " " + AppPreferences.getUserInviteUrl("");
	}

	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> items) {
		// Only the first record is read; a null or empty list gives null.
		GiftRecord r = items == null || items.isEmpty() ? null : items.get(0);
		// The balance asked for in onCreate may answer after an invite was sent: the method tells them apart.
		if (emailPending && (r == null || "inviteUnregistered".equals(r.getMethod()))) {
			emailPending = false;
			dismissProgress();
			// False when no record came back or the status is not "Success".
			inviteSent = r != null && "Success".equals(r.getStatus());
			// runOnUiThread shows the result on the UI thread, whatever thread delivers this
			// callback.
			runOnUiThread(new InviteResultRunnable(this));
		} else if (r != null && "Success".equals(r.getStatus())) {
			// A blank header keeps the header now on screen, and a blank message falls back to
			// FB_invite_JW_desc.
			showTexts(JunoUtil.isBlank(r.getRprHeader()) ? ((TextView) findViewById(R.id.header)).getText().toString()
					: r.getRprHeader(), r.getRprInfo(), JunoUtil.isBlank(r.getRprMessage())
					? Localizer.getString("FB_invite_JW_desc", this) : r.getRprMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done:
			finish();
			break;
		case R.id.send_email: {
			hideKeyboard(emailEdit);
			String emails = emailEdit.getText().toString().trim();
			// Only an "@" is required: "a@" is sent, while "bob" shows wrong_email and sends
			// nothing.
			if (!emails.contains("@")) {
				JunoUtil.showAlertDialog(this, null, Localizer.getString("wrong_email", this));
				break;
			}
			showProgress();
			// Set before the request, so even a fast reply finds the flag set.
			emailPending = true;
			new ApiClient(this).inviteUnregistered(emails, null);
			break;
		}
		case R.id.invite_contacts:
			// The mode picks what SelectContacts shows; this screen passes 0, 1 and 3.
			selectContacts(0);
			break;
		case R.id.invite_facebook:
			selectContacts(1);
			break;
		case R.id.invite_twitter:
			selectContacts(3);
			break;
		case R.id.share_facebook:
			showProgress();
			// The progress dialog is up before posting; FacebookPostCallback receives the outcome.
			FacebookController.postToWall(this, new FacebookPostCallback(this), message,
					Localizer.getString("FB_invite_JW_title", this), AppPreferences.getUserInviteUrl(""),
					AppPreferences.getUserRawUrl(""), null, Localizer.getString("FB_invite_JW_caption", this),
					Localizer.getString("FB_invite_JW_desc", this), "", null);
			break;
		case R.id.share_twitter:
			// Shows the message to confirm; OK goes to InviteDialogListener and Cancel to
			// NoOpDialogListener.
			new AlertDialog.Builder(this).setIcon(R.drawable.info_circle_mini).setTitle(Localizer.getString("prompt_share", this))
					.setMessage(message).setPositiveButton(Localizer.getString("ok", this), new InviteDialogListener(this))
					.setNegativeButton(Localizer.getString("cancel", this), new NoOpDialogListener(this)).create().show();
			break;
		default:
			break;
		}
	}

	private void selectContacts(int mode) {
		startActivity(new Intent(this, SelectContacts.class).putExtra("mode", mode).putExtra("msg", message));
	}

	/** Tweets the invite message, or opens the Twitter sign-in first. */
	void shareOnTwitter() {
		TwitterController twitter = new TwitterController(this);
		// When not signed in, only the sign-in screen opens; nothing is tweeted, and the user must
		// share again afterwards.
		if (!twitter.isTwitterLoggedIn()) {
			startActivity(new Intent(this, TwitterOAuthController.class));
			return;
		}
		// Progress is shown only when a tweet is actually sent.
		showProgress();
		twitter.sendStatusWithListener(new TwitterInviteCallback(this), message);
	}

	void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void showProgress() {
		// Each call replaces the held dialog reference with a new dialog.
		progressDialog = JunoUtil.createProgressDialog(this, null, Localizer.getString("loading", this));
	}

	void dismissProgress() {
		// dismiss can throw once the activity's window is gone; that is swallowed, and the
		// reference is cleared either way.
		try {
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
			// the window is gone
		}
		progressDialog = null;
	}
}
