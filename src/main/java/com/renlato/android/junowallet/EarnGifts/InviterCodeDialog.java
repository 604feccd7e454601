/*
 * Shows a dialog that asks for an inviter code, either pre-filled from preferences or typed by the
 * user, and reports the outcome to an update listener. The constructor decides whether a stored
 * code makes it a prefilled dialog, and onCreate then sets labels, hides or shows the input and
 * renders an HTML message in a WebView. Clicks route through onClick to submit, skip or a search
 * screen. Submit and skip both end in finishWithInviteCode, which dismisses the dialog and hands
 * over the code in a bundle under inviteCode. The input manager is set only in onCreate, so the
 * keyboard helpers rely on it having run.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.connect.UsersMessages;

import java.util.regex.Matcher;

public class InviterCodeDialog extends Dialog implements View.OnClickListener {

	private Context context;
	/**
	 * True only when the caller passed a blank code and a non-blank code was found in preferences;
	 * it switches onCreate to the confirmation layout, which hides the input field.
	 */
	private boolean prefilled;
	private boolean showTwoButtons;
	private JunoUtil.UpdateListener listener;
	private String inviteCode;
	EditText inviteCodeInput;
	public final int timeoutMillis = 1000;
	private InputMethodManager inputMethodManager; 
	
	public InviterCodeDialog(Context context, String inviteCode, boolean showTwoButtons, JunoUtil.UpdateListener listener) {
		super(context);
		this.inviteCode = inviteCode;
		// A code passed by the caller wins; the stored inviter code is only a fallback, so
		// prefilled stays false whenever the caller supplied one.
		if(JunoUtil.isBlank(this.inviteCode)) {
			String prefilledCode = AppPreferences.getJunoInviterCode("");
			if (!JunoUtil.isBlank(prefilledCode)) {
				this.inviteCode = prefilledCode;
				prefilled = true;
			}
		}
		this.context = context;
		this.showTwoButtons = showTwoButtons;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.inviter_code_dialog);
		bindClickListeners();

		// Set here rather than in the constructor, so focusAndShowKeyboard and hideKeyboard work
		// only after the dialog has been created.
		inputMethodManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Stays null unless the prefilled branch sets it, and that null is what selects the input
		// layout below.
		String msg = null;

		inviteCodeInput = (EditText)findViewById(R.id.invite_code);

		this.setTitle(null);

		if (prefilled) {
			Localizer.setText2((TextView)findViewById(R.id.tv_skip), "skip", context);
			Localizer.setText2((TextView)findViewById(R.id.tv_submit0), "ok", context);
			Localizer.setText2((TextView)findViewById(R.id.tv_submit1), "ok", context);
			findViewById(R.id.invite_code_wrap).setVisibility(View.GONE);
			msg = Localizer.getString("invite_msg_prefilled", context);

			// The first name defaults to UNKNOWN and the last name to empty before joinNonBlank
			// builds the display name from them.
			String name = JunoUtil.joinNonBlank(
					AppPreferences.getReferrerFirstName("UNKNOWN"),
					AppPreferences.getReferrerLastName(""));
			try {
				// The name is shown inside HTML, so it is escaped and taken literally
				msg = msg.replaceAll("\\$KEY_INVITER_NAME\\$", Matcher.quoteReplacement(TextUtils.htmlEncode(name)));
			}
			catch(Exception e) {
				// If the prefilled message was null, replaceAll throws here, msg stays null and
				// the block below falls back to the input layout.
				Log.v("juno", "InviterCodeDialgo: Exception");
			}
		}

		// Runs for a dialog that is not prefilled, and also when the prefilled message came back
		// null.
		if (msg == null) {
			Localizer.setText2((TextView)findViewById(R.id.tv_skip), "skip", context);
			Localizer.setText2((TextView)findViewById(R.id.tv_submit0), "submit", context);
			Localizer.setText2((TextView)findViewById(R.id.tv_submit1), "submit", context);
			findViewById(R.id.invite_code_wrap).setVisibility(View.VISIBLE);
			Localizer.setHint2((EditText)findViewById(R.id.invite_code), "enter_invite_code", context);

			if(!JunoUtil.isBlank(inviteCode)) {
				inviteCodeInput.setText(inviteCode);
			}

			msg = Localizer.getString("invite_msg", context);
		}

		// With one button, the one-button section replaces the two-button section; otherwise both
		// sections keep the visibility the layout gives them.
		if(!showTwoButtons) {
			findViewById(R.id.two_button_section).setVisibility(View.GONE);
			findViewById(R.id.one_button_section).setVisibility(View.VISIBLE);
		}

		String htmlStart = "<html><head><style type=\"text/css\">body { font-family: helvetica; "
				+ "font-size: 14; word-wrap: break-word; }"
				+ "a:link { COLOR: #222288; text-decoration: "
				+ "none; font-weight: bold; }</style></head><body text=#000000 "
				+ "leftmargin=10px topmargin=20px "
				+ "rightmargin=10px bottommargin=20px><p align=left "
				+ "topmargin=20px>";

		String htmlEnd = "</p></body></html>";

		// The localized message is wrapped in a fixed HTML page, so it may carry markup such as
		// links; no base URL is given.
		msg = htmlStart + msg + htmlEnd;

		WebView content = (WebView)findViewById(R.id.message);
		content.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);

		inviteCodeInput.requestFocus();
		// Enter in the field only hides the keyboard; submitting still needs a button.
		inviteCodeInput.setOnKeyListener(new EnterKeyListener(this));
	}

	/**
	 * Typed text overrides the stored code, but an empty field keeps the earlier code, so a
	 * prefilled dialog with its input hidden submits the stored code. Only when both are blank is
	 * an alert shown, and the dialog then stays open.
	 */
	public void submit() {
		if(!JunoUtil.isBlank(inviteCodeInput.getText().toString()))
			inviteCode = inviteCodeInput.getText().toString();

		if(JunoUtil.isBlank(inviteCode)) {
			JunoUtil.showAlertDialog(context, Localizer.getString("invalid_invite_code_title", context)
					, Localizer.getString("invalid_invite_code_msg", context));
		} else {
			finishWithInviteCode();
		}
	}

	public void onSkipped() {
	}

	public void openSearch() {
		this.dismiss();

		Intent intent = new Intent(context, UsersMessages.class);
		// The hosting activity launches the search screen with mode 10 and request code 7007, so
		// the context must be an Activity, and that activity gets the result since the dialog is
		// already dismissed.
		intent.putExtra("mode", 10);
		((Activity) context).startActivityForResult(intent, 7007);  
	}

	/**
	 * The listener always gets true, even on skip, where the bundle's inviteCode is null.
	 */
	public void finishWithInviteCode() {
		this.dismiss();
		Bundle bundle = new Bundle();
		bundle.putString("inviteCode", inviteCode);
		listener.onUpdate(true, bundle);
	}

	private void bindClickListeners() {
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.skip).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.submit1).setOnClickListener(this);
		findViewById(R.id.invite_code).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.search:
			openSearch();
			break;
		case R.id.skip:
			// Skip reports a null code through the same path as submit.
			inviteCode = null;
			finishWithInviteCode();
			onSkipped();
			break;
		case R.id.submit:
		case R.id.submit1:
			submit();
			break;
		case R.id.invite_code:
			// Tapping the field clears both the text and the stored code, so a later submit with
			// nothing typed has no earlier code to fall back on.
			inviteCode = "";
			inviteCodeInput.setText(inviteCode);
			focusAndShowKeyboard(inviteCodeInput);
			break;
		}

	}
	/**
	 * Forces touch focus and puts the cursor at the start before asking the input manager for the
	 * keyboard.
	 */
	public void focusAndShowKeyboard(EditText e) {
		e.setFocusableInTouchMode(true);
		e.requestFocusFromTouch();
		e.setSelected(true);
		e.setSelection(0);
		e.requestFocus();
		inputMethodManager.showSoftInput(e, 0);
	}
	
	/**
	 * HIDE_NOT_ALWAYS keeps the keyboard up if it was forced open.
	 */
	public void hideKeyboard(View v) {
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
