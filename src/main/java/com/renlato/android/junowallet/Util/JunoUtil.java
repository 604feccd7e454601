/*
 * Static helpers that the rest of the app calls directly. They cover string tests and cleanup,
 * cent and dollar conversion and currency text, date formats, URL query building and request
 * hashes, the reversible card-column encoding, venue-reply checks, dialogs and toasts, tab
 * navigation, and device, country and location lookups. The class keeps shared static state: the
 * context set by setContext, one shared progress dialog, a cached country code and a typeface
 * cache. Getters without a Context read appContext, so setContext must run first. Without it the
 * device id falls back to "0", the version to "x.x.x", the country to the default locale, and
 * location getters return null or "".
 */
package com.renlato.android.junowallet.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers used across the app: text, numbers, dates, dialogs, device and location data,
 * request signing and the card column encoding. Getters without a Context parameter use the
 * application context given to setContext at start-up.
 */
public class JunoUtil {

	private static final String TAG = LogUtil.tag("JunoUtil");
	/**
	 * Tab and raffle intents name their activities by this string, so moving or renaming one of
	 * those activities means changing these strings.
	 */
	private static final String PACKAGE = "com.renlato.android.junowallet";
	// Tab index -> activity, in the order of CommonView/TabView.
	private static final String[] TAB_ACTIVITIES = {
		PACKAGE + ".wallet.MyJunoWallet",
		PACKAGE + ".EarnGifts.EarnGifts",
		PACKAGE + ".goShop.GoShop",
		PACKAGE + ".connect.Connect",
		PACKAGE + ".Setting.Settings"
	};
	private static final String US_DATE = "MM/dd/yyyy";
	/**
	 * A 12-hour clock (hh) with an AM/PM marker; SQL_DATE_TIME below uses HH for 24 hours.
	 */
	private static final String US_DATE_TIME = "MM/dd/yyyy hh:mm:ss a";
	private static final String SQL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DEFAULT_DEVICE_ID = "0";
	private static final String DEFAULT_VERSION = "x.x.x";
	private static final String DEFAULT_COUNTRY = "US";
	/**
	 * All byte conversions for hashing, HMAC and column encoding use UTF-8, so results do not
	 * depend on the platform default charset.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");
	// Card number/PIN columns: prefix + Base64 of the text XORed with this constant.
	private static final String ENCODED_PREFIX = "jwenc:";
	/**
	 * xorWithKey repeats these bytes cyclically over the data; changing them makes values already
	 * written by encryptPrefixed undecodable.
	 */
	private static final byte[] ENCODING_KEY = "JunoWalletCardColumn".getBytes(UTF8);
	/**
	 * Hours, minutes and seconds are each optional, so a bare "PT" matches and yields 0; a day
	 * part such as "P1DT2H" does not match at all.
	 */
	private static final Pattern ISO_DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

	/**
	 * Set once by setContext; read by every getter that takes no Context.
	 */
	private static Context appContext;
	/**
	 * The only dialog that showProgressDialog and dismissProgressDialog manage; at most one is
	 * referenced at a time.
	 */
	private static ProgressDialog progressDialog;
	/**
	 * Null until storeCountryCode runs; until then getCountryCode detects the country anew on each
	 * call.
	 */
	private static String countryCode;
	/**
	 * Filled lazily by loadTypeface and kept for the life of the process.
	 */
	private static final HashMap<Constants.FontType, Typeface> typefaces = new HashMap<Constants.FontType, Typeface>();

	public static class VenueResult {
		/**
		 * Stays false, and message stays null, when no reply arrived.
		 */
		public boolean success;
		public String message;
	}

	public interface UpdateListener {
		void onUpdate(boolean success, Bundle data);
	}

