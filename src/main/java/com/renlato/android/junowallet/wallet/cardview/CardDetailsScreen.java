/*
 * Shows one wallet gift card, picked by group and card index from CardStore, and runs everything
 * the user can do with it. onResume calls refreshCardView, which reloads the card, fills the front
 * image, balance, PIN, terms and retailer links, and asks DownloadQueue for vendor details while
 * the vendor is missing or default. Network results come back through the callback interfaces:
 * onReceive for vendor details, setState(WalletAccount) for the transaction id query, onCards for
 * a missing product image and onResult for a balance check. Each of these hides the shared
 * loadingDialog or redraws views. Sharing, deleting, editing and flipping the card are started
 * from onClick and its dialogs.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SNS.FacebookOpenGraphController;
import com.renlato.android.junowallet.SNS.ShareEventListener;
import com.renlato.android.junowallet.SNS.ShareTargetListener;
import com.renlato.android.junowallet.SNS.ShareUtils;
import com.renlato.android.junowallet.Util.AnimationUtils2;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.DialogListener;
import com.renlato.android.junowallet.Util.FlipAnimation;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.NoticeDialogFragment;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.balance.BalanceCallback;
import com.renlato.android.junowallet.balance.BalanceChecker;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.card.VendorCard;
import com.renlato.android.junowallet.card.VendorCardManager;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.CardRedeemer;
import com.renlato.android.junowallet.net.ProductListLoader;
import com.renlato.android.junowallet.net.DownloadQueue;
import com.renlato.android.junowallet.net.callbacks.AccountCallback;
import com.renlato.android.junowallet.net.callbacks.CardListCallback;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.net.callbacks.WalletInfoCallback;
import com.renlato.android.junowallet.net.model.WalletAccount;
import com.renlato.android.junowallet.product.Product;
import com.renlato.android.junowallet.product.ProductRegistry;
import com.renlato.android.junowallet.wallet.util.LockCountdownDialog;
import com.renlato.android.junowallet.wallet.util.WalletUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Registers itself as the callback target for click, share, dialog, wallet, card list, account,
 * gift list and balance events, so the network helpers it creates report straight back here.
 */
