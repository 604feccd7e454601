/*
 * Reads every partner key and id from string resources once at startup. It then hands the
 * application context to the static helpers and starts the stores in a fixed order. It also keeps
 * mutable flags and values that any screen can reach through the application object. None of this
 * is saved: the flags, times and accuracy return to their defaults each time the process starts.
 */
package com.renlato.android.junowallet;

import android.app.Application;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.card.CardDatabase;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.VendorCard;
import com.renlato.android.junowallet.card.VendorCardManager;
import com.renlato.android.junowallet.net.model.WalletAccount;
import com.renlato.android.junowallet.product.Product;
import com.renlato.android.junowallet.product.ProductRegistry;

/**
 * Application object: starts the static stores, holds the card database and the app-wide state the screens share.
 * Partner keys and ids come from res/values/settings.xml.
 */
public class JunoWalletApp extends Application {
	/**
	 * initServices creates and opens it, so it is null until onCreate has run that far.
	 */
	public CardDatabase homeHelper;
	/** Purchase handed from BuyOneCard to the share screen. */
	public WalletAccount session;

	/**
	 * Plain public flags set only to their defaults here; the screens that set and read them
	 * decide what they mean.
	 */
	public boolean finishRequested = false;
	public boolean inviteCodeDone = false;
	public boolean loginInProgress = false;
	public boolean shouldFinish = false;
	public boolean passcodeVerified = false;
	public boolean signedIn = false;
	public boolean needsGiftReset = false;
	public boolean needsOffersLoad = false;

	public String appCode;
	public String deviceTypeId;
	public String appLovinKey;
	public String tapItKey;
	public String matomyKey;
	public String fluentoKey;
	public String integrateKey;
	public String mundoMediaKey;
	public String goopyGamesKey;
	public String ringtonePartnerKey;
	public String radiumOneAppId;
	public String sponsorPayAppId;
	public String sponsorPaySecurityToken;

	/**
	 * Private values behind getters; setServerKey is the only setter, so serverKey is the only one
	 * that can change after startup.
	 */
	private String aarkiKey;
	private String aarkiOfferId;
	/**
	 * Filled from the placement id resource until setServerKey replaces it.
	 */
	private String serverKey;
	private String appSecret;
	private String productionKey;
	private String trackingKey;

	/**
	 * Zero means not set; this class only stores what the setters pass in.
	 */
	private long lastSeenTime = 0;
	private long firstSeenTime = 0;
	private float locationAccuracy = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		appCode = getString(R.string.app_code);
		deviceTypeId = getString(R.string.device_type_id);
		appLovinKey = getString(R.string.applovin_key);
		tapItKey = getString(R.string.tapit_key);
		matomyKey = getString(R.string.matomy_key);
		fluentoKey = getString(R.string.fluento_key);
		integrateKey = getString(R.string.integrate_key);
		mundoMediaKey = getString(R.string.mundo_media_key);
		goopyGamesKey = getString(R.string.goopy_games_key);
		ringtonePartnerKey = getString(R.string.ringtone_partner_key);
		radiumOneAppId = getString(R.string.radiumone_app_id);
		sponsorPayAppId = getString(R.string.sponsorpay_app_id);
		sponsorPaySecurityToken = getString(R.string.sponsorpay_security_token);
		aarkiKey = getString(R.string.aarki_key);
		aarkiOfferId = getString(R.string.aarki_offer_id);
		serverKey = getString(R.string.aarki_placement_id);
		appSecret = getString(R.string.galtafen_app_secret);
		productionKey = getString(R.string.galtafen_production_key);
		trackingKey = getString(R.string.ad4game_tracking_key);

		// The helpers get the application context before the database and stores start.
		AppPreferences.setContext(this);
		JunoUtil.setContext(this);
		Localizer.init(this);
		// The card database is open before CardStore and the other stores are initialized.
		initServices();
		CardStore.init(this);
		VendorCardManager.init(this);
		ProductRegistry.loadLastUpdated(this);
		Product.initImageCache();
		VendorCard.initStore(this);
	}

	/** Creates and opens the card database. */
	public void initServices() {
		// Each call replaces homeHelper with a new, opened instance.
		homeHelper = new CardDatabase(this);
		homeHelper.open();
	}

	// Not getUserId/getDeviceId: Context already has int methods of those names.
	public String getUserIdentifier() { return AppPreferences.getUserIdentifier("-1"); }
	/**
	 * Delegates to JunoUtil on every call; nothing is cached here.
	 */
	public String getDeviceIdentifier() { return JunoUtil.getDeviceIdOrDefault(); }

	public String getAarkiKey() { return aarkiKey; }
	public String getAarkiOfferId() { return aarkiOfferId; }
	public String getServerKey() { return serverKey; }
	public void setServerKey(String key) { serverKey = key; }
	public String getAppSecret() { return appSecret; }
	public String getProductionKey() { return productionKey; }
	public String getTrackingKey() { return trackingKey; }

	public long getLastSeenTime() { return lastSeenTime; }
	public void setLastSeenTime(long time) { lastSeenTime = time; }
	public long getFirstSeenTime() { return firstSeenTime; }
	public void setFirstSeenTime(long time) { firstSeenTime = time; }
	public float getLocationAccuracy() { return locationAccuracy; }
	public void setLocationAccuracy(float value) { locationAccuracy = value; }
}
