/*
 * Shows one gift card product so the user can pick an amount and buy it. onCreate looks the
 * product up by the "pid" extra and works out the price list. It then fills in the logo, a price
 * summary, the HTML text sections and up to six price buttons, and slides the price panel open or
 * shut when the buy button is tapped. Tapping a price records selectedPriceIndex and opens a
 * PaymentDialog; showBuyConfirmDialog, createBitpayInvoice and the purchase result all read that
 * index later. A successful card reply reaches setState(WalletAccount), which deducts credits,
 * stores the card on the application and starts ShareControlView. Lifecycle, activity results and
 * share-target choices are forwarded to FacebookOpenGraphController and ShareUtils.
 */
package com.renlato.android.junowallet.goShop;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.crashreport.core.ErrorLogger;
import com.renlato.android.junowallet.CommonView.SimpleWebData;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.EarnedTicketDialog;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SNS.FacebookOpenGraphController;
import com.renlato.android.junowallet.SNS.FacebookOpenGraphController.FacebookAction;
import com.renlato.android.junowallet.SNS.ShareEventListener;
import com.renlato.android.junowallet.SNS.ShareTargetListener;
import com.renlato.android.junowallet.SNS.ShareUtils;
import com.renlato.android.junowallet.SNS.ShareUtils.ShareAction;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.DialogListener;
import com.renlato.android.junowallet.Util.JWImageView;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.NoticeDialogFragment;
import com.renlato.android.junowallet.Util.WebViewActivity;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.product.Product;
import com.renlato.android.junowallet.product.ProductRegistry;
import com.renlato.android.junowallet.net.CardRedeemer;
import com.renlato.android.junowallet.net.callbacks.AccountCallback;
import com.renlato.android.junowallet.net.callbacks.CardListCallback;
import com.renlato.android.junowallet.net.model.WalletAccount;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * The activity is its own click listener, share listener, dialog listener and network callback.
 * onCards and setState(WalletAccount) receive server results, and setState(FacebookAction),
 * showError, showMessage and showCommentCount receive Facebook controller events.
 */
