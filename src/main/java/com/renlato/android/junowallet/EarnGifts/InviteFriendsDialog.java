/*
 * Untitled dialog offering to invite friends. On creation it localizes both button labels, builds
 * an HTML message that shows the referral credit amount or uses a stored invite header instead,
 * and renders it in a WebView. Either button dismisses the dialog and reports to the callback. The
 * invite button then also starts RewardsPerInvite from the hosting context.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.JunoUtil.UpdateListener;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class InviteFriendsDialog extends Dialog implements android.view.View.OnClickListener{

	/**
	 * Must be an Activity by the time the invite button is tapped, because onClick casts it to
	 * start RewardsPerInvite.
	 */
	private Context context;
	private UpdateListener callback;

	public InviteFriendsDialog(Context context, UpdateListener callback) {
		super(context);
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_invite_dialog);
		Localizer.setText2((TextView)this.findViewById(R.id.tv_invite_friends), "invite_friends", this.context);
		Localizer.setText2((TextView)this.findViewById(R.id.tv_skip), "skip", this.context);
		this.setTitle(null);
		String msg = String.format("<p>Do you also want to invite your friends to JunoWallet to get %s JunoCredits per invite?</p><p>" +
				"Your invite code (you can also find the code in <b><em>Settings > My Profile</em></b>):</p>", 
				JunoUtil.formatIntCentsWithDollar(AppPreferences.getReferralCredit(0)));
		// A stored header replaces the built-in text; the null default means no header is stored.
		String message = AppPreferences.getInviteHeader(null);
		// isBlank returns a Boolean object here, unboxed by booleanValue; a non-blank header is
		// URL-decoded before it is rendered.
		msg = JunoUtil.isBlank(message).booleanValue() ? msg : JunoUtil.decodeUrlComponent(message);
		((WebView)this.findViewById(R.id.message)).loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);
		this.bindButtons();
	}
	
	/**
	 * Both buttons end here, so the callback gets true and an empty Bundle whether the user
	 * skipped or chose to invite.
	 */
	public void dismissWithResult() {
		this.dismiss();
		Bundle params = new Bundle();
		callback.onUpdate(true, params);
	}
	
	private void bindButtons() {
        findViewById(R.id.invite_friends).setOnClickListener(this);
        findViewById(R.id.skip).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skip: {
			this.dismissWithResult();
			break;
		}
		case R.id.invite_friends: {
			// The dialog is dismissed and the callback run before the invite screen is launched.
			this.dismissWithResult();
			final Intent intent = new Intent(this.context, RewardsPerInvite.class);
			((Activity)this.context).startActivityForResult(intent,0);
			break;
		}
		default:
			break;
		}
	}

}