	public static void setContext(Context context) {
		// Keeps the application context so the static field does not hold an Activity alive; falls
		// back to the given context when getApplicationContext returns null.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	// ---- text ----

	public static Boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static Boolean isBlankOrNullLiteral(String s) {
		// Also treats the text "null" as blank, ignoring surrounding spaces, so " null " gives
		// true.
		return isBlank(s) || s.trim().equals("null");
	}

	public static boolean isEmpty(String s) {
		// Unlike isBlank this does not trim: " " is not empty.
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(String s) {
		return isEmpty(s);
	}

	public static String nullIfLiteralNull(String s) {
		// Only an exact match is replaced; "NULL" or " null" are returned unchanged.
		return "null".equals(s) ? null : s;
	}

	public static String trimString(String s) {
		return s == null ? null : s.trim();
	}

	public static boolean equalsNullSafe(String a, String b) {
		// Two nulls count as equal; null and "" do not.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean contains(String s, String part) {
		return s != null && part != null && s.contains(part);
	}

	public static boolean containsText(String s, String part, boolean ignoreCase) {
		if (s == null || part == null) {
			return false;
		}
		// Lower-casing with Locale.US avoids locale-specific case rules such as the Turkish
		// dotless i changing the match.
		return ignoreCase ? s.toLowerCase(Locale.US).contains(part.toLowerCase(Locale.US)) : s.contains(part);
	}

	public static Boolean containsTextIgnoreCase(String s, String part) {
		return containsText(s, part, true);
	}

	public static String joinNonBlank(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (!isBlank(part)) {
				// Parts are trimmed and joined by one space: ("  a ", null, "", "b") gives "a b".
				sb.append(sb.length() > 0 ? " " : "").append(part.trim());
			}
		}
		return sb.toString();
	}

	public static String joinWithComma(ArrayList<String> items) {
		// No spaces are added around the commas; an empty list gives "".
		return TextUtils.join(",", items);
	}

	/** Upper-case letters and digits only: "Bloomingdale's" gives "BLOOMINGDALES". */
	public static String normalizeUpperAlnum(String s) {
		return s == null ? "" : s.toUpperCase(Locale.US).replaceAll("[^A-Z0-9]", "");
	}

	public static String cleanName(String s) {
		// Runs of whitespace inside the text collapse to one space: "  a   b " gives "a b".
		return s == null ? "" : s.trim().replaceAll("\\s+", " ");
	}

	/** Drops the spaces and dashes that formatNumber and typing add. */
	public static String cleanNumber(String s) {
		return s == null ? "" : s.replaceAll("[\\s-]", "");
	}

	/** Groups of four: "1234567890" gives "1234 5678 90". */
	public static String formatCardNumberGroups(String s) {
		// Spaces and dashes are removed first, so regrouping text that is already formatted gives
		// the same result.
		String digits = cleanNumber(s);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i += 4) {
			// Math.min cuts the last group short: for 10 digits, i takes 0, 4 and 8, and the last
			// group is substring(8, 10).
			sb.append(i > 0 ? " " : "").append(digits.substring(i, Math.min(i + 4, digits.length())));
		}
		return sb.toString();
	}

	public static String formatNumber(String s) {
		return formatCardNumberGroups(s);
	}

	public static String stripAtPrefix(String s) {
		return s != null && s.startsWith("@") ? s.substring(1) : s;
	}

	public static String stripLeadingTwoChars(String s) {
		// Text shorter than two characters and null both give "" rather than null.
		return s == null || s.length() < 2 ? "" : s.substring(2);
	}

	/** Server notices come before the record, ended by "<br>". */
	public static String stripBeforeBrTag(String s) {
		int idx = s == null ? -1 : s.indexOf("<br>");
		// idx + 4 skips the four characters of "<br>"; only the first tag counts, and text without
		// one, or null, is returned unchanged.
		return idx < 0 ? s : s.substring(idx + 4);
	}

	public static String stripNewlines(String s) {
		return s == null ? null : s.replace("\r", "").replace("\n", "");
	}

	public static String stripWhitespace(String s) {
		return s == null ? null : s.replaceAll("\\s", "");
	}

	/** Opens Facebook pages on the mobile site. */
	public static String swapWwwForMobile(String url) {
		return url == null ? null : url.replaceFirst("://www\\.", "://m.");
	}

	public static String replaceWithEscapedDollars(String s, String regex, String replacement) {
		// quoteReplacement makes "$" and "\" in the replacement literal, so "$5" is inserted as
		// written and not read as group 5.
		return s.replaceAll(regex, Matcher.quoteReplacement(replacement));
	}

	/** Wraps bare http(s) URLs in links. */
	public static String linkifyHtml(String html) {
		// The lookbehind skips URLs that directly follow a quote, "=" or ">", so addresses already
		// in an href or in anchor text are not wrapped again; a URL ends at whitespace, "<" or a
		// quote.
		return html == null ? "" : html.replaceAll("(?<![\"'=>])(https?://[^\\s<\"']+)", "<a href=\"$1\">$1</a>");
	}

	public static boolean isTrueString(String s) {
		// Only "1" or "true" in any case counts; null, "yes" and "0" give false.
		return "1".equals(s) || "true".equalsIgnoreCase(s);
	}

	public static boolean isValidEmail(String s) {
		return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}

	/** Invite/reward codes are letters and digits, at least 3 of them. */
	public static boolean isValidCode(String code) {
		// There is no upper limit on length; dashes, spaces or other symbols make it fail.
		return code != null && code.matches("[A-Za-z0-9]{3,}");
	}

