/*
 * Represents one stored gift card or certificate as a CardRecord whose columns come from a static
 * schema, built on first construction. Accessors read and write columns by name, while alternate
 * number, position and vendor detail live only in the object. parseResponse fills a card from a
 * server query string, replacing a blank number with a "__tid__" tag, and records the server TID
 * and a user identifier in AppPreferences under the card number. The card-type integer is a bit
 * field read by the flag and category methods, and buildInsertSql writes only the columns that
 * exist at a given schema version.
 */
package com.renlato.android.junowallet.card;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.util.Date;
import java.util.HashMap;

public class GiftCard extends CardRecord {
	private final String tag = getClass().getSimpleName();

	/**
	 * Shared by every instance; the constructor builds it when still null.
	 */
	public static CardSchema schema;

	/**
	 * Each call replaces the schema; the last argument to addColumn is what buildInsertSql
	 * compares against its version.
	 */
	public static void createSchema(String aTableName) {
		schema = new CardSchema(aTableName);

		// column types: 0 int, 1 string, 2 text, 4 encrypted; last argument is the schema version
		schema.addColumn("id", 0, -1, true,
				1);
		schema.addColumn("name", 1, "", false,
				1);
		schema.addColumn("number", 4, "", false,
				1);
		schema.addColumn("pin", 4, "", false,
				1);
		schema.addColumn("note", 1, "", false,
				1);
		schema.addColumn("balance", 0, 0, false,
				1);
		schema.addColumn("last_balance_date", 0, 0, false,
				1);
		schema.addColumn("card_type", 0, 0, false,
				1);
		schema.addColumn("originalValue", 0, 0, false,
				2);
		schema.addColumn("expire", 1, "", false,
				2);
		schema.addColumn("issued", 1, "", false,
				2);
		schema.addColumn("terms", 2, "", false,
				2);
		schema.addColumn("pid", 0, 0, false,
				2);
		schema.addColumn("uid", 0, -1, false,
				2);
		schema.addColumn("currencyCode", 1, "", false,
				3);
		schema.addColumn("conversionRate", 1, "", false,
				3);
	}

	public static String[] columnsFor(int aVersion) {
		return schema.getColumnNamesUpTo(aVersion);
	}

	/**
	 * The first instance hands a null schema to the parent constructor and installs the new one
	 * afterwards through setSchema.
	 */
	public GiftCard() {
		super(schema);

		if (schema == null) {
			createSchema("MyGiftCards");
			setSchema(schema);
		}

		altNumber = null;
		position = 0;
	}

	public Integer getId() {
		return getInteger("id");
	}

	public String getName() {
		return getString("name");
	}

	public String getNumber() {
		return getString("number");
	}

	public String getPin() {
		return getString("pin");
	}

	public String getNote() {
		return getString("note");
	}

	public Integer getBalance() {
		return getInteger("balance");
	}

	public Integer getLastBalanceDate() {
		return getInteger("last_balance_date");
	}

	public Integer getCardType() {
		return getInteger("card_type");
	}

	public Integer getOriginalValue() {
		return getInteger("originalValue");
	}

	public String getExpire() {
		return getString("expire");
	}

	public String getIssued() {
		return getString("issued");
	}

	public String getTerms() {
		return getString("terms");
	}

	public Integer getPid() {
		return getInteger("pid");
	}

	public String getCurrencyCode() {
		return getString("currencyCode");
	}

	public String getConversionRate() {
		return getString("conversionRate");
	}

	/**
	 * Only terms categories (3, 4, 5, 6, 10) get localized text, chosen by which of two vendor
	 * names the card name contains, with stored terms appended after a blank line when present.
	 * Other categories return stored terms unchanged.
	 */
	public String getFullTerms() {
		String terms = getTerms();
		String full = terms;
		if (isTermsCategory()) {
			if (getName().contains("eBay")) {
				full = Localizer.getString("ebay_terms");
			} else if (getName().contains("Starbucks")) {
				full = Localizer.getString("starbucks_terms");
			} else {
				full = Localizer.getString("gift_card_terms_usa");
			}

			if (!JunoUtil.isBlank(terms))
				full += "\n\n" + terms;
		}

		return full;
	}

