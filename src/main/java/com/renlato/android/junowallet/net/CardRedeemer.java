package com.renlato.android.junowallet.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.b.a.d;
import com.renlato.android.junowallet.SNS.ShareController;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.card.VendorCard;
import com.renlato.android.junowallet.card.VendorCardManager;
import com.renlato.android.junowallet.product.Product;
import com.renlato.android.junowallet.net.model.WalletAccount;
import com.renlato.android.junowallet.net.callbacks.AccountCallback;
import com.renlato.android.junowallet.net.callbacks.WalletInfoCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Runs wallet and card requests on a background thread. mode picks both the URL and how the result
 * is handled; results reach the AccountCallback on the handler's thread.
 */
public class CardRedeemer implements WalletInfoCallback {
		
	final String tag = getClass().getSimpleName();
	
	/**
	 * Static, so every instance shares it and each constructor overwrites it.
	 */
	static Context appContext;
	
	// mode to decide which URL to call
	private int mode;
	
	private static ProgressDialog progressDialog;
	
	WalletAccount request;
	String requestUrl;
	boolean cancelled;
	
	// network failed upon connection
	protected boolean networkFailed;
	// error message if network is failed upon connection
	protected String errorMessage;
	
	/**
	 * Static: cancelRequest stops whichever thread was started last by any instance.
	 */
	private static Thread requestThread;
	
	// actual HTTP response body
	private String responseBody;
	
	// listener for account/card
	AccountCallback listener;
	// posts the results back to the UI thread
	Handler handler;
	
	// the card object to store the new card in response
	private GiftCard card;
	
	private int downloadedCount;
	private int index;
	private int selectedIndex;
	private boolean downloadedCurrent = false;
	private boolean listReady = true;
	private boolean hasGifts;
	private List<Product> products;
	private boolean showTotals;
	private int totalValue;
	
	private boolean singleCard = false;
	
	private DownloadQueue queue;

	public CardRedeemer(Context context, AccountCallback listener) {
		appContext = context;
		this.listener = listener;
		// Bound to the constructing thread's Looper; handleResponse and dispatchResult run there.
		handler = new Handler();
		card = null;
		queue = new DownloadQueue(context, this);
	}
	
	/**
	 * Starts a new HTTP request with the JunoWallet account
	 * 
	 * @param account	A JunoWallet account
	 */
	public void startRequest(WalletAccount account) {
		
		request = new WalletAccount();
		// handleResponse reads status 100 as failure, so the result stays a failure unless parsing
		// the body sets another status.
		request.setStatus(100);
		request.setRequestId(account.getRequestId());
		
		requestUrl = "";
		// Modes 0-4 use the account URL, 5-6 the add-card URL, 7 card detail and 8-10 the card
		// URL. Any other mode leaves the URL empty.
		switch (mode) {
		case 0:
			requestUrl = String.format("%s?%s", 
					Constants.getAccountUrl(), account.buildQuery());
			break;
			
		case 1:
		case 2:
		case 3:
		case 4:
			requestUrl = String.format("%s?%s", 
					Constants.getAccountUrl(), account.buildQuery());
			break;
			
		case 5:
		case 6:
			requestUrl = String.format("%s?%s", 
					Constants.getAddCardUrl(), account.buildQuery());
			break;
			
		case 7:
			requestUrl = String.format("%s?%s", 
					Constants.getCardDetailUrl(), account.buildQuery());
			break;
			
		case 8:	// download
		case 9:	// query single card
		case 10:	// query multiple cards
			requestUrl = String.format("%s?%s", 
					Constants.getCardUrl(), account.buildQuery());
			break;
			
		default:
			break;
		}
		JunoUtil.logDebugNoOp("Request: " + requestUrl);
		account.setRequestUrl(requestUrl);
		// The thread reads this.requestUrl, not the URL stored on the account.
		requestThread = new CardRequestThread(this);
		requestThread.start();
	}

