/*
 * Offer list that always requests incentivized offers and can also filter by a key. The filter
 * section and key are used only when ambassador mode is off or test mode is on; otherwise an empty
 * filter key is sent. OfferLoadTask returns results to onOffersResult, which replaces page 1 or
 * appends later pages while keeping the footer and the flat last row in step with pageCount.
 * onUrlResult opens tracking URLs in WebViewActivity under request code 1, and the top offer's
 * points are saved per category on append and destroy.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class HasOffersTestActivity extends SherlockFragmentActivity implements HasOffersListener {
	
	ListView offersList;
	private ListView sortMenuList;
	private TextView emptyText;
	private TextView mysteryDesc;
	SectionedMenuAdapter sortAdapter;
	ImageLoader tracker;
	List<HasOffersOffer> offers;
	RelativeLayout overlayMenu;
	List<MenuItem2> sortOptions;
	private List<MenuItem2> filterOptions;
	private View footerView;
	/**
	 * The initial key matches the filter entry that buildSortOptions marks true.
	 */
	String filterKey = "default";
	int selectedSort = 0;
	int selectedFilter = 0;
	/**
	 * The defaults match the newest-first sort option.
	 */
	String sortField = "sort[Offer.modified]";
	String sortOrder = "desc";
	/**
	 * More pages remain while currentPage < pageCount, which drives the footer and the flat last
	 * row.
	 */
	int pageCount = 1;
	int currentPage = 1;
	HasOffersAdapter offersAdapter = null;
	ProgressBar footerProgress;
	JunoWalletApp walletApp;
	private OfferTrackingUrlBuilder offerUrl;
	
	/**
	 * Set by the first successful result, so onResume skips refreshing before any data exists.
	 */
	private boolean hasLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hasoffers);
		
		mysteryDesc = ((TextView) findViewById(R.id.tv_mystery_desc));
		offersList = (ListView) findViewById(R.id.offers_table);
		sortMenuList = (ListView) findViewById(R.id.menuList);
		emptyText = (TextView) findViewById(R.id.offers_empty_list);
		overlayMenu = (RelativeLayout) findViewById(R.id.overlay_menu);
		
		LayoutInflater inflater = (LayoutInflater)
				getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.footer_flat_bottom, null, false );
		footerProgress = (ProgressBar) footerView.findViewById(R.id.footerProgressBar);
		
		String emptyListText = Localizer.getString("empty_list_ok", this);
		emptyText.setText(emptyListText);
		
		String sortTitle = Localizer.getString("sort");
		// buildSortOptions must run first, because setupSortMenu wraps sortOptions and, when
		// shown, filterOptions.
		buildSortOptions();
		setupSortMenu(sortTitle);
		
		setupActionBar();
		mysteryDesc.setVisibility(View.GONE);
		walletApp = (JunoWalletApp) getApplication();
		tracker = JunoUtil.initialize(this);
		// In ambassador mode without test mode an empty filter key is sent; otherwise filterKey is
		// passed.
		if(AppPreferences.getAmbassadorMode(false) && !AppPreferences.getTestMode(false))
		    new OfferLoadTask(this).loadOffers(walletApp.getUserIdentifier(), true, true, sortField, "", sortOrder, currentPage, true);
		else
			new OfferLoadTask(this).loadOffers(walletApp.getUserIdentifier(), true, true, sortField, filterKey, sortOrder, currentPage, true);
		offersList.setOnItemClickListener(new HasOffersTestItemClickListener(this));
		offersList.setOnScrollListener(new HasOffersTestScrollListener(this));
	}
	
	private void setupActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setIcon(android.R.color.transparent);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_CUSTOM);
		ab.setCustomView(R.layout.titlebar_hasoffers_section);
		ab.getCustomView().findViewById(R.id.right).setVisibility(View.VISIBLE);
		ab.getCustomView().findViewById(R.id.right).setOnClickListener(
				new HasOffersTestToggleListener(this));
		
		Localizer.setTextById(this, R.id.tv_title, "hasoffers_incent");
	}
	
	private void setupSortMenu(String sortTitle) {
		
		sortAdapter = new SectionedMenuAdapter(this);
		sortAdapter.addSection(sortTitle, 
				new MenuItemAdapter(this, sortOptions));
		// Same condition as in buildSortOptions, so filterOptions is never used while it is still
		// null.
		if(!AppPreferences.getAmbassadorMode(false) || AppPreferences.getTestMode(false))
		    sortAdapter.addSection(getString(R.string.filter_txt), 
				new MenuItemAdapter(this, filterOptions));
		
		sortMenuList.setAdapter(sortAdapter);
		sortMenuList.setOnItemClickListener(new HasOffersTestSelectListener(this));
	}
	
	private void buildSortOptions() {
		sortOptions = new ArrayList<MenuItem2>();
		sortOptions.add(new MenuItem2(Localizer.getString("sort_new_first"), true, "sort[Offer.modified]", "desc"));
		sortOptions.add(new MenuItem2(Localizer.getString("sort_high_payout"), false, "sort[Offer.default_payout]", "desc"));
		sortOptions.add(new MenuItem2(Localizer.getString("sort_alphabet"), false, "sort[Offer.name]", "asc"));
	
		if(!AppPreferences.getAmbassadorMode(false) || AppPreferences.getTestMode(false))
		{
			filterOptions = new ArrayList<MenuItem2>();	
			for(String menu : this.getResources().getStringArray(R.array.filter)) {
				// The entry equal to "default", ignoring case, is passed true, matching
				// filterKey's initial value.
				if (menu.compareToIgnoreCase("default") == 0) {
					filterOptions.add(new MenuItem2(menu, true));
				} 
				else {
					filterOptions.add(new MenuItem2(menu, false));
				}
			}
		}
		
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
			// True when ambassador mode is off or test mode is on, which is the same condition
			// that shows the filter.
			boolean ambassador = (!AppPreferences.getAmbassadorMode(false) || AppPreferences.getTestMode(false)) ? true : false;
			boolean flatLastRow = (currentPage < pageCount) ? true : false;
			offersAdapter = new HasOffersAdapter(this, offers, tracker, true, ambassador, flatLastRow);
			offersList.setAdapter(offersAdapter);
		} else {
			if (offersAdapter != null)
				offersAdapter.notifyDataSetChanged();
		}
	}
	
	private void appendOffers(List<HasOffersOffer> offers2) {
		// If nothing is shown yet, the page becomes the list and takes the first-load path.
		if (offers == null || offers.size() <= 0) {
			offers = offers2;
			updateListVisibility();
			updateAdapter();
		} else {
			if (offers2 != null) offers.addAll(offers2);
			rememberLastOffer();
			// The footer is removed only if one is attached.
			if (offersList.getFooterViewsCount() != 0)
				offersList.removeFooterView(footerView);
			if (offersAdapter != null) {
				// Example: page 2 of 3 gives true, and page 3 of 3 gives false.
				boolean flatLastRow = (currentPage < pageCount) ? true : false;
				offersAdapter.setFlatLastRow(flatLastRow);
				offersAdapter.notifyDataSetChanged();
				offersAdapter.setLoading(false);
			}
		}
	}
	
	private void rememberLastOffer() {
		if(offers != null && offers.size() > 0) {
			// Collections.max uses HasOffersOffer's natural order. The top offer's points are
			// stored under its category when none are saved (0) or when they are higher: saved 40
			// and new 55 stores 55.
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
		String errorMsg;
		
		switch (status) {
		case RESPONSE_SUCCESS:
			hasLoaded = true;
			// An empty first page leaves pageCount and currentPage unchanged; a later page sets them
			// even when empty, so a list that has shrunk stops paging.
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
			// errorMsg falls back to localized text when msg is blank, and the loading state is
			// cleared before the alert.
			if(JunoUtil.isBlank(msg)){
				errorMsg = Localizer.getString("check_internet", this);}
			else{
				errorMsg = msg;}
			if (offersAdapter != null) offersAdapter.setLoading(false);
			JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), errorMsg);
			break; 
		default:
			if(JunoUtil.isBlank(msg)){
				errorMsg = Localizer.getString("server_down");
			}else
				errorMsg = msg;
			if (offersAdapter != null) offersAdapter.setLoading(false);
			JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), errorMsg);
			break;
		}
    }
	
	private void openOfferUrl() {
		if (offerUrl != null) {
			Intent i = new Intent(this, WebViewActivity.class);
			// Always 2, since this list is always incentivized.
			i.putExtra("url_type", 2);
			i.putExtra("url_string", offerUrl.getTrackingUrl());
			// Request code 1 is matched in onActivityResult, where a cancelled result shows a
			// toast.
			startActivityForResult(i, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 1:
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
			offerUrl = url;
			openOfferUrl();
			// Prints the tracking URL to standard output after the web view has been launched.
			System.out.println("Url: \n" +url.getTrackingUrl());
		    break;
		case NETWORK_ERROR:
			// A blank message falls back to localized text before the failure alert is shown.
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