public class BuyOneCard extends SherlockFragmentActivity 
		implements View.OnClickListener, ShareEventListener, ShareTargetListener, 
		DialogListener, CardListCallback, AccountCallback {

	/**
	 * Simple class name, used as the tag when errors are logged.
	 */
	private final String tag = this.getClass().getSimpleName();
	
	/**
	 * Created in onCreate, passed to every PaymentDialog, and its dialog is dismissed in
	 * onDestroy.
	 */
	private ImageLoader loader;
	
	/**
	 * Set by showLoadingDialog; dismissLoadingDialog dismisses it and resets it to null once
	 * setState receives a reply.
	 */
	private ProgressDialog 	loadingDialog;
	private RelativeLayout	wantButton;
	private RelativeLayout	shareButton;
	private RelativeLayout 	commentsButton;
	/**
	 * onShareTargetSelected reads this pair for targets outside the named ones. imageUri is shared
	 * only when imageReady is true; otherwise a failure notice appears.
	 */
	Uri imageUri;
	boolean imageReady;
	LinearLayout shareBar;
	private TextView loveText;
	private TextView shareText;
	private TextView commentsText;
	

	/**
	 * Holds the session; setState stores each successful card in app.session before starting the
	 * share screen.
	 */
	private JunoWalletApp app;	
	/** Local Reference to the currently selected product */
	Product product;

	/**
	 * A single formatter for the default locale whose currency is swapped with setCurrency before
	 * each price. A fallback format call therefore uses whatever currency was set last.
	 */
	private NumberFormat currencyFormat;
	private Currency currency;
	/**
	 * The product's conversion rate as text. Each use parses it with Double.parseDouble, so it
	 * must hold a number.
	 */
	private String creditRate;	
	
	private String productId;

	/** String representation of purchase price of various denominations */
	private String[] prices;
	
	/** String representation of purchase prices currency codes */
	private String[] currencyCodes;
	
	/** Widgets for handling price buttons, available in 1st row */
	private LinearLayout buyGroup;
	
	/**
	 * When the panel moves without animation, expandBuyPanel and collapseBuyPanel resize this view
	 * to shift the buy group.
	 */
	private View spacer;
	private LinearLayout buyButton;
	private ImageView buyArrow;
	
	/**
	 * The heights of the visible and invisible parts set the collapsed spacer height and the
	 * collapse animation's end position.
	 */
	private LinearLayout visiblePart;
	private RelativeLayout invisiblePart;
	/**
	 * True after expandBuyPanel and false after collapseBuyPanel; togglePurchasePanel chooses the
	 * opposite move.
	 */
	private boolean expanded;
	
	/**
	 * Set in showBuyConfirmDialog as the price in hundredths; its cost in credits (over the
	 * conversion rate) is subtracted from stored credits when setState receives status 200.
	 */
	int pendingCreditCost;
	/**
	 * Created once in onCreate with this activity for both arguments.
	 */
	CardRedeemer priceAdapter;

	/** Widgets for handling price buttones, available in 2nd row */
	
	private TextView[] priceViews = new TextView[6];
	/**
	 * Only slots 0 to 4 are bound in bindPriceOptions. Slot 5 stays null, so a sixth price gets no
	 * divider after it.
	 */
	private View[] priceDividers = new View[6];
	/**
	 * Stays -1 until onClick records a tapped price. Every later purchase step indexes prices,
	 * priceViews and filter values with it, so those steps must run only after a price was chosen.
	 */
	private int selectedPriceIndex = -1;
	
	
	/** All these to handle sharing and facebook... */

	/** Request code for invoking Share module */
	private final int shareRequestCode = 100;
	
	/** Request code for invoking purchase module */
	private final int purchaseRequestCode = 200;
	
	/**
	 * Created in onCreate only after the product lookup succeeds. onActivityResult and onDestroy
	 * check it for null because an unknown product finishes the activity first.
	 */
	FacebookOpenGraphController facebook;

	/** Handler for delayed pubsish phase**/
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState){
		// The layout must be set before any findViewById or Localizer.setTextById call below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_one_card);
		
		Localizer.setTextById(this,  R.id.tv_product, "gift_card");
		Localizer.setTextById(this, R.id.buy_title, "buy");
		
		// get extras
		Intent intent = getIntent();
	    // The launching intent must carry extras with a "pid" string.
	    Bundle bn = intent.getExtras();
	    productId = bn.getString("pid");
		
		// load product object
	    product = ProductRegistry.getProduct(productId);
		// An unknown id logs an error and finishes before facebook, loader and the price fields
		// are set.
		if (product == null){
			JunoUtil.logError("Invalid product id: " + productId, tag);
			this.finish();
			return;
		}
		
		// get application
		app = (JunoWalletApp)getApplication();
		
		// setup facebook
		facebook = new FacebookOpenGraphController(this, this);
		// savedInstanceState is passed on so the controller can restore whatever
		// onSaveInstanceState saved.
		facebook.onCreate(this, savedInstanceState);
        
        loader = JunoUtil.createLoadingDialog(this);
		
        // load price options
		prices = product.getDenominationList();
		// Prices come from the first source that exists: the denomination list with its currency
		// codes, then region codes paired with state codes, then the default value.
		currencyCodes = product.getCurrencyCodes();
		creditRate = product.getConversionRate();
		currencyFormat = NumberFormat.getCurrencyInstance();
		
		if (prices == null){
			prices = product.getRegionCodes();
			currencyCodes = product.getStateCodes();
		}
		
		if (prices == null){
			// last resort, get default value
			String defaultValue = product.getDefaultValue();
			if (defaultValue != null){
				// The default value is in hundredths, so "500" becomes 5.0 and is stored as the
				// single price "5.0" with the product's own currency code.
				double defaultPrice = Double.parseDouble(defaultValue);
				defaultPrice = defaultPrice / 100;
				String price = String.valueOf(defaultPrice);
				
				prices = new String[1];
				prices[0] = price;
				
				currencyCodes = new String[1];
				currencyCodes[0] = product.getCurrencyCode();
			}
			else{
				// With no source at all both arrays stay null. populateViews then shows an empty
				// price string and bindPriceOptions binds no price buttons.
				prices = null;
				currencyCodes = null;
			}			
		}
		
		priceAdapter = new CardRedeemer(this, this);
		
		// The calls below read prices, currencyCodes and creditRate, so they must come after the
		// price setup above.
		refreshCredits();
		populateViews();
		bindPriceOptions();
		// Found here but not read anywhere else in this class.
		shareBar = (LinearLayout) findViewById(R.id.shareBar);
	
		
		wantButton = (RelativeLayout)findViewById(R.id.wantBtn);
		loveText = (TextView) findViewById(R.id.loveTxtView);
		// Each of the three bottom-bar buttons gets its own listener object, built with this
		// activity.
		wantButton.setOnClickListener(new GiftCardClickListener(this));
		
		shareButton = (RelativeLayout)findViewById(R.id.shareBtn);
		shareText = (TextView) findViewById(R.id.shareTxtView);
		shareText.setText(Localizer.getString("share"));
		shareButton.setOnClickListener(new ShareClickListener(this));
		
		commentsButton = (RelativeLayout)findViewById(R.id.commentsBtn);
		commentsText = (TextView) findViewById(R.id.commmentsTxtView);
		commentsText.setText(Localizer.getString("facebook_comments"));
		commentsButton.setOnClickListener(new GiftCardSimpleClickListener(this));
		
		// Listeners are bound before the delayed runnable and the image thread start, so neither
		// can find them unset.
		scheduleDelayedLayout();
		
        startProductFetch();
	}

	/**
	 * Starts a fresh CardImageThread for this activity on each call; onCreate calls it once, as
	 * its last step.
	 */
	private void startProductFetch() {
        CardImageThread cardImgThread = new CardImageThread(this);
        cardImgThread.start();
	}

	private void scheduleDelayedLayout()
	{
		// GiftCardShareRunnable runs no sooner than 1000 ms after onCreate, on the activity's
		// thread.
		handler.postDelayed(new GiftCardShareRunnable(this), 1000);
	}
	
	
	
	/*----------------------------------------------------------------------
	 * 
	 * Sharing Features Support 
	 * 
	 ---------------------------------------------------------------------*/

	@Override
	public void onResume() {
		super.onResume();
		// Facebook lifecycle calls follow the activity's own super calls.
		facebook.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		facebook.onPause();
	}


	/*----------------------------------------------------------------------
	 * 
	 * Token Issue Conclusion --> Launch Share 
	 * 
	 ---------------------------------------------------------------------*/

	@Override
	public void setState(WalletAccount card) {
		// The progress dialog is closed whatever the reply says.
		dismissLoadingDialog();
		// A null or non-200 reply shows an alert only when both a title and a message came back;
		// otherwise it fails silently.
		if(card==null || card.getStatus()!=200){
			if(card != null && card.getTitle()!=null && card.getMessage()!=null)
			JunoUtil.showAlertDialog(this, card.getTitle(), card.getMessage());

		}

		// In test mode, let's keep try buying the same card
		if (card!=null && card.getStatus() == 200)
		{
			// In test mode the reply is stored, and emulateBuyCard replays it on the next test buy.
			if (AppPreferences.getTestMode(false))
				AppPreferences.setTestBuyCard(JunoUtil.buildQueryString(card.params));
			
			// Update credits by subtracting hard cost
			if (pendingCreditCost > 0)
			{
				// The cost in credits is pendingCreditCost divided by the rate and rounded. For
				// example, 500 at rate "1.000000" removes 500 credits, and 500 at rate 2.0 removes
				// 250.
				AppPreferences.setUserJunoCredits(AppPreferences.getUserJunoCredits(0) - (int) Math.round(pendingCreditCost / Double.parseDouble(creditRate)));
			}

			// Launch share module
			Intent shareIntent = new Intent(this, ShareControlView.class);
			// The card takes the product's catalog image, rate, currency and vendor name before it
			// becomes app.session for the share screen.
			card.setLogoImage(product.getCatalogImage());
			card.setConversionRate(product.getConversionRate());
			card.setCurrencyCode(product.getCurrencyCode());
			card.setName(product.getVendor());
			app.session = card;

			// The result comes back to onActivityResult under shareRequestCode.
			startActivityForResult(shareIntent, shareRequestCode);
		}

	}

	final void showLoadingDialog() {
		// The dialog text is the localized "loading" string, with no title.
		loadingDialog = JunoUtil.createProgressDialog(this, null, 
				Localizer.getString("loading", this));
	}
	
	private void dismissLoadingDialog() {
		// IllegalArgumentException from dismiss is logged instead of thrown; in that case the
		// reference stays set.
		try{
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		}catch(IllegalArgumentException ex){
			ErrorLogger.logException(ex);
		}
	}
	
	
	
	
	
	/*----------------------------------------------------------------------
	 * 
	 * UI Support 
	 * 
	 ---------------------------------------------------------------------*/


	@Override
	public void onCards(ArrayList<Product> prodTable) {
		
		// A null or empty list is logged and otherwise ignored, so the current product stays in
		// place.
		if (prodTable == null || prodTable.isEmpty()){
			JunoUtil.logError("invalid prodTable", tag);
			return;
		}
		
		// The first entry replaces the current product and is registered under its id; the views
		// already shown are not rebuilt here.
		product = prodTable.get(0);
		ProductRegistry.putProduct(product);
		
		// Both reward bounds become 0 when missing or not numeric.
		int min = JunoUtil.parseIntOrDefault(product.getMinReward(), 0);
		int max = JunoUtil.parseIntOrDefault(product.getMaxReward(), 0);
	}
	
	
	
	private void populateViews(){
		
		// Update logo
		FrameLayout logoSection = (FrameLayout) findViewById(R.id.logo_box);
    	// The margin is applied on all four sides of the logo box.
    	int margin = (int) getResources().getDimension(R.dimen.margin_10dp);
		
		// The box keeps a 300:195 shape across the screen. For example, a screen 720 wide with a
		// margin of 10 gives w = 700 and h = 700 * 195 / 300 = 455.
		int w = JunoUtil.getScreenWidth(this) - (margin*2);
		
		// image ratio: 300x195
		int h = (int)(w * (double) 195 / 300);
		Log.v("juno", "logoBox: " + String.valueOf(w) + "  " + String.valueOf(h));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		params.setMargins(margin, margin, margin, margin);
		// LinearLayout.LayoutParams requires logo_box to sit directly inside a LinearLayout.
		logoSection.setLayoutParams(params);
		
		// load the card image
		String urlString = product.getCardImage();
		JWImageView logo = (JWImageView) findViewById(R.id.logo);
		
		logo.setImageFromUri(urlString);
		
		
		// Update name
		((TextView)findViewById(R.id.name)).setText(product.getVendor());	

		// Update prices
		String priceString = "";
		
		// The summary depends on how many prices there are. One price is shown alone, two are
		// joined by ", ", and three or more show only the first and last, joined by " - ".
		if (prices != null)
		{
			if (prices.length == 1)
			{
				try
				{
					// Currency.getInstance throws IllegalArgumentException for an unknown code.
					// Double.parseDouble throws NumberFormatException, which is a subclass, so a
					// non-numeric price also lands in the catch below.
					currency = Currency.getInstance(currencyCodes[0]);
					currencyFormat.setCurrency(currency);
					String price = currencyFormat.format(Double.parseDouble(prices[0]));
					priceString = JunoUtil.localizeCurrencyString(price, currencyCodes[0], this);
				}
				catch (IllegalArgumentException ex)
				{
					LogUtil.error(tag, "currency Conversion: " + ex.getMessage());
					String val = "";
					double d = JunoUtil.parseDoubleOrDefault(prices[0], 0.0);
					// The fallback writes "(CODE) " before the value. A nonzero number goes
					// through the formatter with whatever currency it still holds; zero or
					// unparseable text is shown raw, so "abc" under USD reads "(USD) abc".
					if (d != 0.0)
						val = "(" + currencyCodes[0] + ")" + " " + currencyFormat.format(d);
					else
						val = "(" + currencyCodes[0] + ")" + " " + prices[0];
					
					priceString = val;
					ErrorLogger.logException(ex);
				}
				
			}
			else if (prices.length == 2)
			{
				String range = "";
				// Becomes 1 when the first price fell back, so a second price that shares the
				// first code is written in the same "(CODE)" style.
				int noCurrConversion = 0;
				
				try
				{
					currency = Currency.getInstance(currencyCodes[0]);
					currencyFormat.setCurrency(currency);
					String price = currencyFormat.format(Double.parseDouble(prices[0]));					
					range += JunoUtil.localizeCurrencyString(price, currencyCodes[0], this);
				}
				catch (IllegalArgumentException ex)
				{
					ErrorLogger.logException(ex);
					LogUtil.error(tag, "currency Conversion: " + ex.getMessage());
					String val = "";
					double d = JunoUtil.parseDoubleOrDefault(prices[0], 0.0);
					if (d != 0.0)
						val = "(" + currencyCodes[0] + ")" + " " + currencyFormat.format(d);
					else
						val = "(" + currencyCodes[0] + ")" + " " + prices[0];
					
					range += val;
					noCurrConversion = 1;
				}

				// With exactly two codes each price uses its own; otherwise the second price
				// reuses the first code.
				if (currencyCodes.length == 2)
				{
					try
					{
						currency = Currency.getInstance(currencyCodes[1]);
						currencyFormat.setCurrency(currency);
						String price = currencyFormat.format(Double.parseDouble(prices[1]));
						range += ", " + JunoUtil.localizeCurrencyString(price, currencyCodes[1], this);
					}
					catch (IllegalArgumentException ex)
					{
						LogUtil.error(tag, "currency Conversion: " + ex.getMessage());
						
						String val = "";
						double d = JunoUtil.parseDoubleOrDefault(prices[1], 0.0);
						if (d != 0.0)
							val = "(" + currencyCodes[1] + ")" + " " + currencyFormat.format(Double.parseDouble(prices[1]));
						else
							val = "(" + currencyCodes[1] + ")" + " " + prices[1];
						
						range += ", " + val;
						ErrorLogger.logException(ex);
					}
				}
				else
				{
					double d = JunoUtil.parseDoubleOrDefault(prices[1], 0.0);
					// Here the formatter still holds the first price's currency, so the second
					// price is formatted in it. If the second price is zero or not numeric, its
					// raw text is localized as is.
					if (noCurrConversion == 0)
					{
						String price = JunoUtil.localizeCurrencyString(d != 0.0 ? currencyFormat.format(d) : prices[1], currencyCodes[0], this);
						range += ", " + price;
					}
					else
					{
						range += ", (" + currencyCodes[0] + ")" + " " + (d != 0.0 ? currencyFormat.format(d) : prices[1]);
					}
				}

				priceString = range;
			}
			else
			{
				// For three or more prices the middle ones do not appear in the summary.
				String range = "";
				
				try
				{
					currency = Currency.getInstance(currencyCodes[0]);
					currencyFormat.setCurrency(currency);
					
					try
					{
						// This inner try catches only the number error, so a valid code with a
						// non-numeric first price stays in this block.
						double number = Double.parseDouble(prices[0]);
						range += JunoUtil.localizeCurrencyString(currencyFormat.format(number), currencyCodes[0], this);
					}
					catch(NumberFormatException ex)
					{
						LogUtil.error(tag, "NumberFormat : " + ex.getMessage());
						// A "USD" code gets a "$ " prefix on the raw text, and any other code gets
						// "(CODE) ". For example, "ten" under USD reads "$ ten".
						if ("USD".compareTo(currencyCodes[0]) == 0)
							range += "$ " + prices[0];
						else
							range += "(" + currencyCodes[0] + ")" + " " + prices[0];
					}
					
				}
				catch (IllegalArgumentException ex)
				{
					ErrorLogger.logException(ex);
					LogUtil.error(tag, "currency Conversion: " + ex.getMessage());
					double d = JunoUtil.parseDoubleOrDefault(prices[0], 0.0);					
					if (d != 0.0)
						range += "(" + currencyCodes[0] + ")" + " " + currencyFormat.format(d);
					else
						range += "(" + currencyCodes[0] + ")" + " " + prices[0];					
				}

				try
				{
					// The last price uses the last currency code, so the two arrays may differ in
					// length. A number error in this step falls to the catch as well.
					currency = Currency.getInstance(currencyCodes[currencyCodes.length - 1]);
					currencyFormat.setCurrency(currency);
					String price = currencyFormat.format(Double.parseDouble(prices[prices.length - 1]));					
					range += " - " + JunoUtil.localizeCurrencyString(price, currencyCodes[currencyCodes.length - 1], this);
				}
				catch (IllegalArgumentException ex)
				{
					ErrorLogger.logException(ex);
					LogUtil.error(tag, "currency Conversion: " + ex.getMessage());					
					String val = "";
					double d = JunoUtil.parseDoubleOrDefault(prices[prices.length - 1], 0.0);
					if (d != 0.0)
						val = "(" + currencyCodes[currencyCodes.length - 1] + ")" + " " + currencyFormat.format(d);
					else
						val = "(" + currencyCodes[currencyCodes.length - 1] + ")" + " " + prices[prices.length - 1];
					
					
					range += " - " + val;
				}			
				// priceString stays empty when prices is null.
				priceString = range;
			}
		}
		
		((TextView)findViewById(R.id.prices)).setText(priceString);

		
		// Update description
		((TextView)findViewById(R.id.desc_title)).setText(Localizer.getString("description", this));
		
		// load the description
		String htmlBody = product.getCardDesc();		
		// The description, terms and redemption sections go through loadHtmlBody, so links in them
		// open outside the page.
		loadHtmlBody( (WebView) findViewById(R.id.desc_body), htmlBody);
		
		
		// Update terms and conditions
		((TextView)findViewById(R.id.long_title)).setText(Localizer.getString("terms_conditions", this));
		// Tapping the terms title opens the full terms in SimpleWebData through onClick.
		findViewById(R.id.long_title).setOnClickListener(this);
		htmlBody = product.getLongDesc();		
		loadHtmlBody( (WebView) findViewById(R.id.long_body), htmlBody);
		
		((TextView)findViewById(R.id.high_title)).setText(Localizer.getString("redemption_procedure", this));
		htmlBody = product.getHighlights();		
		loadHtmlBody( (WebView) findViewById(R.id.high_body), htmlBody);

		// test buy, in testing mode
		if (AppPreferences.getTestMode(false))
		{
			// The test group is shown only in test mode; its button runs emulateBuyCard.
			View testGroup = findViewById(R.id.test_buy_group);
			testGroup.setVisibility(View.VISIBLE);
			((View)findViewById(R.id.test_buy)).setOnClickListener(this);
		}
	}

	private void bindPriceOptions(){
		
		// bind widgets
		buyGroup = (LinearLayout) findViewById(R.id.buy_group);
		spacer = findViewById(R.id.spacer);
		visiblePart = (LinearLayout) findViewById(R.id.visible_part);
		invisiblePart = (RelativeLayout) findViewById(R.id.invisible_part);
		buyButton = (LinearLayout)findViewById(R.id.buy_button);
		buyArrow = (ImageView)findViewById(R.id.buy_arrow);
		
		priceViews[0] = (TextView) findViewById(R.id.price0);
		priceViews[1] = (TextView) findViewById(R.id.price1);
		priceViews[2] = (TextView) findViewById(R.id.price2);
		priceViews[3] = (TextView) findViewById(R.id.price3);
		priceViews[4] = (TextView) findViewById(R.id.price4);
		priceViews[5] = (TextView) findViewById(R.id.price5);
		
		priceDividers[0] = findViewById(R.id.vert0);
		priceDividers[1] = findViewById(R.id.vert1);
		priceDividers[2] = findViewById(R.id.vert2);
		priceDividers[3] = findViewById(R.id.vert3);
		priceDividers[4] = findViewById(R.id.vert4);

		// The buy button only toggles the panel; purchases start from the price buttons.
		buyButton.setOnClickListener(this);
		
		Localizer.setTextById(this,  R.id.select_title, "select_amount_title");
		Localizer.setTextById(this,  R.id.select_msg, "select_amount_msg");
		
		// There are exactly six price views, so prices must hold at most six entries. Each entry
		// fills the view at the same index.
		for (int i = 0; prices != null && i < prices.length; i++){
			
			// fall back to the last currency code when there are fewer codes than prices
			String currencyCode;
			// When there are fewer codes than prices, the extra prices take the last code. For
			// example, three prices with codes ["USD"] are all shown in USD.
			if(i < currencyCodes.length){
				currency = Currency.getInstance(currencyCodes[i]);
				currencyCode = currencyCodes[i];
			}
			else{
				currency = Currency.getInstance(currencyCodes[currencyCodes.length - 1]);
				currencyCode = currencyCodes[currencyCodes.length - 1];
			}
			currencyFormat.setCurrency(currency);
			
			String priceString = prices[i];
			
			// Only a nonzero numeric price is currency-formatted; zero or text is left raw before
			// localizing. For example, "25" becomes "$25.00" in a US default locale, while "abc"
			// stays "abc".
			double d = JunoUtil.parseDoubleOrDefault(priceString, 0.0);
			if (d != 0.0)
			{
				priceString = currencyFormat.format(Double.parseDouble(priceString));
			}

			priceString = JunoUtil.localizeCurrencyString(priceString, currencyCode, this);
			
			priceViews[i].setText(priceString);
			
			// bind listener
			priceViews[i].setOnClickListener(this);
			
			// determine affordability
			if (isAffordable(i, Double.parseDouble(creditRate)))
			{
				// Affordable amounts are white and the rest grey (#888888); both kinds stay
				// clickable.
				priceViews[i].setTextColor(Color.parseColor("#FFFFFF"));
			}
			else
			{
				priceViews[i].setTextColor(Color.parseColor("#888888"));
			}
			
			// the last price has no divider after it
			if (priceDividers[i] != null)
			{
				// Divider i sits after price i; dividers for slots with no price keep their layout
				// visibility.
				priceDividers[i].setVisibility(View.VISIBLE);
			}
		}

		// bind layout listener
		ViewTreeObserver observer = buyGroup.getViewTreeObserver();
		// LayoutListener gets global layout events from buyGroup's view tree, after real sizes are
		// known.
		observer.addOnGlobalLayoutListener(new LayoutListener(this));
	}

	private void togglePurchasePanel(){
		if (expanded){
			// A duration of 0 always takes the layout-params path instead of animating.
			collapseBuyPanel(0);
		}
		else{
			expandBuyPanel(0);
		}
	}
	
	@SuppressLint("NewApi")
	private void expandBuyPanel(int duration){
		
		expanded = true;
		
		buyArrow.setImageResource(R.drawable.arrow_up);
		
		// animate if possible
		boolean moveByAnimation = duration > 0 && Build.VERSION.SDK_INT >= 11;
		
		// Animation needs a positive duration and API 11 or later, where ObjectAnimator exists;
		// the SuppressLint covers that gated use.
		if (moveByAnimation){
	        // Moves buyGroup's y to 0, the top of its parent.
	        ObjectAnimator animator = ObjectAnimator.ofFloat(buyGroup, "y", 0.0f);
	        animator.setDuration(duration);
	        animator.start();
		}
		else{
			// expand spacer to push down buy group
			int m = (int)getResources().getDimension(R.dimen.buy_btn_visible);
			FrameLayout bodyFrame = (FrameLayout) findViewById(R.id.frame_body);
	
			// getWidth and getHeight return 0 before the first layout pass, so this path needs
			// measured views. For example, a frame 1000 tall with a visible strip of 120 gives the
			// spacer 880.
			int w = bodyFrame.getWidth();
			int h = bodyFrame.getHeight() - m;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					w, h);
			spacer.setLayoutParams(params);
		}
	}
	
	@SuppressLint("NewApi")
	void collapseBuyPanel(int duration){
		
		expanded = false;
		
		buyArrow.setImageResource(R.drawable.arrow_down);		
		
		// animate if possible
		boolean moveByAnimation = duration > 0 && Build.VERSION.SDK_INT >= 11;
		
		if (moveByAnimation){
			// The end y is minus the hidden part's height, so 300 gives -300 and slides that part
			// up out of view. Only the collapse animation attaches AnimationEndListener.
			float endValue = -invisiblePart.getHeight(); 
	        ObjectAnimator animator = ObjectAnimator.ofFloat(buyGroup, "y", endValue);
	        animator.addListener(new AnimationEndListener(this));
	        animator.setDuration(duration);
	        animator.start();
		}
		else{
			// push up spacer by same height to move up buy group
			FrameLayout bodyFrame = (FrameLayout) findViewById(R.id.frame_body);
			int w = bodyFrame.getWidth();
			// For example, a frame of 1000 with a visible part of 120 and an invisible part of 300
			// gives the spacer 580.
			int h = bodyFrame.getHeight() 
					- visiblePart.getHeight() - invisiblePart.getHeight();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					w, h);
			spacer.setLayoutParams(params);
		}		
	}	
	
	public void refreshCredits(){
		
		// get user credits balance...
		int credits = AppPreferences.getUserJunoCredits(0);

		// The stored credit count, 0 when unset, is passed to formatCentsWithSymbol as is.
		String creditsStr = JunoUtil.formatCentsWithSymbol(credits);
		 
		((TextView)findViewById(R.id.tv_junocredits)).setText(creditsStr);
		
		// refresh profile photo
		String url = AppPreferences.getAiPhotoUrl(null);
		
		// The profile photo is reloaded only when a URL is stored.
		if (url != null){
			JWImageView ai = (JWImageView)findViewById(R.id.profile);
			ai.setImageFromUri(url);
		}
	}
	
	private boolean isAffordable(int index, double creditRate){
		
		// get credits
		int userCredits = AppPreferences.getUserJunoCredits(0);

		// Credits are multiplied by the rate and truncated before being compared with the price in
		// hundredths.
		int credits = (int) (userCredits * creditRate);
		
		// An unparseable price becomes positive infinity and is never affordable. For example, 450
		// credits at rate 1.0 afford "4.5" (450) but not "5" (500).
		if ((JunoUtil.parseDoubleOrDefault(prices[index], Double.POSITIVE_INFINITY) * 100) <= credits){
			return true;
		}
		
		return false;
	}
	
	private void showPriceConfirm(int index, String currencyPrice){
		
		// The price at this index must be numeric, because Double.valueOf throws on text.
		double price = Double.valueOf(prices[index]);
		double creditRate = Double.parseDouble(this.creditRate);

		if (!isAffordable(index, creditRate)){
			// not enough credits, show the remaining cost
			int userCredits = AppPreferences.getUserJunoCredits(0);
			
			// The shortfall is the price in credits minus the user's credits. For example, price 5
			// at rate 2.0 with 200 credits gives 500 / 2 - 200 = 50.
			double totalPrice = (price * 100) / creditRate;
			totalPrice -= userCredits;
			String hardCost = JunoUtil.formatCentsWithSymbol(totalPrice);
			
			showCardDialog(product.getVendor(), currencyPrice, hardCost, product.getCatalogImage());
		}
		else{
			// An empty balance tells the dialog the user's credits already cover the price.
			showCardDialog(product.getVendor(), currencyPrice, "", product.getCatalogImage());
		}
	}

	/**
	 * Create a new Bitpay invoice and prepare to launch webview for
	 * bitcoin payment of selected amount
	 */
	final void createBitpayInvoice()
	{
		String itemCode = "";
		String[] filterValues = product.getFilterValues();
		if (filterValues != null)
		{
			// Filter values are indexed like prices, so they need at least selectedPriceIndex + 1
			// entries.
			itemCode = filterValues[selectedPriceIndex];
		}
		
		double price = Double.valueOf(prices[selectedPriceIndex]);
		
		// A blank or missing item code falls back to the product id.
		if ( JunoUtil.isBlank(itemCode) )
		{
			itemCode = product.getPid();
		}
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("action", "createInvoice");
		param.put("userID", AppPreferences.getUserIdentifier("-1"));
		param.put("itemCode", itemCode);
		param.put("itemDesc", product.getVendor());
		// The invoice always uses the first currency code, whichever price was picked.
		param.put("currency", currencyCodes[0]);
		// String.format uses a fixed locale, so the decimal separator is always a dot. A price
		// of 5 is sent as "5.00".
		param.put("price", String.format(Locale.US, "%.2f", price));
		
		String postData = "";
		Set<String> keys = param.keySet();
		for (String key : keys)
		{
			// Each value is percent-encoded with Uri.encode, while the keys are used as they are.
			// HashMap iteration order is unspecified, so parameter order can vary.
			postData += key + "=" + Uri.encode(param.get(key)) + "&";
		}
		// Removes the final '&'; six entries are always added, so one is present.
		postData = postData.substring(0, postData.lastIndexOf("&"));
		
		String urlString = Constants.getBaseUrl() + "shop/bitpay-invoice.php?" + postData;
		
		Intent intent = new Intent(this, WebViewActivity.class);
		
		intent.putExtra("url_string", urlString);
		// WebViewActivity gets the URL and type 7, and its result returns under
		// purchaseRequestCode.
		intent.putExtra("url_type", 7);
		startActivityForResult(intent, purchaseRequestCode);
	}
	
	final void showBuyConfirmDialog()
	{
		double price = Double.valueOf(prices[selectedPriceIndex]);
		// Stays null when the product has no filter values, and is passed that way to the OK
		// listener.
		String itemCode = null;
		String filterValues[] = product.getFilterValues();
		if (filterValues != null)
		{
			itemCode = filterValues[selectedPriceIndex];
		}
		// The price is stored in hundredths and truncated, so 5.00 becomes 500. setState subtracts
		// its cost in credits, but only when a card comes back with status 200.
		pendingCreditCost = (int) (price * 100);
		
		// The message is the localized text, a blank line, then the selected button's displayed
		// price and the vendor.
		String s = String.format("%s\n\n %s %s", Localizer.getString("buy_with_JC_msg", this), 
				priceViews[selectedPriceIndex].getText().toString(), product.getVendor());

		new AlertDialog.Builder(this)
			.setIcon(R.drawable.info_circle_mini)
			.setTitle(null)
			.setMessage(s)
			.setPositiveButton(Localizer.getString("ok", this),
				new ConfirmClickListener(this, itemCode))
			.setNegativeButton(Localizer.getString("cancel", this),
					new EmptyDialogClickListener(this)).create()
			.show();		
	}

	/** Shows the payment dialog for the selected price.
	 * 
	 * @param issuer vendor name
	 * @param price formatted price
	 * @param balance remaining cost, empty when the credits suffice
	 * @param logoUrl catalog image url
	 */
	private void showCardDialog(String issuer, String price, String balance, String logoUrl){
		// The dialog gets the vendor, the displayed price, the shortfall text, the logo, whether
		// the product accepts bitcoin, and the shared loader.
		PaymentDialog pd = new PaymentDialog(this, android.R.style.Theme_Translucent_NoTitleBar, 
				issuer, price, balance, logoUrl, product.isBitcoinAccepted(), loader);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,  
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.RGBA_8888);
		// The window wraps its content as an application panel and dims the activity behind it by
		// 0.7.
		wmlp.dimAmount=0.7f;
		// The user's choice in the dialog is reported through CardChoiceListener.
		pd.setChoiceListener(new CardChoiceListener(this));
		pd.getWindow().setAttributes(wmlp);
		try{
			// The dialog is shown only while the activity is not finishing; any exception from
			// show is swallowed.
			if(!isFinishing()){
			pd.show();
			}
		}catch(Exception ex){}
	}

	private void emulateBuyCard(){
		
		String result = AppPreferences.getTestBuyCard(null);
		// When no test reply has been stored, a built-in sample result string is loaded instead,
		// and an alert says so.
		if (result == null){
			// dummy result
			result = "terms=Card%20may%20only%20be%20used%20for%20purchases%20at%20participating%20Domino's%20Pizza%20stores%20within%20the%20United%20States%20and%20cannot%20be%20used%20to%20purchase%20a%20gift%20card.%20Card%20is%20required%20for%20inquiries.%20For%20more%20information%2C%20for%20balance%20inquiries%2C%20for%20any%20customer%20concerns%2C%20to%20review%20full%20terms%20and%20conditions%20and%20for%20participating%20locations%2C%20go%20to%20www.dominos.com.%20Card%2C%20including%20any%20remaining%20balance%2C%20is%20not%20redeemable%20for%20cash%2C%20check%20or%20credit%2C%20except%20by%20law.%20Card%20will%20not%20be%20replaced%20if%20lost%2C%20stolen%2C%20destroyed%20or%20used%20without%20permission.%20Use%20of%20card%20constitutes%20acceptance%20of%20these%20terms%20and%20conditions.&shareTitle=Gift%20Card%20earned%20using%20CardPocket&Lock=1&type=33751040&card_URL=XXXXXXXXXXXXXXXX&version=7.6.8&balance=500&name=Domino's%20Pizza&credit=95.31&Version=7.6.8&shareBody=I%20just%20earned%20a%20%245.00%20Gift%20Card%20from%20Domino's%20Pizza%20using%20CardPocket!%0A&expire=None&currencyCode=USD&geo=0.000000%2C0.000000&status=200&devid=android%3ADEVICE_ID_PLACEHOLDER&issued=02%2F13%2F2013%2023%3A21%3A34&number=XXXXXXXXXXXXXXXX&pid=1546&originalValue=500&logo_image=https%3A%2F%2Fapp.vcdelivery.com%2FGPCGraphics%2F088971_Logo.jpg&Timestamp=1360815634&country=US&server_terms=1&TID=134302&Sign=SIGNATURE_PLACEHOLDER&conversionRate=1.000000";
			JunoUtil.showAlertDialog(this, null, "TEST_BUY_CARD not set yet. Using test card (Domino's) for now.");
		}
		
		// Emulate setState + send data
		WalletAccount card = new WalletAccount();
		card.loadFrom(result);
		Log.v("juno", "emulateBuyCard :: " + card.toString());
		// The parsed card goes through the real success path, so a status of 200 deducts
		// pendingCreditCost and opens the share screen.
		setState(card);
	}
	


    /**
     * Every link followed inside the HTML sections becomes an external ACTION_VIEW intent.
     */
    private class UrlInterceptClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	
        	Uri uri = Uri.parse(url);
        	
        	Intent i = new Intent(Intent.ACTION_VIEW, uri);
        	// Request code 0 matches no case in onActivityResult and ends up in super.
        	BuyOneCard.this.startActivityForResult(i, 0);
        	
            // Returning true stops the WebView from loading the URL itself.
            return true;
        }
    }

	
    private void loadHtmlBody(WebView webView, String content){
    	String htmlString;
		String header = "<html><head><style type=\"text/css\">body { font-family: helvetica; font-size: 12; word-wrap: break-word; }" +
				"a:link { COLOR: #222288; text-decoration: none; font-weight: bold; }</style></head>";
		String html = "<body text=#000000 leftmargin=10px topmargin=10px " +
				"rightmargin=10px bottommargin=10px><p align=left>%s</p></body></html>";
		// The content is linkified and dropped into a fixed page with helvetica 12 and bold link
		// colouring. It is passed as a format argument, so any '%' in it is kept literally.
		htmlString = header + String.format(html, JunoUtil.linkifyHtml(content));
		WebView webview = webView;
		
		// using intercept to open terms in external browser
		webview.setWebViewClient(new UrlInterceptClient());
		// With a null base URL, relative links in the content have nothing to resolve against.
		webview.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);		
    	
    }

	@Override
	public void onClick(View view) {
		
		// Each price case records its index before showPriceConfirm, and later purchase steps read
		// that index. The displayed text is passed so the dialog shows the same formatted price.
		switch (view.getId()){
		case R.id.buy_button: 
			togglePurchasePanel();
			break;
		case R.id.price0: 
			selectedPriceIndex = 0;
			showPriceConfirm(0, priceViews[0].getText().toString());
			break;
		case R.id.price1: 
			selectedPriceIndex = 1;
			showPriceConfirm(1, priceViews[1].getText().toString());
			break;
		case R.id.price2: 
			selectedPriceIndex = 2;
			showPriceConfirm(2, priceViews[2].getText().toString());
			break;
		case R.id.price3: 
			selectedPriceIndex = 3;
			showPriceConfirm(3, priceViews[3].getText().toString());
			break;
		case R.id.price4: 
			selectedPriceIndex = 4;
			showPriceConfirm(4, priceViews[4].getText().toString());
			break;
		case R.id.price5: 
			selectedPriceIndex = 5;
			showPriceConfirm(5, priceViews[5].getText().toString());
			break;

		case R.id.test_buy: 
			emulateBuyCard();
			break;

		case R.id.long_title:
			// The terms on a page of their own, under their title.
			Intent terms = new Intent(this, SimpleWebData.class);
			terms.putExtra("title", Localizer.getString("terms_conditions", this));
			terms.putExtra("data", product.getLongDesc());
			terms.putExtra("scale", "smaller");
			startActivity(terms);
			break;
			
		default: break;
		}
	}

	@Override
	public void onAccountUpdated(WalletAccount account) {
		
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Every result goes to the Facebook controller first, whatever its request code.
		if(facebook !=null)
			facebook.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{
			// RESULT_OK from the share screen leaves this screen through
			// startActivityAndFinishByIndex with index 0.
			case shareRequestCode:
			{
				// return from share module, could be confirm quit..
				if (resultCode == Activity.RESULT_OK)
				{
					// We are not returning values but quit everything
					JunoUtil.startActivityAndFinishByIndex(this, 0);
				}
				
				break;
			}
			case purchaseRequestCode:
			{
				if (resultCode == Activity.RESULT_OK)
				{
					 if (data != null)
					 {
						 // The completion dialog appears only for RESULT_OK with an
						 // "isPurchaseCompleted" extra set to true.
						 boolean isPurchaseCompleted = data.getBooleanExtra("isPurchaseCompleted", false);
						if (isPurchaseCompleted)
						{
							// The message names the price button tapped before the invoice was
							// opened, plus the vendor.
							String message = "\n\n" + Localizer.getString("just_purchased_desc",  this) + ": \n\n" + this.priceViews[selectedPriceIndex].getText() + " " + product.getVendor();
							EarnedTicketDialog tDialog = new EarnedTicketDialog(this, android.R.style.Theme_Translucent_NoTitleBar, Localizer.getString("bitcoin_delay_msg", this), message, true);
							WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,  
									WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.RGBA_8888);
								wmlp.dimAmount = 0.7f;
							tDialog.getWindow().setAttributes(wmlp);
							
							// Like the payment dialog, this one is shown only while the activity
							// is not finishing.
							if(!isFinishing()){
								tDialog.show();
							}
						}
					 }
				}
				
				break;
			}
			// Other codes, including the 0 used for link views, go to the superclass.
			default: super.onActivityResult(requestCode, resultCode, data); break;
		}
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// delete local image cache
    	if (product != null)
    	{
	        // The cached image is deleted by the vendor name.
	        BitmapUtils.deleteCachedImage(getApplicationContext(), product.getVendor());
    	}
    	
    	// facebook is null when onCreate finished early for an unknown product.
    	if(facebook !=null)
    		facebook.onDestroy();
    	
    	// Closes the loader's dialog so it does not outlive the activity.
    	if (loader!=null){
    		loader.dismissDialog();
    	}
    }
   
    @Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Lets the controller save the state it restores in onCreate.
		facebook.onSaveInstanceState(outState);
	}