	/**
	 * Saves the response body
	 * 
	 * @param body		the HTTP response body
	 */
	final void storeResponse(String body) {
		
		String response = null;
		// A blank body is stored as null. Written on the request thread and read later on the
		// handler thread.
		if (JunoUtil.isBlank(body)) {
			response = null;
		}else {
			response = JunoUtil.trimString(body);	
		}
		
		JunoUtil.logDebugNoOp("Response: " + response);
		responseBody = response;
	}
	
	/**
	 * This method checks the HTTP response, handles each request according to
	 * the associated HTTP request object
	 */
	private void dispatchResult() {
		
		// while a list of products is being downloaded, go on with the next one
		if (products != null && listReady) {
			if (cancelled) {
				listener.setState(null);
			}else {
				downloadNext();
			}
		}else {
			
			// Modes 0 and 8 pass the request whatever its status; all other modes pass null unless
			// the status is 200.
			switch(mode) {
			
			case 0:
				listener.setState(request);
				break;
				
			case 3:	
				listener.onAccountUpdated(request.getStatus() == 200? 
						request : null);
				break;
				
			case 8:
				listener.setState(request);
				
				break;
				
			case 9:
			case 10:
				listener.setState(request.getStatus() == 200? 
						request : null);
				break;
				
			default:
				hideProgress();
				String title = request.getTitle();
				String message = request.getMessage();
				
				if (JunoUtil.isBlank(title) && JunoUtil.isBlank(message)) {
					// With no title or message, mode 6 shows a summary of the downloaded card.
					if (mode == 6 && downloadedCount >= 1) {
						String dlTitle = 
								Localizer.getString("card_down_title", appContext);
						String dlMsg = buildCardMessage();					
						JunoUtil.showAlertDialog(appContext, dlTitle, dlMsg);
					}
				}else {
					 JunoUtil.showAlertDialog(appContext, title, message);
				}
				listener.setState(request.getStatus() == 200? 
						request : null);
				
				break;
			}
		}
	}
	
	/**
	 * Updates the linked vendor card with the images of the request and checks
	 * them; if the card is missing or an image is not ready, the card is queued.
	 * 
	 * @return	true if nothing had to be queued
	 */
	private boolean saveCard() {
		
		VendorCard linkedCard = CardStore.getLinkedDetail(card, appContext);
		if (linkedCard != null) {
			linkedCard.setLogoUrl((Object) request.getLogoImage());
			linkedCard.setImageUrl(request.getCardImage());
			
			// both checks always run
			boolean logoReady = JunoUtil.isBlank(linkedCard.getLogoUrl())
					|| linkedCard.hasLogo(appContext);
			boolean imageReady = JunoUtil.isBlank(linkedCard.getImageUrl())
					|| linkedCard.hasCardImage(appContext);

			if (logoReady && imageReady) {
				return true;
			}
		}
		
		// add to queue
		queue.fetchItem(card, appContext);
		
		return false;
	}

	/**
	 * Parses the response body into the request; prints a debug message
	 * if the parsing failed
	 */
	private void logParseFailure() {
		// A blank body skips parsing, so the status stays 100 and the result is a failure.
		if (!JunoUtil.isBlank(responseBody)) {
			if (!request.loadFrom(responseBody)) {
				JunoUtil.logDebugNoOp("failure to parse message: " + responseBody);	
			}
		}
	}
	