	/**
	 * Applies only to cards that are not valid. A number holding "__tid__" or the invalid tag
	 * clears the alternate number and returns true so the caller can delete the card; any other
	 * number is copied into the alternate number.
	 */
	public boolean clearPlaceholderNote() {
		boolean shouldDelete = false;

		if (!isValid()) {
			String cardNum = getNumber();
			if (JunoUtil.containsTextIgnoreCase(cardNum, "__tid__")
					|| JunoUtil.containsTextIgnoreCase(cardNum, Constants.INVALID_NUMBER_TAG)) {
				shouldDelete = true;
				setAltNumber("");
			} else
				setAltNumber(cardNum);
		}
		return shouldDelete;
	}

	// ad hoc data
	private String altNumber;

	public String getAltNumber() {
		return altNumber;
	}

	/**
	 * Subtracts the session time, parsed as UTC, from the issued value, parsed as a US date-time.
	 * Any parse failure leaves the positive fallback, so isValid treats the card as unexpired.
	 */
	public long getRemainingMillis() {
		long diff = 999999999;
		try {
			Date expire = JunoUtil.parseUsDateTime(getIssued());
			Date now = JunoUtil.parseUtcDateTime(AppPreferences.getSessionTime("-1"));
			diff = expire.getTime() - now.getTime();
		} catch (Exception e) {
			LogUtil.error(tag, "" + e.getMessage());
		}
		return diff;
	}

	/**
	 * Needs a terms category and positive remaining time; a category-1 card is never valid.
	 */
	public boolean isValid() {
		return isTermsCategory() && (getRemainingMillis() > 0);
	}

	// ad hoc data

	private int position;

	public int getPosition() {
		return position;
	}

	/**
	 * Falls back to the stored number when the alternate number is null or blank.
	 */
	public String getDisplayNumber() {
		return JunoUtil.isBlank(getAltNumber()) ? getNumber() : getAltNumber();
	}

	public void setId(Object value) {
		setValue("id", value);
	}

	public void setName(Object value) {
		setValue("name", value);
	}

	public void setNumber(Object value) {
		setValue("number", value);
	}

	public void setPin(Object value) {
		setValue("pin", value);
	}

	public void setNote(Object value) {
		setValue("note", value);
	}

	public void setBalance(Object value) {
		setValue("balance", value);
	}

	public void setLastBalanceDate(Object value) {
		setValue("last_balance_date", value);
	}

	public void setCardType(Object value) {
		setValue("card_type", value);
	}

	public void setOriginalValue(Object value) {
		setValue("originalValue", value);
	}

	public void setIssued(Object value) {
		setValue("issued", value);
	}

	public void setAltNumber(String aValue) {
		altNumber = aValue;
	}

	public void setPosition(int aPosition) {
		position = aPosition;
	}

	// Number field may be URL

	public String getNumberValue() {
		return getNumber();
	}

	/**
	 * True after parseResponse has put a card_URL into the number column.
	 */
	public boolean hasUrl() {
		String number = this.getNumberValue();
		return !JunoUtil.isBlank(number)
				&& (JunoUtil.containsText(number, "http://", false) || JunoUtil.containsText(
						number, "https://", false));
	}

	/**
	 * Writes the user identifier, default "0", under this number only when no entry exists yet; a
	 * blank number does nothing.
	 */
	public void initBalanceIfMissing() {
		String number = this.getNumber();
		if (!JunoUtil.isBlank(number)) {
			String balance = AppPreferences.getUserIdentifier("0");
			if (JunoUtil.isBlank(AppPreferences.getCardId(number))) { // no entry yet
				AppPreferences.setCardId(number, balance);
			}
		}
	}