	public static boolean isImageFile(File f) {
		String name = f.getName().toLowerCase(Locale.US);
		// Only the extension is checked, without regard to case, and not the file contents.
		return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif");
	}

	public static String onOffLabel(boolean on) {
		String label = Localizer.getString(on ? "on" : "off");
		// Falls back to English when the localized string is missing or blank.
		return isBlank(label) ? (on ? "On" : "Off") : label;
	}

	// ---- numbers and amounts ----

	public static Integer parseIntOrDefault(String s, int def) {
		try {
			// Null input throws NullPointerException at trim, which the RuntimeException catch
			// turns into def, as in the float and double parsers below.
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public static float parseFloatOrDefault(String s, float def) {
		try {
			return Float.parseFloat(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public static Float toFloat(String s, float def) {
		return parseFloatOrDefault(s, def);
	}

	public static double parseDoubleOrDefault(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** "12.34" gives 1234; text that is not a number throws NumberFormatException. */
	public static Integer dollarsToCents(String dollars) {
		if (dollars == null) {
			throw new NumberFormatException("null amount");
		}
		// movePointRight(2) then HALF_UP rounding: "12.345" becomes 1234.5 and then 1235, and "12"
		// gives 1200. Text such as "$12" throws from the BigDecimal constructor. Amounts beyond
		// the int range keep only the low 32 bits through intValue.
		return new BigDecimal(dollars.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValue();
	}

	public static String dollarsToCentsString(String dollars) {
		return String.valueOf(dollarsToCents(dollars));
	}

	/** A typed dollar amount in cents; 0 when it is not a number. */
	public static Integer parseAmount(String typed) {
		try {
			// Blank or null input reaches the NumberFormatException branch and gives 0, the same
			// as text that is not a number.
			return dollarsToCents(typed);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String formatIntPlain(int value) {
		return Integer.toString(value);
	}

	public static String formatPoints(int points) {
		// Adds US grouping separators: 12345 gives "12,345".
		return NumberFormat.getIntegerInstance(Locale.US).format(points);
	}

	/** Cents as "12.34", without a symbol. */
	public static String formatAmount(double cents) {
		// Negative cents keep the sign: -5 gives "-0.05".
		return String.format(Locale.US, "%.2f", cents / 100.0);
	}

	public static String formatAmount(int cents) {
		return formatAmount((double) cents);
	}

	public static String prefixDollarSign(String amount) {
		return "$" + amount;
	}

	/** Cents as "$12.34". */
	public static String prefixDollarSign(int amount) {
		// The int overload goes through the double overload of formatAmount, so both print
		// identically.
		return prefixDollarSign(formatAmount(amount));
	}

	/** Cents as "$12.34". */
	public static String formatCentsAsDollars(double cents) {
		return prefixDollarSign(formatAmount(cents));
	}

	public static String formatCentsWithSymbol(double cents) {
		return formatCentsAsDollars(cents);
	}

	public static String formatCurrency(double cents) {
		return formatCentsAsDollars(cents);
	}

	public static String formatIntCentsWithDollar(int cents) {
		return formatCentsAsDollars(cents);
	}

	public static String formatAmountText(String amount) {
		return prefixDollarSign(amount);
	}

	/** Dollar text as "12.34", or "$12.34" with the symbol. */
	public static String formatAmountString(String amount, boolean withSymbol) {
		// Text that is not a number prints as "0.00"; "12.5" gives "12.50".
		String s = String.format(Locale.US, "%.2f", parseDoubleOrDefault(amount, 0.0));
		return withSymbol ? prefixDollarSign(s) : s;
	}

	/**
	 * Cents in the card's own currency (USD when none is given). The balance is already in that
	 * currency, so the conversion rate (card currency per USD) is not applied for display.
	 */
	public static String formatCurrencyAmount(double cents, String currencyCode, String conversionRate, Context context) {
		String code = isBlank(currencyCode) ? "USD" : currencyCode;
		// The format uses the device's default locale, and only its currency is replaced, so
		// grouping and symbol placement follow that locale.
		NumberFormat format = NumberFormat.getCurrencyInstance();
		try {
			format.setCurrency(Currency.getInstance(code));
		} catch (IllegalArgumentException e) {
			// Currency.getInstance rejects an unknown code, and the result is then the code in
			// brackets plus the plain amount, e.g. "(XYZ) 12.34".
			return "(" + code + ") " + formatAmount(cents);
		}
		return localizeCurrencyString(format.format(cents / 100.0), code, context);
	}

	/** Replaces an ISO code left in formatted text ("CAD10.00") by the currency's local symbol. */
	public static String localizeCurrencyString(String amount, String currencyCode, Context context) {
		try {
			Locale locale = context.getResources().getConfiguration().locale;
			// When the code does not appear in the text, replace changes nothing. Any runtime
			// failure, such as a null context or an unknown code, returns the amount unchanged.
			return amount.replace(currencyCode, Currency.getInstance(currencyCode).getSymbol(locale));
		} catch (RuntimeException e) {
			return amount;
		}
	}

	/** The stored JunoCredits balance (cents) as "$12.34". */
	public static String getDefaultFormattedAmount() {
		// With no credits stored, the default 0 gives "$0.00".
		return formatCentsWithSymbol(AppPreferences.getUserJunoCredits(0));
	}

	public static String getDefaultFormattedValue() {
		return getDefaultFormattedAmount();
	}

	/** Keeps the digits and decimal point of a balance scraped from a vendor page. */
	public static String normalizeVendorAmount(String amount, String vendorName) {
		// Tags are removed before the other characters are filtered, so digits inside tag
		// attributes are not kept: "<b>$1,234.50</b>" gives "1234.50".
		return amount == null ? null : amount.replaceAll("<[^>]*>", "").replaceAll("[^\\d.]", "");
	}

	/** ISO-8601 duration such as "PT1H2M5S" in seconds; 0 when it does not match. */
	public static int isoDurationToSeconds(String iso) {
		Matcher m = ISO_DURATION.matcher(iso == null ? "" : iso);
		if (!m.matches()) {
			return 0;
		}
		// Groups that are absent are null; parseIntOrDefault catches the NullPointerException and
		// uses 0, so "PT2M" gives 0 + 120 + 0 = 120.
		return parseIntOrDefault(m.group(1), 0) * 3600 + parseIntOrDefault(m.group(2), 0) * 60 + parseIntOrDefault(m.group(3), 0);
	}

	/** "PT1M5S" gives "1:05", "PT1H2M5S" gives "1:02:05". */
	public static String formatIsoDurationHms(String iso) {
		int s = isoDurationToSeconds(iso);
		if (s >= 3600) {
			// For "PT1H2M5S", s is 3725, which gives 1 hour, (3725 / 60) % 60 = 2 minutes and 5
			// seconds, printed as "1:02:05".
			return String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
		}
		// Below one hour the minutes are not wrapped: 65 seconds gives "1:05", and input that does
		// not match gives "0:00".
		return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
	}

	// ---- dates ----

	private static SimpleDateFormat dateFormat(String pattern, boolean utc) {
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		// Locale.US fixes the digits and the AM/PM markers. Without utc the device's default time
		// zone applies.
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		if (utc) {
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return f;
	}

	public static int currentUnixTime() {
		// Milliseconds are divided into seconds before the cast, so the int holds values up to
		// 2^31 - 1 seconds.
		return (int) (System.currentTimeMillis() / 1000L);
	}

	public static int currentTimestamp() {
		return currentUnixTime();
	}

	public static String currentDate() {
		return dateFormat(US_DATE, false).format(new Date());
	}

	public static String currentLocalDateTime() {
		return dateFormat(SQL_DATE_TIME, false).format(new Date());
	}

	public static String currentUsDateTime() {
		return dateFormat(US_DATE_TIME, false).format(new Date());
	}

	public static String currentUtcDateTime() {
		return dateFormat(SQL_DATE_TIME, true).format(new Date());
	}

	public static String formatTimeAmPm(Date date) {
		return dateFormat("h:mm a", false).format(date);
	}

	public static String currentTimeAmPm() {
		return formatTimeAmPm(new Date());
	}

	public static String formatTimestamp(long unixSeconds) {
		// 1000L keeps the multiplication in long arithmetic before the Date is built; the output
		// uses the device time zone.
		return dateFormat(US_DATE_TIME, false).format(new Date(unixSeconds * 1000L));
	}

	/** A card expiry date ("yyyy-MM-dd...") as "MM/dd/yyyy"; other text is returned as it is. */
	public static String convertDateFormat(String date) {
		if (isBlank(date) || date.length() < 10) {
			return date;
		}
		try {
			// Only the first ten characters are parsed, so a value with a time part after the date
			// still converts; shorter text is returned earlier.
			return dateFormat(US_DATE, false).format(dateFormat("yyyy-MM-dd", false).parse(date.substring(0, 10)));
		} catch (ParseException e) {
			return date;
		}
	}

	public static Date parseUsDate(String s) throws ParseException {
		// Parse failures propagate as ParseException for the caller to handle, as in the two
		// parsers below.
		return dateFormat(US_DATE, false).parse(s);
	}

	public static Date parseUsDateTime(String s) throws ParseException {
		return dateFormat(US_DATE_TIME, false).parse(s);
	}

	public static Date parseUtcDateTime(String s) throws ParseException {
		// The text is read as UTC, the counterpart of currentUtcDateTime.
		return dateFormat(SQL_DATE_TIME, true).parse(s);
	}

	// ---- queries, replies, signing ----

	public static String decodeUrlComponent(String s) {
		if (s == null) {
			return null;
		}
		try {
			// "+" decodes to a space; malformed "%" escapes throw IllegalArgumentException, and
			// the catch then returns the input as it is.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String encodeUrlComponent(String s) {
		try {
			// Null is encoded as "", and spaces become "+".
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			return s;
		}
	}

	/** "k=v&k2=v2" with URL-encoded keys and values; "" for a null map. */
	public static String buildQueryString(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A HashMap does not fix the pair order; null values are written as "k=".
				sb.append(sb.length() > 0 ? "&" : "").append(encodeUrlComponent(e.getKey())).append('=').append(encodeUrlComponent(e.getValue()));
			}
		}
		return sb.toString();
	}

	/** Reads "a=1&b=2" into the map, URL-decoding keys and values. */
	public static void parseQueryString(String query, HashMap<String, String> into) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			// Empty pieces from "&&" or a trailing "&" are skipped.
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			// Splitting at the first "=" lets values contain "="; a key without "=" maps to "",
			// and a repeated key keeps its last value: "a=1&b&c=x%20y" gives a:"1", b:"", c:"x y".
			into.put(decodeUrlComponent(key), eq < 0 ? "" : decodeUrlComponent(pair.substring(eq + 1)));
		}
	}

	/** JSON array of objects as a list of string maps; empty when it does not parse. */
	public static ArrayList<HashMap<String, String>> parseJsonListOfMaps(String json) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
					String key = keys.next();
					// JSON null is stored as Java null rather than the text "null".
					map.put(key, obj.isNull(key) ? null : obj.getString(key));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			LogUtil.error(TAG, "json list: " + e.getMessage());
		}
		return list;
	}

	public static byte[] readResponseBytes(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		// A response without an entity gives null; otherwise the whole body is read into memory.
		return entity == null ? null : EntityUtils.toByteArray(entity);
	}

	/** The params as "k=v" pairs sorted by key and joined by "&", leaving out one key. */
	private static String sortedPairs(HashMap<String, String> params, String skipKey) {
		StringBuilder sb = new StringBuilder();
		// The TreeMap sorts keys in case-sensitive String order, so the hash does not depend on
		// HashMap order. Values go in raw, not URL-encoded as in buildQueryString, and null values
		// go in as "".
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (!e.getKey().equals(skipKey)) {
				sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
			}
		}
		return sb.toString();
	}

	private static String sha1Hex(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(UTF8))) {
				// b & 0xff makes the byte unsigned, so -1 prints "ff" rather than "ffffffff"; the
				// result is 40 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			// "" when SHA-1 is not available; null text is not caught here and throws
			// NullPointerException.
			return "";
		}
	}

	/** "Sign" of a request: SHA-1 hex of its sorted params (Timestamp included, Sign left out). */
	public static String buildSignature(HashMap<String, String> params) {
		// For {"B":"2","A":"1","Sign":"x"} this hashes "A=1&B=2". The skipped key is "Sign" with a
		// capital S, while generateSignature skips lowercase "sign".
		return sha1Hex(sortedPairs(params, "Sign"));
	}

	/** Checksum of a raffle claim: SHA-1 hex of the app tag and the sorted params. */
	public static String generateSignature(HashMap<String, String> params, String appTag) {
		// The tag comes first, followed by "&": tag "t" with {b=2, a=1} hashes "t&a=1&b=2".
		return sha1Hex(appTag + "&" + sortedPairs(params, "sign"));
	}

	public static String hmacSha1Base64(String key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA1"));
			// NO_WRAP keeps the Base64 output on one line with no trailing newline.
			return Base64.encodeToString(mac.doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			return "";
		} catch (IllegalArgumentException e) {
			// SecretKeySpec rejects an empty key with IllegalArgumentException, which also gives
			// ""; a null key or null data throws NullPointerException to the caller.
			return "";
		}
	}

	private static byte[] xorWithKey(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			// The array is changed in place and returned. Applying it twice restores the input,
			// which is why the same method both encodes and decodes.
			data[i] ^= ENCODING_KEY[i % ENCODING_KEY.length];
		}
		return data;
	}

	/** Card number/PIN as stored in the database: marker prefix + encoded text. */
	public static String encryptPrefixed(String value) {
		// The prefix lets decryptPrefixed tell encoded values from plain ones; null input throws
		// NullPointerException.
		return ENCODED_PREFIX + Base64.encodeToString(xorWithKey(value.getBytes(UTF8)), Base64.NO_WRAP);
	}

	/** Decodes what encryptPrefixed wrote; text without the prefix is returned unchanged. */
	public static String decryptPrefixed(String value) {
		if (value == null || !value.startsWith(ENCODED_PREFIX)) {
			return value;
		}
		// Malformed Base64 after the prefix makes Base64.decode throw IllegalArgumentException,
		// which reaches the caller.
		return new String(xorWithKey(Base64.decode(value.substring(ENCODED_PREFIX.length()), Base64.NO_WRAP)), UTF8);
	}

	// ---- venue (ApiClient) replies ----

	/** A reply arrived: the list holds at least one record. */
	public static boolean isVenueSuccessNoAlert(Context context, ArrayList<GiftRecord> records) {
		// A list whose first element is null counts as no reply; only the first element is
		// checked.
		return records != null && !records.isEmpty() && records.get(0) != null;
	}

	/** As isVenueSuccessNoAlert, showing the check-internet alert when no reply arrived. */
	public static boolean isVenueSuccess(Context context, ArrayList<GiftRecord> records) {
		if (isVenueSuccessNoAlert(context, records)) {
			return true;
		}
		// The context must be able to host a dialog, such as an Activity.
		showAlertDialog(context, Localizer.getString("failed", context), Localizer.getString("check_internet", context));
		return false;
	}

	public static boolean checkResponse(Context context, ArrayList<GiftRecord> records) {
		return isVenueSuccess(context, records);
	}

	/** success: the first record's Status is "Success"; message: its Message. */
	public static VenueResult extractVenueResult(Context context, ArrayList<GiftRecord> records) {
		VenueResult result = new VenueResult();
		if (isVenueSuccessNoAlert(context, records)) {
			// The comparison is exact and case-sensitive. A reply with another status gives false
			// with its message filled in, while no reply leaves the defaults and shows no alert.
			result.success = "Success".equals(records.get(0).getStatus());
			result.message = records.get(0).getMessage();
		}
		return result;
	}

	// ---- dialogs, toasts, views ----

	public static void showAlertDialog(Context context, String title, String msg) {
		// The null listener makes the OK button just close the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(Localizer.getString("ok", context), null).show();
	}

	public static void showAlert(Context context, String title, String msg) {
		showAlertDialog(context, title, msg);
	}

	public static void alert(Context context, String title, String msg) {
		showAlertDialog(context, title, msg);
	}

	public static void showCheckInternetAlert(Context context) {
		// A null title shows the dialog without a title.
		showAlertDialog(context, null, Localizer.getString("check_internet", context));
	}

	/** True when a network is connected; otherwise shows the alert (check-internet by default). */
	public static boolean checkConnectionOrAlert(Context context, String title, String msg) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which leads to the alert
		// branch.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		// Title and message fall back to defaults separately, so a caller can override only one of
		// them.
		showAlertDialog(context, title == null ? Localizer.getString("failed", context) : title,
				msg == null ? Localizer.getString("check_internet", context) : msg);
		return false;
	}