/******************************************************
 * Facebook controller callbacks
 ****************************************************/
	
	@Override
	public void setState(FacebookAction resId) {
		
		
		// Each Facebook action uses the current product's images, its vendor name and the fixed
		// giftcard action names.
		switch(resId)
		{
		
		case POST_OPEN_GRAPH:
			facebook.postOpenGraphAction(this, product.getCardImage(), product.getVendor(), getString(R.string.giftcard_action_desc), "giftcard", "junowallet_app:giftcard", "junowallet_app:love");
			break;
		case POST_STATUS:
			// Matcher.quoteReplacement inserts the vendor name literally, so a '$' or '\' in it is
			// not read as a group reference.
			String statusMessage = Localizer.getString("share_giftcard_msg").replaceAll("\\$KEY_VENDOR_NAME\\$", Matcher.quoteReplacement(product.getVendor()));			
			facebook.presentShareDialog(this,  product.getCatalogImage(), product.getVendor(), statusMessage, AppPreferences.getUserInviteUrl(""));
			break;

		case READ_GRAPH_OBJECT:
			facebook.fetchGraphObject(this, product.getCatalogImage(), product.getVendor(), getString(R.string.giftcard_action_desc), "", "junowallet_app:giftcard");
			break;
			
		default:
			break;
		}
		
	}

	@Override
	public void showError(String msg) {
		try{
		DialogFragment myDialogFragment = NoticeDialogFragment.newDialog(Localizer.getString("failed"), msg, 
				android.R.drawable.ic_dialog_alert, Localizer.getString("dismiss"));
		// Shown only while the activity is not finishing; exceptions are swallowed.
		if(!isFinishing()){
		myDialogFragment.show(getSupportFragmentManager(), "failure_dialog");
		}
		}catch(Exception ex){}
	}

	@Override
	public void showMessage(String title, String msg) {
		try{
		// The dialog shows the localized "success" heading with title as its body.
		DialogFragment myDialogFragment = NoticeDialogFragment.newDialog(Localizer.getString("success"), title, 
				android.R.drawable.ic_dialog_info, Localizer.getString("ok"));
		if(!isFinishing()){
		myDialogFragment.show(getSupportFragmentManager(), "success_dialog");
		}
		}catch(Exception ex){}		
	}

	@Override
	public void showCommentCount(String text) {
		// The count text is placed before the localized comments label.
		commentsText.setText(text+" "+Localizer.getString("facebook_comments"));
		
	}