	/**
	 * Stores the TID only when none is stored, so the first non-null TID received for a number is
	 * kept.
	 */
	public void saveNumberAsPin(String aTID) {
		String number = this.getNumber();
		if (!JunoUtil.isBlank(number) && aTID != null && JunoUtil.isBlank(getStoredPin())) {
			AppPreferences.setCardTid(number, aTID);
		}
	}

	public String getStoredPin() {
		String number = this.getNumber();
		return JunoUtil.isBlank(number) ? null : AppPreferences.getCardTid(number);
	}

	private VendorCard detail;

	public VendorCard getDetail() {
		return detail;
	}

	public boolean isPayPalOrBitcoin() {
		return "PayPal".compareToIgnoreCase(getName()) == 0
				|| "Bitcoin".compareToIgnoreCase(getName()) == 0;
	}

	public void setDetail(VendorCard aDetail) {
		detail = aDetail;
	}

	/**
	 * Also needs a non-negative id, so an unsaved card with id -1 is incomplete.
	 */
	public boolean isComplete() {
		String name = getName();

		return !JunoUtil.isBlank(name) && !name.equals(Constants.PLACEHOLDER_NAME)
				&& getId() >= 0 
				&& getBalance() >= 0;
	}

	/**
	 * addCard then inserts the card or updates its stored match.
	 */
	public void saveWithId(int aBalance, Context aContext) {
		setBalance(aBalance);
		setLastBalanceDate(JunoUtil.currentUnixTime());

		CardStore.addCard(this, aContext);
	}

	/**
	 * Query-string values override what the parent parsed. Example: a blank number with TID=42
	 * becomes "__tid__42" with an empty alternate number. Preferences are written last because
	 * they are keyed by the final number.
	 */
	@Override
	public boolean parseResponse(String response) {
		boolean result = super.parseResponse(response);

		HashMap<String, String> aParams = new HashMap<String, String>();
		JunoUtil.parseQueryString(response, aParams);

		String tid = aParams.get("TID");
		if (aParams.containsKey("type")) {
			// A non-numeric type throws NumberFormatException from parseInt.
			setCardType(Integer.parseInt(aParams.get("type")));
		}

		String url = aParams.get("card_URL");
		if (!JunoUtil.isBlank(url)) {
			setNumber(url);
		}
		
		String cardNum = getNumber();
		if (JunoUtil.isBlank(cardNum) || JunoUtil.containsTextIgnoreCase(cardNum, Constants.INVALID_NUMBER_TAG)) {
			setAltNumber("");
			if (tid != null) {
				setNumber("__tid__" + tid);
			} else {
				Log.v("juno", "MyCard Error: invalid tid downloaded");
				setNumber("__tid__invalid_tid_downloaded");
			}
		}
		else
			setAltNumber(aParams.get("number"));
		
		// ---------------------------------------------------------------------
		// redemption url
		String redeemURL = aParams.get("redeemURL");
		if (!JunoUtil.isBlank(redeemURL)) {
			AppPreferences.setRedeemUrl(aParams.get("name"), redeemURL);
		}
		// redemption url
		// ---------------------------------------------------------------------

		initBalanceIfMissing();
		saveNumberAsPin(tid);

		return result;
	}

	/**
	 * Names must match exactly, null-safe. Numbers match when they are equal or either card's
	 * alternate number equals the other's number, so a downloaded card still matches a stored
	 * "__tid__" one.
	 */
	public boolean isSameAs(GiftCard aCard) {
		boolean matchedName = JunoUtil.equalsNullSafe(aCard.getName(), getName());

		boolean matchedNumber = false;
		if (JunoUtil.equalsNullSafe(aCard.getNumber(), getNumber())
				|| JunoUtil.equalsNullSafe(aCard.getAltNumber(), getNumber())
				|| JunoUtil.equalsNullSafe(aCard.getNumber(), getAltNumber())) {
			matchedNumber = true;
		}

		return matchedName && matchedNumber;
	}