	/** A shown spinner dialog; the caller dismisses it. */
	public static ProgressDialog createProgressDialog(Context context, String title, String msg) {
		return ProgressDialog.show(context, title, msg, true);
	}

	/** Shows the one shared dialog, closed by dismissProgressDialog. */
	public static void showProgressDialog(Context context, String title, String msg) {
		// Dismissing first means a second call does not leave the earlier dialog on screen with no
		// reference to close it.
		dismissProgressDialog();
		progressDialog = createProgressDialog(context, title, msg);
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its activity is already gone
			}
			// The field is cleared even when dismiss failed, so later calls do not retry a dead
			// dialog.
			progressDialog = null;
		}
	}

	public static void showProgress(Context context, String title, String msg) {
		showProgressDialog(context, title, msg);
	}

	public static void hideProgress() {
		dismissProgressDialog();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMessage(Context context, String title, String msg) {
		// A long toast with the title on its own line above the message.
		Toast.makeText(context, isBlank(title) ? msg : title + "\n" + msg, Toast.LENGTH_LONG).show();
	}

	/** Sets the text, shrinking its size from textSizeSp until it fits maxWidthDp. */
	public static void fitTextToWidth(TextView view, String text, float textSizeSp, int maxWidthDp) {
		view.setText(text);
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		// Measuring on a copy of the paint leaves the view's own paint untouched until
		// setTextSize.
		Paint paint = new Paint(view.getPaint());
		float size = textSizeSp;
		paint.setTextSize(size * dm.scaledDensity);
		// The size drops by 1sp per step and the loop stops at 8sp, so very long text may still
		// overflow. Width is converted from dp with density and size from sp with scaledDensity;
		// null text keeps textSizeSp.
		while (text != null && size > 8 && paint.measureText(text) > maxWidthDp * dm.density) {
			size--;
			paint.setTextSize(size * dm.scaledDensity);
		}
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public static void setFittedText(TextView view, String text, int textSizeSp, int maxWidthDp) {
		fitTextToWidth(view, text, textSizeSp, maxWidthDp);
	}

	public static void setMaxLength(EditText editText, int maxLength) {
		// This replaces every filter already set on the EditText.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/** Fonts from assets, loaded once. */
	public static Typeface loadTypeface(Context context, Constants.FontType type) {
		Typeface face = typefaces.get(type);
		if (face == null) {
			// Any type other than MUSEO_SLAB loads Roboto-Thin.
			String asset = type == Constants.FontType.MUSEO_SLAB ? "fonts/MuseoSlab.otf" : "fonts/Roboto-Thin.ttf";
			face = Typeface.createFromAsset(context.getAssets(), asset);
			typefaces.put(type, face);
		}
		return face;
	}

	public static ImageLoader initialize(Context context) {
		return new ImageLoader(context);
	}

	/** A loader that shows a loading dialog until its dismissDialog is called. */
	public static ImageLoader createLoadingDialog(Activity activity) {
		return new ImageLoader(activity, true);
	}

	public static int getFlagDrawableId(String countryCode, Context context) {
		if (isBlank(countryCode)) {
			return 0;
		}
		// "US" looks up drawable "flag_us"; getIdentifier returns 0 when no such drawable exists,
		// the same as a blank code.
		return context.getResources().getIdentifier("flag_" + countryCode.toLowerCase(Locale.US), "drawable", context.getPackageName());
	}

	// ---- navigation and keys ----

	private static Intent tabIntent(Context context, int tab) {
		// The class is named by string, and an index outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		Intent intent = new Intent().setClassName(context, TAB_ACTIVITIES[tab]);
		// CLEAR_TOP brings back an existing instance of the tab and closes the screens above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (!(context instanceof Activity)) {
			// NEW_TASK is required when starting an activity from a context that is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/** Starts a tab screen: 0 wallet, 1 Earn Gifts, 2 Go Shop, 3 Community, 4 Settings. */
	public static void startActivityByIndex(Context context, int tab) {
		context.startActivity(tabIntent(context, tab));
	}

	public static void startActivityAndFinishByIndex(Activity activity, int tab) {
		startActivityByIndex(activity, tab);
		// Finishing after starting removes the current screen from the back stack.
		activity.finish();
	}

	/** Shows the raffle launch popup, whose button opens the promotions (raffle) list. */
	public static void openRaflitApp(Activity activity) {
		new PopupDialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar).show();
	}

	static void startRaflitList(Activity activity) {
		// Package-private: the popup's raffle button listener calls this after dismissing the
		// popup.
		activity.startActivity(new Intent().setClassName(activity, PACKAGE + ".EarnGifts.promotions.PromotionsListActivity"));
	}

	/** Back on a tab root screen sends the app to the background. */
	public static boolean onKeyDownHandled(Activity activity, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// moveTaskToBack keeps the activity alive. Returning true consumes Back so the default
			// finish does not run; other keys return false for the caller's handling.
			activity.moveTaskToBack(true);
			return true;
		}
		return false;
	}

	public static boolean handleBackKey(Activity activity, int keyCode, KeyEvent event) {
		return onKeyDownHandled(activity, keyCode, event);
	}

	// ---- device ----

	public static boolean isAmazonDevice() {
		// Build.MANUFACTURER is compared without regard to case.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isSdkAtLeast8() {
		return Build.VERSION.SDK_INT >= 8;
	}

	public static boolean hasTelephony(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public static boolean isUsLocale(Context context) {
		// Uses the configuration locale's country, not the SIM or the network.
		return DEFAULT_COUNTRY.equals(context.getResources().getConfiguration().locale.getCountry());
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getAndroidId(Context context) {
		// The result may be null.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The telephony device id, else ANDROID_ID; null when neither is known. */
	public static String getDeviceIdOrAndroidId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// SecurityException is a RuntimeException, so a missing phone-state permission ends
			// here with id still null.
			id = tm == null ? null : tm.getDeviceId();
		} catch (RuntimeException e) {
			// no READ_PHONE_STATE
		}
		// A blank id, including "", falls back to ANDROID_ID, which may itself be null.
		return isBlank(id) ? getAndroidId(context) : id;
	}

	public static String getDeviceIdOrDefault() {
		String id = appContext == null ? null : getDeviceIdOrAndroidId(appContext);
		return isBlank(id) ? DEFAULT_DEVICE_ID : id;
	}

	public static String getAppVersionOrDefault() {
		try {
			// A null appContext or a NameNotFoundException both reach the catch and give "x.x.x".
			return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return DEFAULT_VERSION;
		}
	}

	public static String getWifiMacHash(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// Any failure, including a null MAC address making sha1Hex throw NullPointerException,
			// gives "" instead of a hash.
			return sha1Hex(wm.getConnectionInfo().getMacAddress());
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String getBluetoothMacHash(Context context) {
		try {
			// On a device without Bluetooth, getDefaultAdapter returns null, and the resulting
			// NullPointerException gives "".
			return sha1Hex(BluetoothAdapter.getDefaultAdapter().getAddress());
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static String detectCountryCode(Context context) {
		String code = null;
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// The network country comes first, then the SIM country, then the default locale's
			// country.
			code = tm == null ? null : tm.getNetworkCountryIso();
			if (isBlank(code) && tm != null) {
				code = tm.getSimCountryIso();
			}
		}
		// TelephonyManager reports lower-case ISO codes, so the result is upper-cased to match
		// locale country codes.
		return (isBlank(code) ? Locale.getDefault().getCountry() : code).toUpperCase(Locale.US);
	}

	/** Keeps the device's country for the requests that follow. */
	public static void storeCountryCode(Context context) {
		// The value stays fixed until the next call; nothing else refreshes it.
		countryCode = detectCountryCode(context);
	}

	public static String getCountryCode() {
		// With neither a stored code nor appContext, this falls back to the default locale.
		return countryCode != null ? countryCode : detectCountryCode(appContext);
	}

	public static String getCountryCodeOrDefault() {
		String code = getCountryCode();
		// The locale's country can be "", which is replaced by "US".
		return isBlank(code) ? DEFAULT_COUNTRY : code;
	}

	public static String getCountryName(String code) {
		// The name is in the device's default display language.
		return isBlank(code) ? "" : new Locale("", code).getDisplayCountry();
	}

	// ---- location ----

	private static Location lastLocation(Context context) {
		if (context == null) {
			return null;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			// Only enabled providers are read; the newest fix by getTime wins regardless of its
			// accuracy.
			for (String provider : lm.getProviders(true)) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null && (best == null || loc.getTime() > best.getTime())) {
					best = loc;
				}
			}
		} catch (SecurityException e) {
			// no location permission
		}
		// After a SecurityException this holds whatever was found before it, possibly null.
		return best;
	}

	private static Address lastAddress(Context context) {
		Location loc = lastLocation(context);
		if (loc == null) {
			return null;
		}
		try {
			// getFromLocation runs synchronously and may block on a network lookup; only one
			// result is requested.
			List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			return list == null || list.isEmpty() ? null : list.get(0);
		} catch (IOException e) {
			// An IOException, e.g. when no geocoder backend or network is available, gives null.
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String getLatitudeString() {
		Location loc = lastLocation(appContext);
		return loc == null ? null : String.valueOf(loc.getLatitude());
	}

	public static String getLongitudeString() {
		Location loc = lastLocation(appContext);
		return loc == null ? null : String.valueOf(loc.getLongitude());
	}

	public static String getLatLonString() {
		Location loc = lastLocation(appContext);
		// Unknown location gives "" here, unlike the null from the two getters above; the format
		// is "lat,lon" with no space.
		return loc == null ? "" : loc.getLatitude() + "," + loc.getLongitude();
	}

	public static String getAdminAreaFromLocation(Context context) {
		Address a = lastAddress(context);
		// Each of these three getters does its own location read and geocoder lookup, and each
		// gives "" when a step fails.
		return a == null || a.getAdminArea() == null ? "" : a.getAdminArea();
	}

	public static String getLocalityFromLocation(Context context) {
		Address a = lastAddress(context);
		return a == null || a.getLocality() == null ? "" : a.getLocality();
	}

	public static String getCountryNameFromLocation(Context context) {
		Address a = lastAddress(context);
		return a == null || a.getCountryName() == null ? "" : a.getCountryName();
	}

	// ---- logging ----

	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	/** Intentionally does nothing. */
	public static void logDebugNoOp(String msg) {
	}

	/** Intentionally does nothing. */
	public static void logNoOpPair(String tag, String msg) {
	}

	public static void logError(String msg, String tag) {
		// The arguments are message then tag, the reverse of Log.e.
		Log.e(tag, msg);
	}

	/** Logs the fault; callers carry on after it, so the process is not ended. */
	public static void logFatalAndExit(String msg) {
		// Logs at error level under the class tag and then returns normally.
		Log.e(TAG, msg);
	}
}