	/**
	 * Handles the finished request: parses the response, stores any cards
	 * received and dispatches the result.
	 */
	final void handleResponse() {

		boolean needDispatch = true;
		
		// Cancel and network failure skip parsing but still dispatch below.
		if (cancelled) {
			hideProgress();
		}else
		if (networkFailed) {
			request.setTitle("");
			request.setMessage(Localizer.getString("check_internet", appContext));
			hideProgress();
		}else {
			
			// parse the response body into the request
			logParseFailure();
			
			boolean success = request.getStatus() == 200;
			boolean failure = request.getStatus() == 100;
			// Any status other than 200 or 100 is treated as a network error. Both dispatch at
			// once without storing cards.
			boolean networkError = !success && !failure;

			JunoUtil.logDebugNoOp("success: " + success + ", failure: " + failure +
					", networkError: " + networkError);

			if (networkError) {
				dispatchResult();
				return;
			}
				
			if (failure) {
				dispatchResult();
				return;
			}

			boolean saveSuccess = true;
			
			// request successed
			switch(mode) {
			case 5:
			case 6:
				
				// A parse failure or RESULT_NONE breaks out with saveSuccess still true, so the
				// result is dispatched without counting the card.
				card = new GiftCard();
				if (!card.parseResponse(responseBody)) {
					JunoUtil.logDebugNoOp("failure to parse message to MyCard: " + responseBody);
					break;
				}

				if (CardStore.hasMatch(card, appContext)) {
					request.setTitle("Card Exists");
					request.setMessage("A copy of this gift card/certificate already exists in your wallet.");
				}else {
					int position = CardStore.addCard(card, appContext);
					if (position != CardStore.RESULT_NONE) {
						saveSuccess = saveCard();
					}else {
						break;
					}
					
					downloadedCurrent = true;
					downloadedCount ++;
					totalValue += card.getOriginalValue();
					// Records which list entry produced the last saved card; downloadNext reads it
					// for sharing.
					selectedIndex = index;
					
					if (mode == 6) {
						hasGifts = true;
					}
				}
				
				break;
				
			case 8:
			case 9: {
				
				card = new GiftCard();
				if (!card.parseResponse(responseBody)) {
					JunoUtil.logDebugNoOp("failure to parse message to MyCard: " + 
							responseBody);
					break;
				}
				
				// Modes 8 and 9 skip the duplicate check; the payload is set only when the store
				// accepted the card.
				int position = CardStore.addCard(card, appContext);
				if (position != CardStore.RESULT_NONE) {
					card.setPosition(position);
					saveSuccess = saveCard();
					downloadedCurrent = true;
					request.setPayload(card);
				}
			}
				break;
				
			// Several ';'-separated cards; each failure is skipped on its own. saveCard is never
			// called, so this mode always dispatches.
			case 10: {
				if (!JunoUtil.isBlank(responseBody)) {
					String[] split = responseBody.split(";");
					for (int i = 0; i < split.length; i ++) {
						card = new GiftCard();
						if (!card.parseResponse(split[i])) {
							JunoUtil.logDebugNoOp("failure to parse message to MyCard: " + 
									split[i]);
						}else {
							int position = CardStore.addCard(card, appContext);
							if (position != CardStore.RESULT_NONE) {
								card.setPosition(position);
								// this is not for download, no file to save
							}
						}
					}
				}
			}
			break;
			}

			if (!saveSuccess) {
				// the card was queued; its result is dispatched when the queue calls back
				needDispatch = false;
			}
		}
		
		if (needDispatch) {
			dispatchResult();
		}
	}
	
	/**
	 * Called back when a queued card has been fetched
	 */
	@Override
	public void onReceive(VendorCard vendorCard) {
		downloadedCurrent = true;
		if (vendorCard != null) {
			VendorCardManager.putCard(vendorCard, appContext);
		}
		
		dispatchResult();
		
	}

	/**
	 * Runs after a card was downloaded; does nothing
	 */
	private void onDownloadFinished(){
	}

	/**
	 * Stores the product's date and id in the preferences when they are
	 * newer than the stored ones
	 * 
	 * @param c 	the product, may be null
	 */
	private void recordExpiry(Product c) {
		if (c != null) {
			
			String firstUsDate = c.getStartDate();
			Date firstDate = null;
			try {
			 	firstDate = JunoUtil.parseUsDate(firstUsDate);
			}catch(Exception ex) {
				d.a(ex);
			}
			
			int firstTid;
			try {
				firstTid = Integer.parseInt(c.getPid());
			}catch(Exception ex) {
				d.a(ex);
				// A non-numeric pid gives -1, which never exceeds the stored default of -1, so the
				// id is not saved.
				firstTid = -1;
			}
			
			String lastExpDate = AppPreferences.getLastExpiryDate(null);
			int lastTid = AppPreferences.getLastTid(-1);
			
			Date expDate = null;
			if (!JunoUtil.isBlank(lastExpDate)) {
				try {
					expDate = JunoUtil.parseUsDate(lastExpDate);
				}catch(Exception ex){
					d.a(ex);
				}
			}
			
			// Saved when nothing is stored yet, or when both dates parse and the new one is later.
			// A stored blank value is never replaced.
			if (lastExpDate == null || (firstDate != null && expDate != null && 
					firstDate.after(expDate))) {
				AppPreferences.setLastExpiryDate(firstUsDate);
			}
			
			if (firstTid > lastTid) {
				AppPreferences.setLastTid(firstTid);
			}
		}
	}
	
