package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.elrario.sdk.ElrarioCallback;
import com.elrario.sdk.ElrarioSDK;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsModel;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RewardLauncher;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RewardsListener;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.localization.Localizer;

/**
 * Switches background TV audio matching on and off and opens the ad screen when a reward is
 * loaded.
 */
public class TVTaggingActivity extends SherlockFragmentActivity 
					  implements RewardsListener{
	
	private ToggleButton radioButton;
	private TextView buttonLabel;
	private TextView taggingLabel;
	MediaPlayer player;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_tagging_view);
		// Set up the action bar.
        setupActionBar();
        
        // Released in onDestroy.
        player = MediaPlayer.create(this, R.raw.toggle_switch);
        
        /* initialize the auto-tagging service */        
        ElrarioSDK.getInstance().init(this, RewardLauncher.setting(this, R.string.elrario_app_token, "elrario_app_token"));
		ElrarioSDK.getInstance().setDebugLevel(1);
		ElrarioSDK.getInstance().setSandboxMode(false);
		
		radioButton = (ToggleButton)findViewById(R.id.radiobtn);
		buttonLabel = (TextView)findViewById(R.id.btnLabel);
		taggingLabel = (TextView)findViewById(R.id.taggingTextView);
		
		/* set the texts */
		taggingLabel.setText(Localizer.getString("elrario_bg_message",this));
		buttonLabel.setText(Localizer.getString("elrario_bg_title",this));
		
		/* add the listeners to the view elements */
		taggingLabel.setOnClickListener(new TaggingHelpClickListener(this));
		
		/* listener to respond to the radio button click and play the noise */
		radioButton.setOnClickListener(new TaggingSoundClickListener(this));
		/* listener to respond to the state change and begin 
		 * or stop the music tagging accordingly */
		radioButton.setOnCheckedChangeListener(new TaggingMatchToggleListener(this));
		
		// The click and checked-change listeners are attached before this, so restoring a checked
		// state runs the toggle listener, which is called only when the state actually changes.
		if(AppPreferences.getAutodiscovery()){
			radioButton.setChecked(true);
		}else{
			radioButton.setChecked(false);
		}
	}   
	
	/**
     * sets up the action bar with the custom title view
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setIcon(android.R.color.transparent);
        /* Needed to hide the Icon in earlier API levels */
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar_hasoffers_section);
        
        Localizer.setRawTextById(this, R.id.tv_title, Localizer.getString("rewards_tv",this));
    }
    
    /**
     * Created with the activity and reused each time matching restarts in onResume.
     */
    ElrarioCallback matchCallback = new TaggingCallback(this);

	@Override
	protected void onPause() {
		// When leaving the foreground, matching hands over to background auto discovery if the
		// preference is on.
		ElrarioSDK.getInstance().onPause();
		if(AppPreferences.getAutodiscovery()){
			ElrarioSDK.startAutoDiscovery(this);
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		ElrarioSDK.getInstance().onResume();
		/* stop auto discovery and start matching while in the foreground */
		if(AppPreferences.getAutodiscovery()){
			ElrarioSDK.stopAutoDiscovery(this);
			// Matching is not started again if it is already running.
			if(!ElrarioSDK.getInstance().isMatching()){
				ElrarioSDK.getInstance().startMatching(matchCallback, true);
			}
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		player.release();
		ElrarioSDK.getInstance().onDestroy();
		super.onDestroy();
	}
	
	/* listener for the loaded rewards model */
	@Override
	public void onRewardsLoaded(RewardsModel rewardsModel) {
		
		Intent intent = new Intent(this, AdViewActivity.class);
		// No "from_wallet" extra is sent, so a non-local reward opens with the shake overlay.
		intent.putExtra("rewards_model", rewardsModel);
		startActivity(intent);	
		overridePendingTransition(R.anim.my_slide_in_left,R.anim.hold_animation);
	}
}