	/**
	 * Version 2 takes the 14 columns of versions 1 and 2 and skips currencyCode and
	 * conversionRate. Every value, including integers, is quoted by sqlEscapeString.
	 */
	@Override
	public String buildInsertSql(int aVersion) {
		String columns = "";
		String values = "";

		// only columns added up to the given version are included
		for (int aCol = 0; aCol < schema.columnCount(); aCol++) {
			if (aVersion >= schema.getColumnVersion(aCol)) {
				if (!JunoUtil.isBlank(columns)) {
					columns += ",";
					values += ",";
				}
				String colName = schema.getColumnName(aCol);
				String colValue = formatColumn(aCol);
				colValue = DatabaseUtils.sqlEscapeString(String.valueOf(colValue));
				columns += colName;
				values += colValue;
			}
		}

		String sql = String.format("INSERT INTO %s (%s) VALUES (%s)",
				schema.getTableName(), columns, values);
		return sql;
	}

	/**
	 * Bit 0 of the vendor detail's value; detail must be set, as for isFlagB's bit 5.
	 */
	public boolean isFlagA() {
		return (detail.getAutoRenlato() & 1) != 0;
	}

	public boolean isFlagB() {
		return (detail.getAutoRenlato() & 0x20) != 0;
	}

	public boolean isFlagged() {
		return isFlagA() || isFlagB();
	}

	/**
	 * True when bit 24 (the e-card flag) or bit 9 of the card type is set; isDigital tests bit 27.
	 */
	public boolean isOnline() {
		return ((getCardType() & 0x1000000) != 0 || (getCardType() & 0x200) != 0);
	}

	public boolean isDigital() {
		return (getCardType() & 0x8000000) != 0;
	}

	// digital cards come from the server: number, PIN and balance are not edited by the user
	public boolean hasDetails() {
		return !isDigital();
	}

	/**
	 * Depends on a stored TID, not on the pin column.
	 */
	public boolean hasPin() {
		return getStoredPin() != null;
	}

	// the server's card id: the TID that saveNumberAsPin stored ("" when none)
	public String getServerId() {
		String tid = getStoredPin();
		return JunoUtil.isBlank(tid) ? "" : tid;
	}

	// the user's e-giftcard flag, one of the bits isOnline tests
	public boolean isECard() {
		return (getCardType() & 0x1000000) != 0;
	}

	/**
	 * Sets or clears only bit 24, leaving category and other bits intact.
	 */
	public void markECard() {
		setCardType(getCardType() | 0x1000000);
	}

	public void unmarkECard() {
		setCardType(getCardType() & ~0x1000000);
	}

	// category is stored in bits 16..19 of the card type
	public int getCategory() {
		// Example: type 0x30200 gives (0x30000) >> 16 = 3.
		return (getCardType() & 0xf0000) >> 16;
	}

	public boolean isCategoryOne() {
		return getCategory() == 1;
	}

	public boolean isCategoryThree() {
		return getCategory() == 3;
	}

	public boolean isCategoryFour() {
		return getCategory() == 4;
	}

	public boolean isCategoryFive() {
		return getCategory() == 5;
	}

	public boolean isCategorySix() {
		return getCategory() == 6;
	}

	public boolean isCategoryTen() {
		return getCategory() == 10;
	}

	public boolean isTermsCategory() {
		return isCategoryThree() || isCategoryFour() || isCategoryFive()
				|| isCategorySix() || isCategoryTen();
	}

	/**
	 * Leaves category 0, which no category test accepts.
	 */
	public void clearCategory() {
		// clear category
		setCardType(getCardType() & (~0xf0000));
	}

	// use default category 01
	public void setCategoryDefault() {
		// Example: category 5 (0x50000) becomes 0x10000, category 1, other bits kept.
		setCardType((getCardType() & (~0xf0000))
				| 0x10000);
	}

	/**
	 * Selects list 1 in CardStore.findMatch.
	 */
	public boolean isProvider() {
		return isCategoryFour() || isCategorySix();
	}

	/**
	 * True for every category except 3 and 4, including 0.
	 */
	public boolean isNotPhysical() {
		return !isCategoryThree() && !isCategoryFour();
	}
}
