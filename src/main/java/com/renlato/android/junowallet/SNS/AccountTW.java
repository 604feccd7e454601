package com.renlato.android.junowallet.SNS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class AccountTW extends Activity implements OnClickListener {

	private String username; // Live twitter username or Last time username
	private boolean loggedIn; // live status
	/**
	 * Set before the OAuth screen opens, so onResume can tell a return from login apart from other
	 * resumes.
	 */
	private boolean loginRequested;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);				

		setContentView(R.layout.account_sns);
		
		// Set SNS text
		((TextView) findViewById(R.id.sns_title)).setText("Twitter Account");
		
		// Set SNS icon
		((ImageView) findViewById(R.id.sns_icon)).setBackgroundResource(R.drawable.twitter);
		
		// Hide the SNS action row
    ((TextView) findViewById(R.id.sns_action_title)).setVisibility(View.GONE);
    ((LinearLayout) findViewById(R.id.sns_action)).setVisibility(View.GONE);
		
		// Bind the click listeners
		bindClickListeners();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so a state change made by the OAuth screen is shown.
		refreshAccountState();
	}
	
	void refreshAccountState(){
		
		// Check if a login attempt was made
		if( loginRequested) {
			// Cleared first, so the auto-close check runs once per login attempt.
			loginRequested = false;
			
			// After the login resuming, if login was successful then close this screen
			if( AppPreferences.getTwLogin(false)) {
				// finish does not end this method; the views below are still updated.
				AccountTW.this.finish();
			}
		}
		
		// try to get (live or last) twitter login status
		loggedIn = AppPreferences.getTwLogin(false);
		// Stored values act as the cached status; "unknown" is used if no name was saved.
		username = AppPreferences.getTwLoginName("unknown");
		
		if(loggedIn){
			
			String loginTitle =  "Logged in as @" + username;
			
			((TextView) findViewById(R.id.sns_account_title)).setText(loginTitle);
		
			((TextView) findViewById(R.id.sns_login_text)).setText(Localizer.getString("logout", this));
		} 
		else{

			((TextView) findViewById(R.id.sns_account_title)).setText(null);
			
			// Set Text 
			Localizer.setTextById(AccountTW.this, R.id.sns_login_text, "login");
		}

	}
	
	private void bindClickListeners(){
		
		// Logout button
		findViewById(R.id.sns_login).setOnClickListener(this);
		findViewById(R.id.sns_login_button).setOnClickListener(this);

    findViewById(R.id.sns_action).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.sns_login:
		case R.id.sns_login_button:
			// Uses loggedIn from the last resume, not a fresh preference read.
			if (loggedIn){
				
				// Show confirmation dialog
				String dialog_title = Localizer.getString("logout", this);
				String dialog_message = Localizer.getString("confirm_logout", this);
				AlertDialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.info_circle_mini)
																.setTitle(dialog_title)
																.setMessage(dialog_message)
																.setNegativeButton(Localizer.getString("cancel", this), 
																		new AccountTwNoOpListener(this))
																.setPositiveButton(Localizer.getString("logout", this), 
																		new AccountTwLogoutListener(this))
																.create();
		
				// Show dialog if it has been created successfully
				if( dialog != null && !isFinishing()) {
					dialog.show();
				}
	        } else {
				loginRequested = true;
				// The result comes back only through preferences, which onResume reads.
				startActivity(new Intent(AccountTW.this, TwitterOAuthController.class));
			}
			break;
		}
	}
}
