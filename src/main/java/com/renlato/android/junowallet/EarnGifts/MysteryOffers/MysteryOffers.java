/*
 * Builds a menu of offer entries from credit and test-mode preferences and opens the matching
 * screen when one is tapped. buildOffers fills the offers list once in onCreate, and onResume
 * wraps it in a new adapter each time, or shows an empty message when no entry qualified. Taps are
 * routed by the tapped row view's id to the calls list, the game-ad screen, the video-ad screen or
 * a web view. onActivityResult handles the results of the web view (request 1) and the video ad
 * (request 2), and sends an offer-load task after a played ad.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.EarnGiftItem;
import com.renlato.android.junowallet.EarnGifts.EarnGiftsAdapter;
import com.renlato.android.junowallet.EarnGifts.OfferTypes.OfferType;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.WebViewActivity;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.OfferLoadTask;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class MysteryOffers extends SherlockFragmentActivity implements OfferClickListener {
	
	private JunoWalletApp app;
	
	private EarnGiftsAdapter adapter;
	private List<EarnGiftItem> offers;
	private ListView list;
	private TextView emptyView;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mystery_offers);
        setupActionBar();
        
        list = (ListView) findViewById(R.id.partners_table);
        emptyView = (TextView) findViewById(R.id.video_offers_empty_list);
        emptyView.setText(Localizer.getString("empty_list_ok"));
        
        // onClick switches on the row view's id, so only rows whose view id matches a case open
        // anything.
        list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				onClick(v);
			}
		});
        Localizer.setTextById(this, R.id.tv_mystery_desc, "mystery_header");
        app = (JunoWalletApp)getApplication();
        buildOffers();
    }
    
    private void setupActionBar() {
    	ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_hasoffers_section);
		Localizer.setTextById(this, R.id.tv_title, "mystery_offers");
    }
    
    private void buildOffers() {
    	offers = new ArrayList<EarnGiftItem>();
    	
    	boolean isUsLocale = JunoUtil.isUsLocale(this);
    	// isNew is true for any count up to and including 10, so a count of 11 makes it false; the
    	// calls entry always gets false.
    	boolean isNew = AppPreferences.getNewFlagCount() <= 10;
    	
    	// Test mode makes every entry appear whatever the credits are. The calls entry is followed
    	// by an extra item built with the five-argument constructor.
    	if ((AppPreferences.getMysteryCallCredit(0) > 0 || AppPreferences.getTestMode(false)) ) {
	    	offers.add(new EarnGiftItem(R.drawable.question, Localizer.getString("mystery_calls", this), false, false, OfferType.MYSTERY_CALLS, R.id.mystery_calls));
	    	offers.add(new EarnGiftItem(-1, "", false, true, true));
	    }
    	if ((AppPreferences.getAd4GameCredit(0) > 0 || AppPreferences.getTestMode(false))) {
	    	offers.add(new EarnGiftItem(R.drawable.question, "Ad4Game", isNew, false, OfferType.AD4GAME, R.id.ad4GamesLayout));
    	}
    	// && binds tighter than ||, so this entry needs both the flag and a US locale unless test
    	// mode is on.
    	if ((AppPreferences.getMysteryLiquidCredit(false) && isUsLocale || AppPreferences.getTestMode(false))) {
    		offers.add(new EarnGiftItem(R.drawable.question, "Publishers Clearing House", isNew, false, OfferType.PUBLISHERS_CLEARING_HOUSE, R.id.liquidWirelessLayout));
    	}
    	// Here the five-argument item comes before the video entry, not after it.
    	if ((AppPreferences.getYuMeCredit(0) > 0 || AppPreferences.getTestMode(false))) {
			offers.add(new EarnGiftItem(-1, "", false, true, true));
	    	offers.add(new EarnGiftItem(R.drawable.question, "Mystery Videos", isNew, false, OfferType.YUME, R.id.mysteryVideosLayout));
	    }
	}
    
    @Override
    public void onResume() {
    	// The adapter is rebuilt on every resume from the list built once in onCreate, so
    	// preference changes show up only when the activity is created again.
    	super.onResume();

    	// Update UI..
    	if(offers != null && !offers.isEmpty()) {
			adapter = new EarnGiftsAdapter(offers, this);
			list.setAdapter(adapter);
			list.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
        } else {
        	list.setVisibility(View.GONE);
    		emptyView.setVisibility(View.VISIBLE);
        }
    }

	@Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onOfferSelected(ResultCode result, String payload,
			boolean completion) {
     
	}

	public void onClick(View view) {
		// Request codes 1 and 2 tie these launches to the cases in onActivityResult; code 0 has no
		// case there, and the game-ad screen is started without a result.
		switch (view.getId()) {
		case R.id.mystery_calls:
			startActivityForResult(new Intent(this, MysteryCalls.class), 0);
			break;
		case R.id.ad4GamesLayout:
			startActivity(new Intent(this, Ad4GamesActivity.class));
			break;
		case R.id.mysteryVideosLayout:
			startActivityForResult(new Intent(this, YuMeVideoAdDisplayScreen.class), 2);
			break;
		case R.id.liquidWirelessLayout:
			Intent newIntent = new Intent(this, WebViewActivity.class);
			newIntent.putExtra("url_type", 1);
			startActivityForResult(newIntent, 1);
			break;
		default:
			break;
		}
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Result code 0 is Activity.RESULT_CANCELED, reported here as a toast about a missing
			// URL.
			if (resultCode == 0) {
				Toast.makeText(MysteryOffers.this, "No Valid Url", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:			
			boolean adPlayed = false;
			boolean adError = false;
			// Missing data or extras leave both flags false, so nothing further happens.
			if(data != null) {
				if(data.getExtras() != null) {
					adPlayed = data.getExtras().getBoolean("AdPlayed", false);
				}
				if(data.getExtras() != null) {
					adError = data.getExtras().getBoolean("AdError", false);
				}
			}

			// The played and error flags are checked separately, so an offer-load task and the
			// error dialog can both follow one result.
			if (resultCode == Activity.RESULT_OK && adPlayed == true) {
				new OfferLoadTask(this).send();
			} 

			if (resultCode == Activity.RESULT_OK && adError) {
				showErrorDialog(Localizer.getString("error"), Localizer.getString("ad_video_failed"));
			}

			break;
		default: 
			break;
		}
	}

	/**
	 * The dialog appears only while the activity is not finishing, and a failure during show is
	 * printed rather than thrown; the OK button just closes it.
	 */
	public void showErrorDialog(String title, String msg) {
		AlertDialog alert = new AlertDialog.Builder(this).setIcon(R.drawable.info_circle_mini)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(Localizer.getString("ok", this), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();

		// Dialog must be shown when Activity task is available
		try{
			if (!this.isFinishing() && alert != null) {
				alert.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