public class CardDetailsScreen extends SherlockFragmentActivity implements View.OnClickListener,
		ShareEventListener, ShareTargetListener, DialogListener,
		WalletInfoCallback, CardListCallback, AccountCallback,
		GiftListCallback, BalanceCallback {

	/**
	 * Tag for every log line from this screen, taken from the runtime class name.
	 */
	private final String logTag = getClass().getSimpleName();
	/**
	 * Retailer link panel, shown and hidden by toggleSlidingLayout.
	 */
	private ScrollView slidingLayout;
	/**
	 * Group position of the card in CardStore, read from the "myGroupIdx" extra and passed on to
	 * the edit, barcode, redeem and retailer screens.
	 */
	private int groupIndex;
	/**
	 * Card position within its group, from the "myCardIdx" extra; together with groupIndex it is
	 * the only key used to reload the card.
	 */
	private int cardIndex;
	private Button cancelButton;
	ApiClient apiClient;

	/**
	 * The card on display. It is reloaded from CardStore on every resume and replaced by setState
	 * when a transaction id query returns a new card.
	 */
	GiftCard cardInfo;
	/**
	 * Vendor details of the card, set only for non-digital cards in refreshCardView or through
	 * onReceive; it stays null otherwise.
	 */
	private VendorCard vendorCard = null;
	private ImageLoader imageLoader;

	private WebView webView;
	private FacebookOpenGraphController facebookController;
	ProgressBar progressBar;

	// two views for flip
	View topView;
	private View bottomView;

	TextView cardNoTextView;
	private TextView pinTextView;
	private TextView amountTextView;
	private TextView dateTextView;
	private TextView expirationTextView;
	private TextView cardNoView;
	private TextView noImageTextView;
	private TextView noteTextView;
	private TextView descTextView;
	private TextView retailerTitleTextView;
	private TextView noteTextViewForWeb;
	private ImageView frontImageView;
	private ImageView backImageView;

	Button circleImageButton;
	private Button editButton;
	private Button shareButton;
	private Button deleteButton;
	private Button retailerButton;
	
	/**
	 * Counts vendor detail results that were not the default vendor. While it is zero,
	 * refreshCardView keeps requesting details on each pass.
	 */
	private int refreshCount = 0;
	/**
	 * Seven retailer link buttons, bound in onCreate to the ids btn1 to btn7 and filled by
	 * setupDetailButtons.
	 */
	private Button[] detailButtons = new Button[7];
	/**
	 * Single progress dialog shared by every network request; null means none exists yet.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Barcode image built once by updateCardImage and recycled in onDestroy.
	 */
	private Bitmap cardBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout has to be set before setupActionBar and before any findViewById below.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.card_detail);
		setupActionBar();

		// The card is loaded before updateTitle so the title can show the card name; without
		// extras cardInfo stays null and the title falls back to the localized "card_info" text.
		if (getIntent() != null && getIntent().getExtras() != null) {
			groupIndex = getIntent().getExtras().getInt("myGroupIdx");
			cardIndex = getIntent().getExtras().getInt("myCardIdx");
			cardInfo = CardStore.getItem(groupIndex, cardIndex, this);
		}

		// The controller is created and given the saved state before any share action can reach it
		// through setState or postStatus.
		facebookController = new FacebookOpenGraphController(this, this);
		facebookController.onCreate(this, savedInstanceState);

		updateTitle();

		imageLoader = JunoUtil.initialize(this);
		apiClient = new ApiClient(this);

		topView = this.findViewById(R.id.v1);
		bottomView = this.findViewById(R.id.v2);
		
		cardNoTextView = (TextView) this.findViewById(R.id.cardNoTextView);
		descTextView = (TextView) this.findViewById(R.id.descTextView);
		// The back face holds its own card number, image and no-image views, so these lookups go
		// through bottomView rather than the activity, which would return the first match.
		cardNoView = (TextView) bottomView.findViewById(R.id.cardNoView);
		noImageTextView = (TextView) bottomView.findViewById(R.id.noImageTextView);
		pinTextView = (TextView) this.findViewById(R.id.pinTextView);
		amountTextView = (TextView) this.findViewById(R.id.amountTextView);
		noteTextView = (TextView) this.findViewById(R.id.noteTextView);
		noteTextViewForWeb = (TextView) this.findViewById(R.id.noteTextViewForWeb);

		dateTextView = (TextView) this.findViewById(R.id.dateTextView);
		expirationTextView = (TextView) this.findViewById(R.id.expirationTextView);
		// Both faces reuse the same view id, so each image view is looked up inside its own face.
		frontImageView = (ImageView) topView.findViewById(R.id.imageview);
		backImageView = (ImageView) bottomView.findViewById(R.id.imageview);
		// The front face never shows the card number; only the back face, filled by
		// updateCardImage, does.
		topView.findViewById(R.id.cardNoView).setVisibility(View.INVISIBLE);

		amountTextView.setOnClickListener(this);
		cardNoTextView.setOnClickListener(this);

		editButton = (Button) this.findViewById(R.id.editBtn);
		shareButton = (Button) this.findViewById(R.id.shareBtn);
		retailerButton = (Button) this.findViewById(R.id.retailerBtn);
		deleteButton = (Button) this.findViewById(R.id.deleteBtn);
		
		editButton.setText(Localizer.getString("edit", this));
		deleteButton.setText(Localizer.getString("delete", this));
		shareButton.setText(Localizer.getString("share", this));
		retailerButton.setText(Localizer.getString("retailer", this));
		
		deleteButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		retailerButton.setOnClickListener(this);
		Localizer.setTextById(this, R.id.barcodeBtn, "barcode");
		Localizer.setTextById(this, R.id.redeemBtn, "redeem");
		Localizer.setTextById(this, R.id.retailerPageBtn, "retailer_page");
		this.findViewById(R.id.barcodeBtn).setOnClickListener(this);
		this.findViewById(R.id.redeemBtn).setOnClickListener(this);
		this.findViewById(R.id.retailerPageBtn).setOnClickListener(this);

		circleImageButton = (Button) this.findViewById(R.id.circleImageview);
		circleImageButton.setOnClickListener(this);

		slidingLayout = (ScrollView) this.findViewById(R.id.slidingLayout);
		retailerTitleTextView = (TextView) findViewById(R.id.retailerTitleTextView);

		cancelButton = (Button) this.findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(this);

		// Resolves btn1 to btn7 by name at runtime, for example i = 0 gives "btn1". Each button
		// gets its own CardDetailsClickListener bound to this screen.
		for (int i = 0; i < detailButtons.length; ++i) {
			// setup a click listener for each
			int id = getResources().getIdentifier("btn" + (i + 1), "id", getPackageName());
			detailButtons[i] = (Button) findViewById(id);
			detailButtons[i].setOnClickListener(new CardDetailsClickListener(this));
		}

		retailerTitleTextView.setText(Localizer.getString("more_retailer_info", this));
		cancelButton.setText(Localizer.getString("cancel", this));

		webView = (WebView) this.findViewById(R.id.webview);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		// Must run after webView is found, because showCardContent may load a URL into it at once.
		setupWebView();

		// A valid card first goes through the lock countdown dialog built from its issue time, and
		// its dismiss listener takes over from there. If showLockDialog returns null, nothing
		// further happens here; other cards show their content straight away.
		if (cardInfo.isValid()) {
			LockCountdownDialog dialog = WalletUtils.showLockDialog(this, cardInfo.getIssued());
			if (dialog != null) {
				dialog.setOnDismissListener(new CardDetailsDismissListener(this));
			}
		} else {
			showCardContent();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		// Card pages loaded from the card's URL may need scripts and popups, so both are allowed.
		// Zoom and a wide viewport let full desktop pages fit the view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);

		// Passwords are not stored by the WebView, but form data typed into card pages is.
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// Page events go to CardDetailsWebViewClient, which holds this screen.
		webView.setWebViewClient(new CardDetailsWebViewClient(this));
	}

	/**
	 * Picks one of three views. PayPal or Bitcoin cards get the redeemed dialog. Cards carrying a
	 * URL load their number value as a page. Any other card asks for a transaction id, but only
	 * when clearPlaceholderNote reports true.
	 */
	final void showCardContent() {
		if (cardInfo.isPayPalOrBitcoin()) {
			showRedeemedDialog();
		} else if (cardInfo.hasUrl()) {
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(cardInfo.getNumberValue());
		} else {
			try {
				if (cardInfo.clearPlaceholderNote()) {
					requestTransactionId();
				}
			} catch (Exception e1) {
				// getLocalizedMessage can be null, so a fixed text is logged in that case.
				if (e1.getLocalizedMessage() != null) {
					Log.e(logTag, e1.getLocalizedMessage());
				} else {
					Log.e(logTag, "Crashed for unknown reasons");
				}
				com.b.a.d.a(e1);
			}
		}
	}

	private void showRedeemedDialog() {
		try {
			// The message starts with the formatted balance, converted with the card's currency
			// code and conversion rate.
			String balance = JunoUtil.formatCurrencyAmount(cardInfo.getBalance(), cardInfo.getCurrencyCode(), cardInfo.getConversionRate(), this);
			String msg = balance + " " + getString(R.string.redeemd_paypal_msg);

			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.redeemd_paypal_title)).setMessage(msg)
					.setNegativeButton(Localizer.getString("dismiss"), new CardDetailsFinishListener(this))
					.setPositiveButton(Localizer.getString("delete", this), new CardDetailsDeleteListener(this)).create();
			// The dialog cannot be cancelled, so the user must either dismiss it, which goes to
			// the finish listener, or delete the card.
			dialog.setCancelable(false);
			dialog.show();

			// Dim outside the dialog
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.dimAmount = 0.9f;
			dialog.getWindow().setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(logTag, "CashCard: " + e.getMessage());
		}
	}

	/**
	 * Fills the back face. Requires vendorCard to be set, since the barcode mode comes from it. A
	 * blank mode shows only the grouped number text. Otherwise a barcode is generated once and
	 * reused from cardBitmap. If generation returns null, the no-image text is shown instead.
	 */
	final void updateCardImage() {
		String barcodeMode = vendorCard.getBarcodeMode();
		String cardNumber = cardInfo.getDisplayNumber();
		String msg = JunoUtil.formatCardNumberGroups(cardNumber);

		if (JunoUtil.isBlank(barcodeMode)) {
			backImageView.setVisibility(View.INVISIBLE);
			noImageTextView.setVisibility(View.VISIBLE);

			cardNoView.setText(msg);
			
		} else {

			if (cardBitmap == null) {
				cardBitmap = WalletUtils.createBarcodeImage(cardNumber, barcodeMode, backImageView);
			}

			if (cardBitmap != null) {
				backImageView.setVisibility(View.VISIBLE);
				noImageTextView.setVisibility(View.GONE);
				backImageView.setImageBitmap(cardBitmap);
				cardNoView.setText(msg);
				
			} else {
				noImageTextView.setVisibility(View.VISIBLE);
				backImageView.setVisibility(View.INVISIBLE);
				cardNoView.setText(msg);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the share controller keep its own state across recreation.
		facebookController.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		facebookController.onResume();
		// Reloading on every resume picks up changes made by EditCard or the redeem and balance
		// screens.
		refreshCardView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		facebookController.onPause();
	}

	private void refreshCardView() {
		try {
			// Always re-reads the card by index, so the view follows the stored copy rather than
			// the object it held before.
			cardInfo = CardStore.getItem(groupIndex, cardIndex, this);

			// Digital cards never get a vendor or front image from here, which leaves vendorCard
			// as it was.
			if (cardInfo != null && !cardInfo.isDigital()) {
				vendorCard = cardInfo.getDetail();

				try {
					// Uses the vendor's own card image when it has one, otherwise the product
					// image from loadGenericCardImage.
					if (vendorCard.getCardImage(this) != null) {
						frontImageView.setImageBitmap(vendorCard.getCardImage(this));
					} else {
						loadGenericCardImage();
					}
				} catch (Exception e) {
					com.b.a.d.a(e);
				}
			}

			// A note is shown in only one of two places: under the web page for URL cards,
			// otherwise in the plain note view. Both views get the text so either can be shown.
			if (JunoUtil.isBlank(cardInfo.getNote())) {
				noteTextView.setVisibility(View.GONE);
				noteTextViewForWeb.setVisibility(View.GONE);
			} else {

				if (cardInfo.hasUrl()) {
					noteTextViewForWeb.setVisibility(View.VISIBLE);
				} else {
					noteTextView.setVisibility(View.VISIBLE);
				}
				noteTextView.setText(cardInfo.getNote());
				noteTextViewForWeb.setText(cardInfo.getNote());
			}

			String currecyAmt = JunoUtil.formatCurrencyAmount(cardInfo.getBalance(), cardInfo.getCurrencyCode(), cardInfo.getConversionRate(), this);
			amountTextView.setText(currecyAmt);

			// A zero time means no balance check has been stored, so the current US date and time
			// is shown. Otherwise it reads as "(as of …)" with the formatted timestamp.
			long lastBalDate = cardInfo.getLastBalanceDate();

			if (lastBalDate == 0) {
				dateTextView.setText(JunoUtil.currentUsDateTime());
			} else {
				dateTextView.setText("(" + getString(R.string.as_of) + " " + JunoUtil.formatTimestamp(lastBalDate) + ")");
			}

			cardNoTextView.setText(cardInfo.getDisplayNumber());

			String pin = cardInfo.getPin();
			// A blank PIN shows as four dots; otherwise digits are split into groups the same way
			// as card numbers.
			pin = JunoUtil.isBlank(pin) ? "...." : JunoUtil.formatCardNumberGroups(pin);
			pinTextView.setText(Localizer.getString("pin") + ":  " + pin);

			// Only provider cards get an expiry line. A blank converted date falls back to the
			// plain "expiration" label.
			if (cardInfo.isProvider()) {
				String cardExpDate = JunoUtil.convertDateFormat(cardInfo.getExpire());

				if (JunoUtil.isBlank(cardExpDate)) {
					expirationTextView.setText(getString(R.string.expiration));
				} else {
					expirationTextView.setText(cardExpDate);
				}
			}

			// The PIN line is hidden for provider and online cards and whenever there is no PIN.
			if (cardInfo.isProvider() || cardInfo.isOnline() || JunoUtil.isBlank(cardInfo.getPin())) {
				pinTextView.setVisibility(View.GONE);
			} else {
				pinTextView.setVisibility(View.VISIBLE);
			}

			// Provider cards always show the no-terms text, even when terms are stored.
			if (JunoUtil.isBlank(cardInfo.getFullTerms()) || cardInfo.isProvider()) {
				descTextView.setText(getString(R.string.no_tNc));
			} else {
				descTextView.setText(cardInfo.getFullTerms());
			}

			// The retailer button is considered only for non-digital cards whose vendor is unknown
			// or has a first link URL. setupDetailButtons then decides whether it appears.
			if (!cardInfo.isDigital() && (vendorCard == null || !JunoUtil.isBlank(vendorCard.getTitleUrl(0)))) {
				if (setupDetailButtons()) {
					retailerButton.setVisibility(View.VISIBLE);// show R button
				} else {
					retailerButton.setVisibility(View.GONE);
				}
			} else {
				retailerButton.setVisibility(View.GONE);
			}

			// Fetch more information about this vendor
			if (vendorCard == null || vendorCard.isDefaultVendor()) {
				if (!cardInfo.isPayPalOrBitcoin() && refreshCount < 1) {
					DownloadQueue instance = new DownloadQueue(this, this);
					// start loading, details will be set by onReceive
					showLoading();

					instance.fetchItem(cardInfo, this);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(logTag, "CardInfoView: " + e.getMessage());
			com.b.a.d.a(e);
		}
	}

	private void loadGenericCardImage() {
		// Looks the product up by the card's pid as a string. If it is not known yet, one page of
		// "Buy_GC" products filtered to this pid is requested. onCards then registers the product
		// and loads its image, and the front keeps its current image until then.
		String pid = String.valueOf(cardInfo.getPid());
		Product product = ProductRegistry.getProduct(pid);
		if (product != null) {
			// The image is decoded to the exact generic card size, with the generic card drawable
			// used as placeholder.
			int width = getResources().getDimensionPixelSize(R.dimen.generic_wallet_image_width);
			int height = getResources().getDimensionPixelSize(R.dimen.generic_wallet_image_height);
			imageLoader.loadImageExact(product.getCardImage(), frontImageView, R.drawable.generic_wallet_card, width, height);
		} else {
			// We don't have that object, yet, use default card, load it
			ProductListLoader loader = new ProductListLoader(this);
			// download the products so we have this one later on
			loader.queryProductsPaged("Buy_GC", 1, "popular", 1, pid);
		}
	}

	/**
	 * Buttons whose title or URL is blank are hidden. The others get the title as text and the URL
	 * as their tag for the click listener. The return value and the cancel button's visibility
	 * follow count, which holds the index of the last hidden slot; a null vendor leaves it at
	 * zero, so false is returned.
	 */
	private boolean setupDetailButtons() {
		boolean showRetail = false;
		int count = 0;
		if (vendorCard != null) {

			for (int i = 0; i < detailButtons.length; i++) {
				String title = vendorCard.getTitle(i);
				String url = vendorCard.getTitleUrl(i);
				title.startsWith("Map");

				if (JunoUtil.isBlank(title) || JunoUtil.isBlank(url)) {
					detailButtons[i].setVisibility(View.GONE);
					count = i;
				} else {
					detailButtons[i].setText(title);
					detailButtons[i].setTag(url);
				}
			}
		}
		if (count > 0) {
			showRetail = true;
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}
		return showRetail;
	}

	/**
	 * The first call creates the dialog through createProgressDialog. Later calls show the same
	 * dialog again until hideLoading clears it.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = JunoUtil.createProgressDialog(this, null, Localizer.getString("loading", this));
		} else {
			loadingDialog.show();
		}
	}

	private void hideLoading() {
		try {
			// Clearing the field after dismiss makes the next showLoading build a new dialog. An
			// IllegalArgumentException from dismiss, such as when the window is already gone, is
			// caught here.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (IllegalArgumentException e) {
			com.b.a.d.a(e);
		}
	}

	public void requestTransactionId() {

		showLoading();

		CardRedeemer redeemer = new CardRedeemer(this, this);

		// The card number holds a URL with a "__tid__" marker, which is removed before the query
		// is sent. A blank result is logged and the loading dialog is closed, since no callback
		// will come. A sent query answers through setState(WalletAccount).
		String url = cardInfo.getNumber();
		url = JunoUtil.replaceWithEscapedDollars(url, "__tid__", "");
		if (!JunoUtil.isBlank(url)) {
			redeemer.queryCard(url);
		} else {
			JunoUtil.logError("invalid empty tid", logTag);
			hideLoading();
		}

	}

	private void setupActionBar() {
		// The default home icon and title are hidden and replaced by a custom title bar layout,
		// whose tv_title view updateTitle fills.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setCustomView(R.layout.titlebar_hasoffers_section);
		actionBar.show();
	}

	private void updateTitle() {
		if (cardInfo != null) {
			TextView textView = (TextView) this.findViewById(R.id.tv_title);
			textView.setText(cardInfo.getName());
		} else {
			Localizer.setTextById(this, R.id.tv_title, "card_info");
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// The share controller sees every activity result first, so login or share flows it
		// started can finish.
		if (facebookController != null) {
			facebookController.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is closed before the activity is torn down, so it does not outlive
		// its window.
		hideLoading();
		super.onDestroy();
		// Frees the barcode pixels and removes the cached image stored under the vendor name, then
		// closes the image loader's cache.
		if (cardBitmap != null) {
			cardBitmap.recycle();
		}
		if (vendorCard != null) {
			BitmapUtils.deleteCachedImage(getApplicationContext(), vendorCard.getName());
		}
		cardBitmap = null;

		if (imageLoader != null) {
			imageLoader.closeCache();
		}
		if (facebookController != null) {
			facebookController.onDestroy();
		}
	}

	@Override
	public void setState(WalletAccount account) {
		hideLoading();
		if (account != null && account.getStatus() == 200 && account.getPayload() != null) {
			GiftCard gc = (GiftCard) account.getPayload();
			String num = gc.getNumber();
			String altNum = gc.getAltNumber();

			if (!JunoUtil.isBlank(num) && !JunoUtil.isBlank(altNum)) {
				CardStore.deleteCard(cardInfo);
				cardInfo = gc;
				cardNoTextView.setText(altNum);
			}
		} else {

			LogUtil.error(logTag, "cbRMDownloadCompleted with error");
			JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), Localizer.getString("check_internet", this));
		}
	}

	@Override
	public void onAccountUpdated(WalletAccount account) {
	}

	@Override
	public void onReceive(VendorCard result) {
		hideLoading();
		if (result != null && !result.isDefaultVendor()) {
			// We have new details available. Update our cache
			// and view accordingly.
			refreshCount++;
			// cache right away and store a reference in the gift card
			VendorCardManager.putCard(result, this);
			cardInfo.setDetail(result);
			CardStore.addCard(cardInfo, this);
			// update UI
			refreshCardView();
		}
	}

	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> list) {
		// Acts only when the first record's method is "RemoveCardFromWallet" and the extracted
		// result reports success; the local copy is then deleted and the screen closes.
		JunoUtil.VenueResult rs = JunoUtil.extractVenueResult(this, list);
		if (list != null && list.size() > 0 && (list.get(0).getMethod()).equals("RemoveCardFromWallet")) {
			// confirmation that our card was removed from the wallet
			if (rs.success) {
				deleteCardAndFinish();
			}
		}
	}

	@Override
	public void onClick(final View v) {
		// Both the retailer button and the cancel button toggle the same sliding panel. Barcode,
		// redeem and retailer page open separate screens that share the same indexes.
		switch (v.getId()) {
		case R.id.circleImageview:
			toggleCardFlip();
			break;
		case R.id.amountTextView:
			BalanceChecker.check(this, cardInfo, false);
			break;
		case R.id.cardNoTextView:
			showCopyNumberDialog();
			break;
		case R.id.cancelBtn:
			toggleSlidingLayout();
			break;
		case R.id.shareBtn:
			ShareUtils.showShareChooser(this, this, shareButton, ShareUtils.ShareAction.SHARE);
			break;
		case R.id.deleteBtn:
			showDeleteDialog();
			break;
		case R.id.editBtn:
			openEditCard();
			break;
		case R.id.retailerBtn:
			toggleSlidingLayout();
			break;
		case R.id.barcodeBtn:
			openCardScreen(BarcodeView.class);
			break;
		case R.id.redeemBtn:
			openCardScreen(Redeem.class);
			break;
		case R.id.retailerPageBtn:
			openCardScreen(Retailer.class);
			break;
		default:
			break;
		}
	}

	/**
	 * URLs whose decoded form contains "junomap" are ignored. Others open in whichever app handles
	 * ACTION_VIEW. Any failure, such as no app being found, shows an alert unless the screen is
	 * closing.
	 */
	final void openUrl(final String url) {
		try {
			if (JunoUtil.decodeUrlComponent(url).indexOf("junomap") < 0) {
				Uri uri = Uri.parse(url);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		} catch (Exception e) {
			if (!this.isFinishing()) {
				JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), getString(R.string.no_intent_found_msg));
			}
		}
	}

	private void toggleSlidingLayout() {
		// The animation is started before the visibility changes, so the panel slides out while it
		// still shows.
		if (slidingLayout.getVisibility() == View.VISIBLE) {
			AnimationUtils2.slideOut(slidingLayout);
			slidingLayout.setVisibility(View.GONE);
		} else {
			AnimationUtils2.slideIn(slidingLayout);
			slidingLayout.setVisibility(View.VISIBLE);
		}
	}

	private void toggleCardFlip() {
		// The flip goes from the front face to the back. When the front is already invisible,
		// swapViews turns it around so the same button flips back. The animation runs on the top
		// layout container holding both faces.
		FlipAnimation flipAnimation = new FlipAnimation(topView, bottomView);
		if ((topView.getVisibility() == View.INVISIBLE)) {
			flipAnimation.swapViews();
		}

		final View actionbar = findViewById(R.id.topLayout);
		actionbar.startAnimation(flipAnimation);
		flipAnimation.setAnimationListener(new CardDetailsAnimationListener(this));
	}

	public void showDeleteDialog() {
		String msg = Localizer.getString("delete_msg", this);

		AlertDialog dialog = new AlertDialog.Builder(CardDetailsScreen.this).setIcon(R.drawable.info_circle_mini)
				.setTitle(Localizer.getString("delete", this)).setMessage(msg)
				.setPositiveButton(Localizer.getString("ok", this), new CardDetailsSubmitListener(this))
				.setNegativeButton(Localizer.getString("cancel", this), new CardDetailsCloseListener(this)).create();
		dialog.show();

		// PayPal and Bitcoin cards get the same 0.9 dim as the redeemed dialog. It is applied
		// after show(), when the window attributes exist.
		if (cardInfo.isPayPalOrBitcoin()) {
			// Dim outside the dialog
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.dimAmount = 0.9f;
			dialog.getWindow().setAttributes(params);
		}
	}

	final void deleteCardAndFinish() {
		// Reloads the card by index if it was lost, so the delete always has a target. Result code
		// 2002 tells the caller that the card was removed.
		if (cardInfo == null) {
			cardInfo = CardStore.getItem(groupIndex, cardIndex, CardDetailsScreen.this);
		}
		CardStore.deleteCard(cardInfo);

		setResult(2002);
		finish();
	}

	private void openEditCard() {
		// Opens the edit screen for the existing card by index, marked as not new. Its edits are
		// picked up by refreshCardView on resume.
		Intent intent = new Intent(CardDetailsScreen.this, EditCard.class);
		intent.putExtra("isNewCard", false);
		intent.putExtra("myGroupIdx", groupIndex);
		intent.putExtra("myCardIdx", cardIndex);
		startActivityForResult(intent, 0);
	}

	/**
	 * The full-screen barcode, the till payment and the retailer's page work on the same indexes.
	 * A redeemed balance appears through refreshCardView in onResume.
	 */
	private void openCardScreen(Class<?> screen) {
		Intent intent = new Intent(CardDetailsScreen.this, screen);
		intent.putExtra("myGroupIdx", groupIndex);
		intent.putExtra("myCardIdx", cardIndex);
		startActivity(intent);
	}

	private void showCopyNumberDialog() {
		String title = Localizer.getString("copy_number_title", this);
		String msg = Localizer.getString("copy_number_msg", this);
		AlertDialog dialog = new AlertDialog.Builder(CardDetailsScreen.this).setIcon(R.drawable.info_circle_mini).setTitle(title)
				.setMessage(msg).setPositiveButton(Localizer.getString("ok", this), new CardDetailsCopyListener(this))
				.setNegativeButton(Localizer.getString("cancel", this), new CardDetailsCancelListener(this)).create();
		dialog.show();
	}

	// Event for the balance being fetched
	@Override
	public void onResult(final boolean success) {
		try {
			// update balance display
			amountTextView.setText(JunoUtil.formatCurrencyAmount(cardInfo.getBalance(), cardInfo.getCurrencyCode(), cardInfo.getConversionRate(),
					CardDetailsScreen.this));
			// Redraws only the balance and its date after a balance check. Unlike refreshCardView,
			// a zero date clears the line instead of showing the current time.
			int date = cardInfo.getLastBalanceDate();

			if (date == 0) {
				dateTextView.setText("");
			} else {
				dateTextView.setText("(" + getString(R.string.as_of) + " " + JunoUtil.formatTimestamp(date) + ")");
			}
		} catch (Exception e) {
			com.b.a.d.a(e);
		}
	}

	@Override
	public void onShareIntentReady(final Intent intent, final Uri outputFileUri) {
		// The shared file's URI is attached as the stream extra before the chosen app is started.
		JunoUtil.dismissProgressDialog();
		intent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
		startActivity(intent);
	}

	@Override
	public void setState(FacebookOpenGraphController.FacebookAction action) {
		// POST_STATUS fills the $KEY_…$ markers in the share message. The markers are escaped
		// because replaceAll reads regular expressions, and each replacement is passed through
		// quoteReplacement so a '$' or '\' in a name or amount is kept as text. The result goes to
		// presentShareDialog with the vendor logo.
		switch (action) {
		case POST_STATUS:
			String currency = JunoUtil.formatCurrencyAmount(cardInfo.getOriginalValue(), cardInfo.getCurrencyCode(), cardInfo.getConversionRate(), this);
			String msg = Localizer.getString("redeem_share_msg");
			msg = msg.replaceAll("\\$KEY_VENDOR_NAME\\$", Matcher.quoteReplacement(cardInfo.getName()));
			msg = msg.replaceAll("\\$KEY_INVITE_LINK\\$", Matcher.quoteReplacement(AppPreferences.getUserInviteUrl("")));
			msg = msg.replaceAll("\\$KEY_CURRENCY_AMOUNT\\$", Matcher.quoteReplacement(currency));
			facebookController.presentShareDialog(this, vendorCard.getLogoUrl(), cardInfo.getName(), msg, AppPreferences.getUserInviteUrl(""));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCards(ArrayList<Product> list) {
		// Answer to the product request in loadGenericCardImage. Only the first product is used;
		// it is added to the registry and its image is loaded into the front face at the generic
		// card size.
		if (list != null && !list.isEmpty()) {
			// image updates only
			Product item = list.get(0);
			if (item != null) {
				ProductRegistry.ensureMap();
				ProductRegistry.putProduct(item);
				int width = getResources().getDimensionPixelSize(R.dimen.generic_wallet_image_width);
				int height = getResources().getDimensionPixelSize(R.dimen.generic_wallet_image_height);
				imageLoader.loadImageExact(item.getCardImage(), frontImageView, R.drawable.generic_wallet_card, width, height);
			}
		}
	}

	@Override
	public void onShareTargetSelected(ResolveInfo info, ShareUtils.ShareAction shareAction) {
		// Picks the share path by matching the chosen app's package name. Facebook gets a status
		// post with title and logo URL. Twitter and WhatsApp get the short text only. Skype gets
		// text, title and logo URL in an intent. Any other app gets the logo bitmap.
		if (info != null) {

			String amountSpent = JunoUtil.formatCurrencyAmount(cardInfo.getOriginalValue(), cardInfo.getCurrencyCode(), cardInfo.getConversionRate(), this);
			// The original card value is quoted once here, since it is reused as a replacement in
			// every branch below.
			amountSpent = Matcher.quoteReplacement(amountSpent);

			if (info.activityInfo.packageName.contains(getString(R.string.meta_fb))) {

				String title = Localizer.getString("redeem_share_title", this);
				title = title.replaceAll("\\$KEY_GIFTCARD_NAME\\$", Matcher.quoteReplacement(cardInfo.getName()));

				String msg = Localizer.getString("redeem_share_msg");
				msg = msg.replaceAll("\\$KEY_VENDOR_NAME\\$", Matcher.quoteReplacement(cardInfo.getName()));
				msg = msg.replaceAll("\\$KEY_INVITE_LINK\\$", Matcher.quoteReplacement(AppPreferences.getUserInviteUrl("")));
				msg = msg.replaceAll("\\$KEY_CURRENCY_AMOUNT\\$", amountSpent);

				facebookController.postStatus(this, vendorCard.getLogoUrl(), title, msg, AppPreferences.getUserInviteUrl(""));
			} else if (info.activityInfo.packageName.contains(getString(R.string.meta_twitter))
					|| info.activityInfo.packageName.contains(getString(R.string.meta_whatsapp))) {
				// Twitter and WhatsApp get plain text only
				String str = Localizer.getString("redeem_share_msg_tw");
				str = str.replaceAll("\\$KEY_VENDOR_NAME\\$", Matcher.quoteReplacement(cardInfo.getName()));
				str = str.replaceAll("\\$KEY_CURRENCY_AMOUNT\\$", amountSpent);

				ShareUtils.shareText(info, this, AppPreferences.getUserInviteUrl(""), str);
			} else if (info.activityInfo.packageName.contains(getString(R.string.meta_skype))) {
				String msg = Localizer.getString("redeem_share_msg");
				msg = msg.replaceAll("\\$KEY_VENDOR_NAME\\$", Matcher.quoteReplacement(cardInfo.getName()));
				msg = msg.replaceAll("\\$KEY_INVITE_LINK\\$", Matcher.quoteReplacement(AppPreferences.getUserInviteUrl("")));
				String str = msg.replaceAll("\\$KEY_CURRENCY_AMOUNT\\$", amountSpent);

				String title = Localizer.getString("redeem_share_title", this);
				title = title.replaceAll("\\$KEY_GIFTCARD_NAME\\$", Matcher.quoteReplacement(cardInfo.getName()));
				ShareUtils.shareViaIntent(info, this, AppPreferences.getUserInviteUrl(""), str, title, vendorCard.getLogoUrl());
			} else {
				String msg = Localizer.getString("redeem_share_msg");
				msg = msg.replaceAll("\\$KEY_VENDOR_NAME\\$", Matcher.quoteReplacement(cardInfo.getName()));
				msg = msg.replaceAll("\\$KEY_INVITE_LINK\\$", Matcher.quoteReplacement(AppPreferences.getUserInviteUrl("")));
				String str = msg.replaceAll("\\$KEY_CURRENCY_AMOUNT\\$", amountSpent);

				String title = Localizer.getString("redeem_share_title", this);
				title = title.replaceAll("\\$KEY_GIFTCARD_NAME\\$", Matcher.quoteReplacement(cardInfo.getName()));

				ShareUtils.shareBitmap(info, this, AppPreferences.getUserInviteUrl(""), str, title, vendorCard.getLogoOrDefault(this),
						vendorCard.getName(), this);
			}
		}
	}

	@Override
	public void showError(String message) {

		try {
			// Failure notices are shown only while the screen is not finishing, and errors while
			// showing are ignored.
			DialogFragment dialog = NoticeDialogFragment.newDialog(Localizer.getString("failed"), message, android.R.drawable.ic_dialog_alert,
					Localizer.getString("dismiss"));
			if (!this.isFinishing()) {
				dialog.show(getSupportFragmentManager(), "failure_dialog");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void showMessage(String message, String link) {
		try {
			// Success notices follow the same rules as showError and use the info icon and an OK
			// button.
			DialogFragment dialog = NoticeDialogFragment.newDialog(Localizer.getString("success"), message, android.R.drawable.ic_dialog_info,
					Localizer.getString("ok"));
			if (!this.isFinishing()) {
				dialog.show(getSupportFragmentManager(), "success_dialog");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void showCommentCount(String count) {
	}

	@Override
	public void onDialogInputToggle(DialogFragment dialogFragment, DialogInterface dialog, String input, boolean isChecked) {
	}

	@Override
	public void onDialogInput(DialogFragment dialogFragment, DialogInterface dialog, final String input) {
	}

	@Override
	public void onDialogButton(DialogFragment dialogFragment, DialogInterface dialog) {
	}

}