	final void cancelRequest() {
	
		try {
			// An exception from stop, or a null thread before any request, is caught so
			// cancellation still proceeds.
			if (requestThread.isAlive()) {
				requestThread.stop();
			}
		} catch (Exception ex) {
			d.a(ex);
		}
		
		// Set before handleResponse so that CardCheckRunnable ignores the thread's later result.
		cancelled = true;
		handleResponse();
	}

	/**
	 * Shows the progress dialog
	 */
	private void showProgress(String message) {
		progressDialog = new ProgressDialog(appContext);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setButton(Localizer.getString("cancel", appContext), 
				new CardCancelListener(this));
		progressDialog.show();
	}

	/**
	 * Dismisses the progress dialog
	 */
	private void hideProgress() {
		try{
			progressDialog.dismiss();
		}catch(Exception ex){
			d.a(ex);
		}
		
		if (!showTotals && downloadedCurrent) {
			onDownloadFinished();
		}
	}
	
	/**
	 * Updates the progress dialog with a new message
	 * @param message	the text message to set to the dialog
	 */
	private void updateProgress(String message) {
		// Requires showProgress to have run, which happens at index 0.
		progressDialog.setMessage(message);
	}
	
	private String buildCardMessage() {
		String dlMsg;
		
		if (card != null) {
			dlMsg = String.format("%s %s (%s).",  
					Localizer.getString("card_down_msg", appContext),
					card.getName(), 
					JunoUtil.formatIntCentsWithDollar(card.getBalance()));	
		}else {
			// Null when no card was parsed; callers then show no message.
			dlMsg = null;
		}
		
		return dlMsg;
	}

	/**
	 * Downloads the next card on the list.  When the index reaches the end
	 * of the list, perform optional actions when all cards are downloaded
	 */
	private void downloadNext() {

		// index starts at -1, so the first call handles entry 0.
		index ++;

		if (products != null) {
			try {
				// Past the end of the list, get throws; the exception is caught so the end branch
				// below still runs.
				recordExpiry(products.get(index));
			}catch(Exception ex) {
				d.a(ex);
			}
		}
		
		if (index >= products.size()) {
			hideProgress();
			String title = Localizer.getString("card_down_title", appContext);
			String message = null;
			// index 1 at the end means a one-entry list, which gets the single-card message;
			// longer lists get totals.
			if (index == 1) {
				if (downloadedCount >= 1) {
					message = buildCardMessage();
				}
			}else {
				if (singleCard) {
					message = "Total " + String.valueOf(downloadedCount) + " cards/certificates " +
							"downloaded for a total value of " + 
							JunoUtil.formatIntCentsWithDollar(totalValue); 
				}else {
					message = "Total " + String.valueOf(downloadedCount) + " cards/certificates " +
							"downloaded for a total value of " + 
							JunoUtil.formatIntCentsWithDollar(totalValue) + 
							" (all cards available near your location).\n\n" + 
							"You can find all gift cards/certificates in the \"Get Gifts\".";	
				}
			}
			
			ShareController sc = new ShareController(appContext);
			// selectedIndex is the last entry that saved a card, or 0. A blank vendor is replaced
			// with details from the last card.
			Product c = products.get(selectedIndex);
			if (JunoUtil.isBlank(c.getVendor())) {
				String vendor = card.getName();
				String value = String.valueOf(card.getOriginalValue());
				VendorCard vc = CardStore.getLinkedDetail(card, appContext);
				String logoUrl = vc.getLogoUrl();
				
				c = new Product();
				if (!JunoUtil.isBlank(vendor)) {
					c.setVendor(vendor);	
				}
				
				if (!JunoUtil.isBlank(value)) {
					c.setDefaultValue(value);	
				}
				
				if (!JunoUtil.isBlank(logoUrl)) {
					c.setLogoUrl(logoUrl);
				}
			}
			
			c.setChecked(mode == 8);
			
			sc.autoShare(downloadedCount, totalValue, c);
			
			if (!JunoUtil.isBlank(message)) {
				request.setTitle(title);
				request.setMessage(message);
				listener.setState(request);
			}else {
				listener.setState(request);
			}
		}else {
			// E.g. index 1 of 5 products shows "(2 / 5)".
			String message = "Downloading Promotion Cards\n(" + 
					String.valueOf(index + 1) + " / " + 
					String.valueOf(products.size()) + ")... "; 
			// Entry 0 creates the dialog; later entries reuse it.
			if (index == 0) {
				showProgress(message);
			}else {
				updateProgress(message);
			}
			
			Product c = products.get(index);
			downloadedCurrent = false;
			WalletAccount account = new WalletAccount();
			account.setVendor(c.getVendor()); 
			account.setPid(c.getPid());
			
			startRequest(account);
		}
	}
	
