/*
 * Post-purchase screen that shows what was bought, taken from the application's session account.
 * It lets the user share to Facebook, Twitter or both, or go straight to the wallet. Tapping a
 * network's row toggles it, asking for authorisation when it is missing. Submitting posts to each
 * selected network not yet posted and counts those posts in pendingPosts. The result listeners
 * record each outcome and call onPostFinished, which shows a success alert once the count reaches
 * zero and every selected network has posted.
 */
package com.renlato.android.junowallet.goShop;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SNS.AccountTW;
import com.renlato.android.junowallet.SNS.FacebookController;
import com.renlato.android.junowallet.SNS.MyFacebookCommonActivity;
import com.renlato.android.junowallet.SNS.TwitterController;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.model.WalletAccount;

import java.util.regex.Matcher;

public class ShareControlView extends MyFacebookCommonActivity implements View.OnClickListener {

	private WalletAccount purchase;
	private JunoWalletApp app;
	private TwitterController twitterPoster;
	/**
	 * Created once in onCreate and reused across submits. fbCallback also goes to the Facebook
	 * permission request, so its handler can run with no post counted.
	 */
	private JunoUtil.UpdateListener fbCallback, twCallback;
	private boolean twSelected, fbSelected;
	/**
	 * Number of posts started by the last submit whose results are still awaited. submitShare sets
	 * it and onPostFinished counts it down.
	 */
	int pendingPosts;
	/**
	 * fbPosted is set from the Facebook result. Both flags make a later submit skip any network
	 * that already posted, so a retry resends only the rest.
	 */
	boolean fbPosted, twPosted;


	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_control);
		
		Localizer.setTextById(this, R.id.success_msg, "just_purchased");
		Localizer.setTextById(this, R.id.share_yes_prompt, "prompt_share");
		Localizer.setTextById(this, R.id.share_no_prompt, "prompt_wallet");
		Localizer.setTextById(this, R.id.share_yes_text, "share");
		Localizer.setTextById(this, R.id.share_no_text, "go_to_wallet");
		Localizer.setTextById(this, R.id.fb_text, "facebook");
		Localizer.setTextById(this, R.id.tw_text, "twitter");

		app = (JunoWalletApp)getApplication();
		// The session account must already be set when this screen starts, because its balance,
		// currency and name are read right away.
		purchase = app.session;

		String balance = JunoUtil.formatCurrencyAmount(purchase.getBalance(), purchase.getCurrencyCode(), 
				purchase.getConversionRate(), this);
		Localizer.setRawTextById(this, R.id.success_item, balance + " " + purchase.getName());

		findViewById(R.id.fb_group).setOnClickListener(this);
		findViewById(R.id.tw_group).setOnClickListener(this);
		findViewById(R.id.share_yes_btn).setOnClickListener(this);
		findViewById(R.id.share_no_btn).setOnClickListener(this);
		
		twitterPoster = new TwitterController(this);
		fbCallback = new FacebookShareListener(this);
		twCallback = new TwitterShareListener(this);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onResume() {
		// Both selections are recomputed on every resume, including after returning from the
		// Twitter account screen. A network therefore stays selected only while it is authorised.
		super.onResume();

		// Initialize the selected SNS services
		if (!FacebookController.hasPublishPermission())
			fbSelected = false;
		else
			fbSelected = true;
		if (!AppPreferences.getTwLogin(false))
			twSelected = false;
		else 
			twSelected = true;
		refreshCheckmarks();
	}


	/** Terminate the current Activity with a result code of RESULT_OK. **/
	final void finishWithResult () {
		setResult(RESULT_OK);
		finish();
	}


	/** Return the post text that we will use to create the social message. **/
	private String buildShareMessage (boolean twitter) {
		String msg = Localizer.getString("redeem_share_msg", this);
		String vendorName = purchase.getName();
		// A Twitter vendor name over 24 characters is cut to its first 19 and wrapped as "...".
		// For example, a 30-character name becomes 1 + 19 + 3 + 1 = 24 characters.
		if (twitter && vendorName.length() > 24)
			vendorName = "\"" + vendorName.substring(0, 19) + "...\"";
		// The patterns escape the dollar signs, so the literal $KEY_...$ placeholders are matched.
		msg = msg.replaceAll("\\$KEY_VENDOR_NAME\\$", Matcher.quoteReplacement(vendorName));
		msg = msg.replaceAll("\\$KEY_INVITE_LINK\\$", Matcher.quoteReplacement(AppPreferences.getUserInviteUrl("")));
		// Each value goes through quoteReplacement, so a '$' or '\' in it is inserted
		// literally and not read as a group reference.
		msg = msg.replaceAll("\\$KEY_CURRENCY_AMOUNT\\$", Matcher.quoteReplacement(JunoUtil.formatCentsAsDollars(purchase.getBalance())));
		return msg;
	}


	/** Post the share message to Facebook. **/
	private void postToFacebook () {
		final String msg = buildShareMessage(false);
		String title = purchase.getName();
		String imageUrl = purchase.getLogoImage();
		String caption = Localizer.getString("FB_invite_JW_desc", this);
		FacebookController.postToWall(this, fbCallback, msg, "GiftPocket for Android", 
				"http://www.giftpocket.example", null, imageUrl, title, caption, null, null);
	}


	/** Post the share message to Twitter. **/
	private void postToTwitter () {
		final String msg = buildShareMessage(true);
		// A message over 140 characters is not sent. Instead the user sees a too-long alert that
		// includes the actual length, for example 152.
		if (msg.length() > 140) {
			String title = Localizer.getString("TW_too_long_title", this);
			String text = Localizer.getString("TW_too_long_msg", this) + " " + String.valueOf(msg.length());
			JunoUtil.showAlertDialog(this, title, text);
		} else
			twitterPoster.sendStatusWithListener(twCallback, msg);
	}


	/**
	 * Decrease the "pendingPosts" variable. If there are no more pending posts,
	 * then dismiss the progress dialog and decide what to do next.
	 */
	final void onPostFinished () {
		// Each finished post lowers the count by one. The progress dialog closes only when no
		// awaited post remains.
		pendingPosts--;
		if (pendingPosts <= 0) {
			JunoUtil.dismissProgressDialog();
			// The alert needs at least one network selected and every selected one posted. For
			// example, Facebook selected and posted with Twitter unselected passes, while a failed
			// Facebook post shows no alert.
			if ((fbSelected || twSelected) && (!fbSelected || fbPosted) && (!twSelected || twPosted)) {
				String text = Localizer.getString("post_success", this);
				AlertDialog dlg = new AlertDialog.Builder(this).setIcon(R.drawable.info_circle_mini)
						.setTitle(null).setMessage(text)
						.setPositiveButton(Localizer.getString("ok", this),
								new ShareDialogClickListener(this)).create();
				dlg.show();
			}
		}
	}


	/** Toggle the Facebook post configuration between 2 choices:
	 *  automatic post, and don't post.
	 */
	private void toggleFacebook () {
		if (fbSelected) {
			// User wants to un-select Facebook.
			fbSelected = false;
			refreshCheckmarks();
		} else {
			// User wants to select Facebook.
			fbSelected = true;
			// Without permission the selection is set but the checkmarks are not redrawn here.
			// They update after the permission flow, or on the next resume, which recomputes the
			// selection.
			if (FacebookController.hasPublishPermission())
				refreshCheckmarks();
			else
				FacebookController.requestPublishPermission(this, fbCallback);
		}
	}


	/** Toggle the Twitter post configuration. */
	private void toggleTwitter() {
		if (twSelected) {
			// User wants to un-select Twitter.
			twSelected = false;
			refreshCheckmarks();
		} else {
			// User wants to select Twitter.
			twSelected = true;
			// Without a stored Twitter login, the account screen opens, and onResume afterwards
			// decides whether Twitter stays selected.
			if (AppPreferences.getTwLogin(false))
				refreshCheckmarks();
			else
				startActivityForResult(new Intent(this, AccountTW.class), 0);
		}
	}


	/** Submit the post to the configured social media. **/
	private void submitShare () {
		if (fbSelected || twSelected) {
			// A purchase with no share body stops the submit before anything is posted or counted.
			if (purchase.getShareBody() == null) {
				JunoUtil.showAlertDialog(this, null, "Share message is empty. Please try again later.");
				return;
			}
			// The count restarts at zero on each submit, so only posts started now are awaited.
			pendingPosts = 0;
			if (fbSelected && !fbPosted) {
				pendingPosts++;
				postToFacebook();
			}
			if (twSelected && !twPosted) {
				pendingPosts++;
				postToTwitter();
			}
			// If every selected network had already posted, nothing is sent; the screen reports
			// success and closes with RESULT_OK.
			if (pendingPosts > 0) {
				JunoUtil.showProgressDialog(this, null, "Updating");
			} else {
				JunoUtil.dismissProgressDialog();
				JunoUtil.showAlertDialog(this, null, Localizer.getString("post_success", this));
				finishWithResult();
			}
		} else {
			// With no network selected, the user is told to pick one and the screen stays open.
			String title = Localizer.getString("share_select_needed_title", this);
			String msg = Localizer.getString("share_select_needed_msg", this);
			JunoUtil.showAlertDialog(this, title, msg);
		}
	}


	/** Update the entire GUI, with checked and unchecked icons, according to the current state. **/
	private void refreshCheckmarks () {
		ImageView fbCheck = (ImageView)findViewById(R.id.fb_check);
		ImageView fbView = (ImageView)findViewById(R.id.fb_icon);
		TextView fbText = (TextView)findViewById(R.id.fb_text);
		ImageView twCheck = (ImageView)findViewById(R.id.tw_check);
		ImageView twView = (ImageView)findViewById(R.id.tw_icon);
		TextView twText = (TextView)findViewById(R.id.tw_text);
		// A selected network gets the check mark, coloured icon and blue label; an unselected one
		// gets the empty box, grey icon and grey label.
		if (fbSelected) {
			fbCheck.setImageResource(R.drawable.check_mark);
			fbView.setImageResource(R.drawable.fb_selected);
			fbText.setTextColor(Color.parseColor("#5555FF"));
		} else {
			fbCheck.setImageResource(R.drawable.check_box);
			fbView.setImageResource(R.drawable.fb_unselected);
			fbText.setTextColor(Color.parseColor("#AAAAAA"));
		}
		if (twSelected) {
			twCheck.setImageResource(R.drawable.check_mark);
			twView.setImageResource(R.drawable.twitter_selected);
			twText.setTextColor(Color.parseColor("#5555FF"));
		} else {
			twCheck.setImageResource(R.drawable.check_box);
			twView.setImageResource(R.drawable.twitter_unselected);
			twText.setTextColor(Color.parseColor("#AAAAAA"));
		}
	}


	@Override
	public void onClick (View v) {
		// Both network rows and both buttons route through here. share_no_btn closes with
		// RESULT_OK, just like a completed share.
		switch (v.getId()) {
		case R.id.fb_group:
			toggleFacebook();
			break;
		case R.id.tw_group:
			toggleTwitter();
			break;
		case R.id.share_yes_btn:
			submitShare();
			break;
		case R.id.share_no_btn:
			finishWithResult();
			break;
		}
	}


	@Override
	public void onBackPressed () {
		super.onBackPressed();
	}


	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
