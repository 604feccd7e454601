/*
 * Shows a paged list of offers, incentivized or not according to the "Incentivized" extra.
 * onCreate wires the views, sort menu and action bar, then asks OfferLoadTask for page 1. The
 * results arrive in onOffersResult: page 1 replaces the list and rebuilds the adapter, and later
 * pages are appended while the footer and flat-last-row state are updated from pageCount.
 * onUrlResult opens a returned tracking URL in WebViewActivity under request code 1. The points of
 * the top offer are saved per category on append and on destroy.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.WebViewActivity;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.OfferLoadTask;
import com.renlato.android.junowallet.net.Types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HasOffersActivity extends SherlockFragmentActivity implements HasOffersListener {
	
	/**
	 * Set by the first successful result; onResume refreshes the list only after that.
	 */
	private boolean hasLoaded = false;
	ListView offersList;
	private ListView sortMenuList;
	private TextView emptyText;
	private TextView mysteryDesc;
	SectionedMenuAdapter sortAdapter;
	ImageLoader tracker;
	List<HasOffersOffer> offers;
	RelativeLayout overlayMenu;
	List<MenuItem2> sortOptions;
	private View footerView;
	boolean incentivized = false;
	int selectedSort = 0;
	/**
	 * The defaults match the first, newest-first sort option.
	 */
	String sortKey = "sort[Offer.modified]";
	String sortOrder = "desc";
	/**
	 * Paging state: more pages remain while currentPage < pageCount, which drives the footer and
	 * the flat last row.
	 */
	int pageCount = 1;
	int currentPage = 1;
	/**
	 * Null means the next updateAdapter call builds a fresh adapter around the current list.
	 */
	HasOffersAdapter offersAdapter = null;
	ProgressBar footerProgress;
	JunoWalletApp walletApp;
	private OfferTrackingUrlBuilder offerUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hasoffers);
		Bundle extras = null;
		
		// With no extras, incentivized stays false.
		if(getIntent() != null && getIntent().getExtras() != null)
			extras = getIntent().getExtras();
		
		if(extras != null)
			this.incentivized = extras.getBoolean("Incentivized");
		
		mysteryDesc = ((TextView) findViewById(R.id.tv_mystery_desc));
		
		offersList = (ListView) findViewById(R.id.offers_table);
		final LayoutInflater inflater = (LayoutInflater)
				getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated once and attached or detached as paging requires.
		footerView = inflater.inflate(R.layout.footer_flat_bottom, null, false );
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footerProgressBar);
		sortMenuList = (ListView) findViewById(R.id.menuList);
		
		emptyText = (TextView) findViewById(R.id.offers_empty_list);
		overlayMenu = (RelativeLayout) findViewById(R.id.overlay_menu);
		
		String emptyListText = Localizer.getString("empty_list_ok", this);
		emptyText.setText(emptyListText);
		
		String sortTitle = Localizer.getString("sort");
		// buildSortOptions reads incentivized, so the extras must be read first, and it must run
		// before setupSortMenu, which wraps sortOptions.
		buildSortOptions();
		setupSortMenu(sortTitle);
		
		walletApp = (JunoWalletApp) getApplication();
		// Runs after mysteryDesc is found, because it changes that view's visibility.
		setupActionBar();
		tracker = JunoUtil.initialize(this);
		// Requests page 1; the tracker must already exist, since the adapter built on the result
		// uses it.
		new OfferLoadTask(this).loadOffers(walletApp.getUserIdentifier(), incentivized, currentPage, true);
		offersList.setOnItemClickListener(new HasOffersItemClickListener(this));
		offersList.setOnScrollListener(new HasOffersScrollListener(this));
	}
	
	private void setupActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setIcon(android.R.color.transparent);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		// setDisplayOptions replaces all flags, so only the custom title view shows.
		ab.setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(R.layout.titlebar_hasoffers_section);
		ab.getCustomView().findViewById(R.id.right).setVisibility(View.VISIBLE);
		ab.getCustomView().findViewById(R.id.right).setOnClickListener(
				new HasOffersToggleListener(this));
		
		if (incentivized) {
			Localizer.setTextById(this, R.id.tv_title, "hasoffers_incent");
			mysteryDesc.setVisibility(View.GONE);
		} else {
			Localizer.setTextById(this, R.id.tv_title, "hasoffers_nonincent");
			((TextView) findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			Localizer.setTextById(this, R.id.tv_mystery_desc, "mystery_header");
			mysteryDesc.setVisibility(View.VISIBLE);
		}
	}
	
	private void setupSortMenu(String sortTitle) {
		
		sortAdapter = new SectionedMenuAdapter(this);
		sortAdapter.addSection(sortTitle, 
				new MenuItemAdapter(this, sortOptions));
		
		sortMenuList.setAdapter(sortAdapter);
		sortMenuList.setOnItemClickListener(new HasOffersSelectListener(this));
	}
	
	private void buildSortOptions() {
		sortOptions = new ArrayList<MenuItem2>();
		sortOptions.add(new MenuItem2(Localizer.getString("sort_new_first"), true, "sort[Offer.modified]", "desc"));
		// The payout option exists only for incentivized lists, so alphabetical is index 2 there
		// and index 1 otherwise.
		if (incentivized)
			sortOptions.add(new MenuItem2(Localizer.getString("sort_high_payout"), false, "sort[Offer.default_payout]", "desc"));
		sortOptions.add(new MenuItem2(Localizer.getString("sort_alphabet"), false, "sort[Offer.name]", "asc"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		tracker.setPauseWork(false);
		tracker.flushCache();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Before the first result there is nothing to refresh.
		if (hasLoaded) {
			updateListVisibility();
			updateAdapter();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tracker.closeCache();
		rememberLastOffer();
	}
	
	private void updateListVisibility() {
		if (offers == null || offers.size() <= 0) {
			offersList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			offersList.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
			// The footer is added at most once, and only when more pages remain.
			if (currentPage < pageCount && offersList.getFooterViewsCount() == 0) {
				offersList.addFooterView(footerView);
			}
		}
	}
	
	private void updateAdapter() {
		// A hidden list with no adapter gets none yet; otherwise an existing adapter is just
		// notified.
		if (offersList.getVisibility() == View.VISIBLE && offersAdapter == null) {
			// Example: page 1 of 3 gives true; page 3 of 3 gives false.
			boolean flatLastRow = (currentPage < pageCount) ? true : false;
			offersAdapter = new HasOffersAdapter(this, offers, tracker, incentivized, flatLastRow);
			offersList.setAdapter(offersAdapter);
		} else {
			if (offersAdapter != null)
				offersAdapter.notifyDataSetChanged();
		}
	}
	
	private void appendOffers(List<HasOffersOffer> offers2) {
		// If nothing is shown yet, the page becomes the list and goes through the same path as a
		// first load.
		if (offers == null || offers.size() <= 0) {
			offers = offers2;
			updateListVisibility();
			updateAdapter();
		} else {
			if (offers2 != null) offers.addAll(offers2);
			rememberLastOffer();
			// Once a page arrives, the progress footer comes off.
			if (offersList.getAdapter() != null)
				offersList.removeFooterView(footerView);
			if (offersAdapter != null) {
				boolean flatLastRow = (currentPage < pageCount) ? true : false;
				offersAdapter.setFlatLastRow(flatLastRow);
				offersAdapter.notifyDataSetChanged();
				// Clears the adapter's loading state once the new rows are in place.
				offersAdapter.setLoading(false);
			}
		}
	}
	
	private void rememberLastOffer() {
		if(offers != null && offers.size() > 0) {
			// Collections.max uses HasOffersOffer's natural order. The top offer's points are
			// stored under its category when none are saved (0) or when they are higher: saved 40
			// and new 55 stores 55, while new 30 keeps 40.
			HasOffersOffer maxOffer = Collections.max(offers);
			String category = maxOffer.getCategory();
			int newPoints = maxOffer.getPoints();
			
			String stringSavedPoints = AppPreferences.getPrefValue(this, category);
			int savedPoints = Integer.parseInt(stringSavedPoints);
			
			if(savedPoints == 0 || newPoints > savedPoints) {
				AppPreferences.setPrefValue(this, category, String.valueOf(newPoints));
			}
		}
	}

	@Override
	public void onOffersResult(Types.ResultCode status, String msg, List<HasOffersOffer> offers, int pageCount, int current) {
		switch (status) {
		case RESPONSE_SUCCESS:
			hasLoaded = true;
			// An empty first page leaves pageCount and currentPage as they were; a later page sets
			// them even when empty, so a list that has shrunk stops paging.
			if (current > 1 || (offers != null && offers.size() > 0)) {
				this.pageCount = pageCount;
				this.currentPage = current;
			}
			// Page 1 resets the adapter so updateAdapter binds the new list, while later pages
			// append to the existing one.
			if (current > 1) {
				appendOffers(offers);
			} else {
				this.offers = offers;
				offersAdapter = null;
				updateListVisibility();
				updateAdapter();
			}
		    break;
		case NETWORK_ERROR:
			if(JunoUtil.isBlank(msg)){
				// A blank message falls back to localized text, and any open loading state is
				// cleared before the alert.
				msg = Localizer.getString("check_internet", this);
			}
			if (offersAdapter != null) offersAdapter.setLoading(false);
			JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), msg);
			break; 
		default:
			if(JunoUtil.isBlank(msg)){
				msg = Localizer.getString("server_down");
			}
			if (offersAdapter != null) offersAdapter.setLoading(false);
			JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), msg);
			break;
		}
    }
	
	private void openOfferUrl() {
		if (offerUrl != null) {
			Intent i = new Intent(this, WebViewActivity.class);
			// url_type is 2 for incentivized lists and 3 otherwise.
			i.putExtra("url_type", incentivized ? 2 : 3);
			i.putExtra("url_string", offerUrl.getTrackingUrl());
			// Request code 1 is matched in onActivityResult.
			startActivityForResult(i, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 1:
			// A cancelled web view shows a short toast.
			if(resultCode == RESULT_CANCELED){
				Toast.makeText(this, "No Valid Url", Toast.LENGTH_SHORT).show();
			}
			break;
		}	
	}
	
	@Override
	public void onUrlResult(Types.ResultCode status, String msg, OfferTrackingUrlBuilder url) {
		switch (status) {
		case RESPONSE_SUCCESS:
			// The URL is kept in offerUrl, and openOfferUrl does nothing when it is null.
			offerUrl = url;
			openOfferUrl();
		    break;
		case NETWORK_ERROR:
			if(JunoUtil.isBlank(msg)){
				msg = Localizer.getString("check_internet", this);
			}
			JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), msg);
			break;
		default:
			if(JunoUtil.isBlank(msg)){
				msg = Localizer.getString("server_down");
			}
			JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), msg);
			break;
		}
	}
}