	/**
	 * Downloads the given card to the mobile wallet.
	 * 
	 * @param card		the card to download
	 * @param amount	the amount to request
	 * @param tid		the id to request; the card's id when null
	 */
	public void downloadCard(
			Product card, String amount, String tid) {
		// The reset makes the first downloadNext call start at entry 0.
		index = -1;
		downloadedCount = 0;
		listReady = false;
		if (card != null) {
			hasGifts = true;
			products = new ArrayList<Product>();
			products.add(card);
		}else {
			hasGifts = false;
			products = null;
		}
		totalValue = 0;
		selectedIndex = 0;
		showTotals = true;
		singleCard = false;
		mode = 8;

		String walletId = AppPreferences.getWalletId(null);
		// card may be null only when tid is given; otherwise this throws NullPointerException.
		if (tid == null) {
			tid = card.getPid();
		}
		
		WalletAccount account = new WalletAccount();
		account.setUserId(AppPreferences.getUserId("-1"));
		account.setDeviceId(account.getDevid());
		account.setTid(tid);
		account.setRedeemAmount(amount);
		account.setWalletId(walletId);
		
		startRequest(account);
	}

	/**
	 * Buys the product with credits and downloads the card (mode 8).
	 * 
	 * @param product	the product to buy
	 * @param amount	the price in cents
	 * @param label		the pid of the chosen denomination; the product's pid when null
	 */
	public void buyProduct(Product product, String amount, String label) {
		downloadCard(product, amount, label);
	}

	public void requestWithMode(String token, int mode) {
		// Clears the list state so that dispatchResult uses the mode switch.
		index = -1;
		downloadedCount = 0;
		hasGifts = false;
		products = null;
		showTotals = true;
		totalValue = 0;
		selectedIndex = 0;
		singleCard = false;
		this.mode = mode;

		String walletId = AppPreferences.getWalletId(null);
		WalletAccount account = new WalletAccount();
		account.setToken(token);
		account.setUserId(AppPreferences.getUserId("-1"));
		account.setDeviceId(account.getDevid());
		account.setWalletId(walletId);	
		
		startRequest(account);
	}

	/**
	 * Requests to query a single card by a token.  The result is delivered
	 * to the AccountCallback listener.
	 * 
	 * @param  token	the token for the card downloading
	 */
	public void queryCard(String token) {
		requestWithMode(token, 9);
	}
	
	
	/**
	 * Requests to query the cards for a token.   
	 * 
	 * @param  token	the token for the card downloading
	 */
	public void queryCards(String token) {
		requestWithMode(token, 10);
	}
	
	
	/**
	 * Refreshes the cards for the given token on a background thread.
	 * 
	 * @param oldToken the token stored on the mobile system
	 */
	public void refreshCards(String oldToken) {
		new CardCheckRunnableHolder(this, oldToken).start();
	}
}