/*********************************************************
 * Share target and dialog callbacks
 ***********************************************************/

	
	
	
	@Override
	public void onShareIntentReady(final Intent intent, final Uri uri) {
	}
	
	@Override
	public void onDialogInputToggle(DialogFragment dialog,
			DialogInterface nativeDialog, String inputText, boolean toggleOption) {
		
	}

	@Override
	public void onDialogInput(DialogFragment dialog,
			DialogInterface nativeDialog, String inputText) {
		// Any text input simply closes the dialog.
		dialog.dismiss();
		
	}

	@Override
	public void onDialogButton(DialogFragment dialog,
			DialogInterface nativeDialog) {
		
	}

	@Override
	public void onShareTargetSelected(ResolveInfo target, ShareAction action) {
		
		// A null target is ignored. Targets are told apart by whether their package name contains
		// a given string resource.
		if(target !=null)
		{            
				if(target.activityInfo.packageName.contains(getString(R.string.meta_fb)))
				{
					String productName = product.getVendor();
					
					// " gift card" is appended only when the name lacks "card" or "Card", so
					// "Acme" becomes "Acme gift card".
					if ( ! (productName.contains("card") || productName.contains("Card")) ){
						productName = productName + " gift card";
					}
					
					String statusMessage = Localizer.getString("share_giftcard_msg").replaceAll("\\$KEY_VENDOR_NAME\\$", Matcher.quoteReplacement(product.getVendor()));
					facebook.postStatus(this,  product.getCatalogImage(), productName,  statusMessage, AppPreferences.getUserInviteUrl(""));
				}             	             
	            else if(target.activityInfo.packageName.contains(getString(R.string.meta_twitter)) || target.activityInfo.packageName.contains(getString(R.string.meta_whatsapp)))
	            {
	            	// These two targets get the short "_tw" message and the invite URL as plain
	            	// text.
	            	String statusTw = Localizer.getString("share_giftcard_msg_tw").replaceAll("\\$KEY_VENDOR_NAME\\$", Matcher.quoteReplacement(product.getVendor()));
	                ShareUtils.shareText(target, this, AppPreferences.getUserInviteUrl(""), statusTw);
	            }
	            
	            else if(target.activityInfo.packageName.contains(getString(R.string.meta_skype)))
	            {
	            	// This target gets a title built from share_giftcard_title and the catalog
	            	// image URL, not a downloaded file.
	            	String statusMessage = Localizer.getString("share_giftcard_msg").replaceAll("\\$KEY_VENDOR_NAME\\$", Matcher.quoteReplacement(product.getVendor()));
	            	String shareTitle = Localizer.getString("share_giftcard_title").replaceAll("\\$KEY_GIFTCARD_NAME\\$", Matcher.quoteReplacement(product.getVendor()));
					String productName = shareTitle;
					
					if ( ! (productName.contains("card") || productName.contains("Card")) ){
						productName = shareTitle + " gift card";
					}
					 ShareUtils.shareViaIntent(target, this, AppPreferences.getUserInviteUrl(""), statusMessage, productName, product.getCatalogImage() );
				}
	            else
	            {
	            	// Other targets need the downloaded image; until imageReady is set, they get
	            	// the image-not-downloaded notice instead.
	            	if(imageReady)
	            	{
						String statusMessage = Localizer.getString("share_giftcard_msg").replaceAll("\\$KEY_VENDOR_NAME\\$", Matcher.quoteReplacement(product.getVendor()));
						String shareTitle = Localizer.getString("share_giftcard_title").replaceAll("\\$KEY_GIFTCARD_NAME\\$", Matcher.quoteReplacement(product.getVendor()));
						String productName = shareTitle;
						
						if ( ! (productName.contains("card") || productName.contains("Card")) ){
							productName = shareTitle + " gift card";
						}
	            			ShareUtils.shareWithUri(target, this, AppPreferences.getUserInviteUrl(""), statusMessage, productName, imageUri);
	            	}
	            	
	            	else{
		        		// The failure notice is shown only while the activity is not finishing.
		        		DialogFragment myDialogFragment = NoticeDialogFragment.newDialog(Localizer.getString("failed"), getString(R.string.giftcard_image_downloaded), 
		        				android.R.drawable.ic_dialog_alert, Localizer.getString("dismiss"));
		        		if(!isFinishing()){
		        		myDialogFragment.show(getSupportFragmentManager(), "failure_dialog");
		        		}
	            	}
	            }
	        }

	}	
	
}
