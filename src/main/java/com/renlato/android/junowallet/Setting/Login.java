/*
 * Sign-in landing screen with a five-page tutorial pager and dot indicators above three buttons
 * for Facebook, sign-in and sign-up. On create it marks the shared app object as mid-login and
 * signed out. Before starting a flow, each button checks connectivity, clears stored preferences
 * and records pendingAction. Facebook goes through FacebookController and reports back in
 * onResult2, while sign-in and sign-up open child activities. Whenever a child returns, this
 * screen closes if the app object's shouldFinish flag is set.
 */
package com.renlato.android.junowallet.Setting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SNS.FacebookController;
import com.renlato.android.junowallet.SNS.MyFacebookCommonActivity;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class Login extends MyFacebookCommonActivity implements View.OnClickListener, ResultCallback {
	

	
    private ViewPager viewPager;
    private TutorialPagerAdapter pagerAdapter;
    private LinearLayout indicatorLayout;
	/**
	 * Read only by onResult2, which acts on value 2 alone; the sign-in and sign-up flows set 1 and
	 * depend on onActivityResult instead.
	 */
	private int pendingAction;
	private LoginController loginHelper;
	private JunoWalletApp app;
	
	private Button facebookButton;
	private Button signinButton;
	private Button signupButton;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.indicatorLayout = (LinearLayout)findViewById(R.id.indicatorLayout);
        this.facebookButton = (Button) findViewById(R.id.login_facebook_btn);
        this.signupButton = (Button) findViewById(R.id.login_signup_btn);
        this.signinButton = (Button) findViewById(R.id.login_signin_btn);
        Localizer.setButtonText(this, facebookButton, "fb_signin_button");
        Localizer.setButtonText(this, signinButton, "signin_button");
        Localizer.setButtonText(this, signupButton, "signup_button");
        this.app = (JunoWalletApp) getApplication();
    
    	// Set on the app object while this screen is shown; a finished login or sign-up clears it.
    	app.loginInProgress = true;
    	app.signedIn = false;
    	app.shouldFinish = false;
    	setClickListeners();
    	
        this.loginHelper = new LoginController(this);
        
        pendingAction = 0; // 0 means nothing, upon return 1 means <login>, 2 means <facebook>
        
        setupViewPager();
	}
	
	
	
	
	@Override
	public void onDestroy() {
		FacebookController.clear();
		super.onDestroy();
	}	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}



	public void setupViewPager() {
		pagerAdapter = new TutorialPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(0);
		addIndicators();
		// addIndicators must run first, because updateIndicator looks the dots up by the ids 0..4
		// that it assigns.
		updateIndicator(viewPager.getCurrentItem());
		viewPager.setOnPageChangeListener(new LoginPageChangeListener(this));
	}

	void updateIndicator(int index) {
		// Positions wrap onto five dots, so page 7 lights dot 2 and page 4 lights dot 4.
		int activeIndicator = index % 5;
		for (int i = 0; i < 5; i++) {
			ImageView indicator = (ImageView) findViewById(i);
			if (i == activeIndicator) {
				indicator.setSelected(true);
			} else {
				indicator.setSelected(false);
			}
		}
	}


	private void addIndicators() {
		for (int i = 0; i < 5; i++) {
			ImageView indicator = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = getResources().getDimensionPixelSize(R.dimen.circle_indicator_margin);
			params.setMargins(margin, 0, margin, 0);
			indicator.setLayoutParams(params);
			indicator.setAdjustViewBounds(true);
			indicator.setContentDescription(getString(R.string.app_name));
			// indicator ids are the page positions 0..4
			indicator.setId(i);

			indicator.setImageDrawable(getResources().getDrawable(R.drawable.circle_indicator_selector));
			indicatorLayout.addView(indicator);
		}
	}	

	

	@Override
    public void onResult2(boolean success) {
		
        // The outcome is handled only when the Facebook button started the flow; any other
        // pendingAction ignores the callback.
        switch (pendingAction) {

	        case 2: {
	        	// Closes the progress dialog opened in startFacebookLogin, whatever the outcome.
	        	JunoUtil.dismissProgressDialog();
	        	if (success){
	        		boolean isFbSession =  FacebookController.isSessionOpen();
	        		AppPreferences.getFbLoginName("unknown");
	            	String fbEmail = AppPreferences.getFbEmail("");
	            	// Success needs both an open session and a stored, non-blank Facebook email;
	            	// if either is missing, the result is turned into a failure.
	            	if (isFbSession && (!JunoUtil.isBlank(fbEmail))){
	            		loginHelper.loginWithFacebook(true);
	            	} else {
	            		success = false;
	            		Log.v("app", "FB login failed 1");
	            	}
	       
	        	}
	        	else {
	        		Log.v("app", "FB login failed 2");
	        	}
	        	// Both failure paths meet here: the one reported by the callback and the one
	        	// decided by the check above. Each ends in a Facebook logout.
	        	if (!success){
	 	        	FacebookController.logout(false);
	        	}
							
	        	break;
	        }
	        default:
	            break;
        }
    }
	
	
	
	private void startFacebookLogin() {
		
		JunoUtil.showProgressDialog(this, null, Localizer.getString("loading", this));
		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		
		// The activity is passed both as context and as the ResultCallback, so the outcome comes
		// back through onResult2.
		FacebookController.login(this, this);
	}

	
	private void setClickListeners() {
		facebookButton.setOnClickListener(this);
		signinButton.setOnClickListener(this);
		signupButton.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_facebook_btn:
				if (JunoUtil.checkConnectionOrAlert(this, null, null)) {
					// Stored preferences are wiped before every attempt, so values from an earlier
					// account do not carry into the new login.
					AppPreferences.resetAll();
					pendingAction = 2;
					startFacebookLogin();
				}
				break;
			case R.id.login_signin_btn:
				if (JunoUtil.checkConnectionOrAlert(this, null, null)) {
					AppPreferences.resetAll();
					pendingAction = 1; 
					startActivityForResult(new Intent(this, SignIn.class), 5003);
				}
				break;
			case R.id.login_signup_btn:
				if (JunoUtil.checkConnectionOrAlert(this, null, null)){
					AppPreferences.resetAll();
					// Sign-up also blanks the stored email after the reset.
					AppPreferences.setAiEmail("");
					pendingAction = 1;
					startActivityForResult(new Intent(this, SignUp.class), 5004);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are ignored; only the app-wide shouldFinish flag decides
		// whether this screen closes.
		if (app.shouldFinish) {
			finish();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back-key handling is delegated to the shared helper, and its return value tells Android
		// whether the key was consumed.
		return JunoUtil.handleBackKey(this, keyCode, event);
	}
	

	
}
