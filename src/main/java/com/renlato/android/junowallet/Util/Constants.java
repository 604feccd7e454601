package com.renlato.android.junowallet.Util;

/**
 * Server addresses and shared names. Every URL is the server base address plus a path. The base address is the
 * setting "server_base_url" (string resource server_base_url unless stored in AppPreferences), or "server_beta_url"
 * while AppPreferences.getTestModeServer is on.
 */
public class Constants {
	/** Row 0 of the vendor-name list in AddCard (drawn red); it opens the editor for a card of no listed vendor. */
	public static final String DEFAULT_ENTRY = "Other Gift Card";
	/** Name of the placeholder vendor given to cards whose vendor is unknown (VendorCard.isDefaultVendor). */
	public static final String DEFAULT_VENDOR = "__default__";
	/** Marker in a downloaded card number that is not a real number; such a card gets a "__tid__" number. */
	public static final String INVALID_NUMBER_TAG = "__invalid__";
	/** Name of a card that has no name yet; such a card is not complete and its name stays editable. */
	public static final String PLACEHOLDER_NAME = "__name__";

	public enum FontType { MUSEO_SLAB, ROBOTO_THIN }

	public static String getBaseUrl() {
		return AppPreferences.getTestModeServer(false) ? AppPreferences.getServerBetaUrl() : AppPreferences.getServerBaseUrl();
	}

	public static String getAccountUrl() { return getBaseUrl() + "account.php"; }
	public static String getAddCardUrl() { return getBaseUrl() + "addcard.php"; }
	public static String getCardDetailUrl() { return getBaseUrl() + "carddetail.php"; }
	public static String getCardUrl() { return getBaseUrl() + "card.php"; }
	public static String getProductListUrl() { return getBaseUrl() + "products.php"; }
	public static String getTransactionUrl() { return getBaseUrl() + "transaction.php"; }
	public static String getGiftUrl() { return getBaseUrl() + "gift.php"; }
	public static String getLoginUrl() { return getBaseUrl() + "login.php"; }
	public static String getBalanceServiceUrl() { return getBaseUrl() + "balance.php"; }
	public static String getOffersUrl() { return getBaseUrl() + "offers.php"; }
}
