/*
 * Facebook account screen built on the shared account_sns layout, with the action row hidden.
 * Tapping the login row or button either asks the user to confirm logout when a session is open,
 * or starts a Facebook login with this activity as the result callback. Each result comes back
 * through onResult2 to checkLoginState, which closes the screen once a requested login has an open
 * session, and otherwise refreshes the view on the UI thread. FacebookController state is cleared
 * when the activity is destroyed.
 */
package com.renlato.android.junowallet.SNS;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Setting.ResultCallback;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class AccountFB extends MyFacebookCommonActivity implements OnClickListener, ResultCallback{
	
	/**
	 * Set only when this screen starts a login, so a session that is already open on entry does
	 * not close the screen.
	 */
	boolean loginPending = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);				

		setContentView(R.layout.account_sns);
		
		// Set SNS text
		((TextView) findViewById(R.id.sns_title)).setText("Facebook Account");
		
		// Set SNS icon
		((ImageView) findViewById(R.id.sns_icon)).setBackgroundResource(R.drawable.facebook);
		
		// Hide the SNS action row
		((TextView) findViewById(R.id.sns_action_title)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.sns_action)).setVisibility(View.GONE);
				
		// Bind the click listeners
		bindClickListeners();

		// loginPending is still false here, so this call only refreshes the view.
		checkLoginState();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		
	}
	
	@Override
	public void onDestroy(){
		FacebookController.clear();
		super.onDestroy();

	}
	
	public void checkLoginState(){
		if(loginPending && FacebookController.isSessionOpen()){
			finish();
		}else{
			this.runOnUiThread(new AccountLoginRefresher(this));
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
			if (FacebookController.isSessionOpen()){
				// Show confirmation dialog
				String dialog_title = Localizer.getString("logout", this);
				String dialog_message = Localizer.getString("confirm_logout", this);
				AlertDialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.info_circle_mini)
																.setTitle(dialog_title)
																.setMessage(dialog_message)
																.setNegativeButton(Localizer.getString("cancel", this), 
																		new AccountFbNoOpListener(this))
																.setPositiveButton(Localizer.getString("logout", this), 
																		new AccountFbLogoutListener(this))
																.create();
		
				// Show dialog if it has been created successfully
				if( dialog != null && !isFinishing()) {
					dialog.show();
				}
	
	        } else{
	        	loginPending = true;
	        	// The login result arrives later through this activity's onResult2, which rechecks
	        	// the session.
	        	FacebookController.login(this, this);
			
			}
			break;
		}
	}
	
	@Override
	public void onResult2(boolean r){
		// The boolean result is ignored; only the session state decides whether the screen closes.
		checkLoginState();
		
	}
    
	// When some activity return to this
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}

}
