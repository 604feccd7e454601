/*
 * Full-screen activity that shows a custom title bar and a description, then asks the ad layout
 * view to load content for the app's tracking key.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers;

import android.os.Bundle;

import com.pelrodex.PelroDex;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class Ad4GamesActivity extends SherlockFragmentActivity {
	
	public static int loadTimeoutMillis = 30000;
	private JunoWalletApp app;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad4games);
        setupActionBar();
        
        Localizer.setRawTextById(this, R.id.tv_title, "Ad4Game");
        Localizer.setTextById(this, R.id.tv_ad4Games_desc, "mystery_header");
        
        app = (JunoWalletApp)getApplication();
        
        PelroDex ad4GamesLayout = (PelroDex)findViewById(R.id.ad4Games_Layout);
        // The tracking key from the application object is passed as the zone id.
        ad4GamesLayout.loadZoneId(app.getTrackingKey()); // Load the ad
    }
    
    /**
     * Turns off the home button, icon and title so that only the custom title bar view shows.
     */
    private void setupActionBar() {
    	ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_hasoffers_section);
		// The title view belongs to the custom view set just above, so it can only be filled after
		// setCustomView.
		Localizer.setRawTextById(this, R.id.tv_title, "Ad4Game");
    }

}
