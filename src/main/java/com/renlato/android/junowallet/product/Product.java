/*
 * Represents a product whose values sit in the key-value store inherited from DeviceRequest, read
 * with getString and written with put under fixed keys. The checked flag and three code arrays are
 * plain fields outside that store. loadFrom defers to the base parser and retries once on trimmed
 * text when nothing identifying was read. buildQuery copies the selected region into the filter
 * key first. Image bytes go to one ProductCache shared by all products and keyed by pid.
 */
package com.renlato.android.junowallet.product;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.cache.ProductCache;
import com.renlato.android.junowallet.net.model.DeviceRequest;

public class Product extends DeviceRequest implements Cloneable {
	/**
	 * Shared by every Product; setImage creates it on first use if initImageCache was not called.
	 */
	public static ProductCache imageCache;
	
	private int position = 0;
	private boolean checked = false;
	private float rewardRate = 0.0f;
	private String[] filterValues;
	private String[] regionCodes;
	private String[] stateCodes;

	public static void initImageCache() {
		imageCache = new ProductCache();
	}

	/**
	 * A clone typed as Product; CloneNotSupportedException passes to the caller.
	 */
	public Product copy() throws CloneNotSupportedException{
		return (Product)clone();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public float getRewardRate() {
		return rewardRate;
	}

	@Override
	public boolean loadFrom(String outer) {
		boolean ok = super.loadFrom(outer);
 
		if(JunoUtil.isBlank(getLabel()) && JunoUtil.isBlank(getVendor()) && JunoUtil.isBlank(getCategory())){
			outer = JunoUtil.stripBeforeBrTag(outer);
			ok = super.loadFrom(outer);
			if(JunoUtil.isBlank(getLabel()) && JunoUtil.isBlank(getVendor())){
				ok = false;
			}
		}
		return ok;
	}

	@Override
	public String buildQuery() {
		setFilter(getSelectedRegion());
		return super.buildQuery();
	}

	/**
	 * Expects a byte array, and any other type throws ClassCastException. Null or zero-length data
	 * stores nothing; otherwise the bytes are saved under this product's pid.
	 */
	public void setImage(Object data) {
		byte[] byteArray = (byte[]) data;
		int length = (data == null) ? 0 : byteArray.length;

		if (length > 0) {
			if (imageCache == null) {
				initImageCache();
			}
			imageCache.saveBytes( getPid(), byteArray);
		}
	}   

	public String getSelectedRegion() {
		return getString("selectedRegion");
	}
	public String getLabel() {
		return getString("label");
	}
	public String getVendor() {
		return getString("vendor");
	}
	public String getPid() {
		return (String)getString("pid");
	}
	public String getCurrencyCode() {
		return getString("currencyCode");
	}
	public String getConversionRate() {
		return getString("conversionRate");
	}
	public boolean isBitcoinAccepted() {
		// True only when the stored value is exactly "1".
		return getString("bitcoinAccepted").compareTo("1") == 0;
	}
	public boolean isPayPalOrBitcoin(){
		// Compares the vendor ignoring case, so "paypal" or "BITCOIN" also match.
		return "PayPal".compareToIgnoreCase( getVendor() ) == 0 || "Bitcoin".compareToIgnoreCase( getVendor() ) == 0;
	}
	public String getDefaultValue() {
		return getString("defaultValue");
	}
	public String getCategory() {
		return getString("category");
	}
	public String getStartDate() {
		return getString("startDate");
	}
	public String getLongDesc() {
		return getString("longDesc");
	}
	public String getShareBody() {
		return getString("shareBody");
	}
	public String getPopular() {
		return getString("popular");
	}
	public String getCatalogImage() {
		return getString("catalogImage");
	}
	public String getCardImage() {
		return getString("cardImage");
	}
	public String getHighlights() {
		return getString("highlights");
	}
	/**
	 * Denominations, when present, override minReward. The first entry is read as dollars and
	 * rounded to whole cents: "25" gives 2500 and "0.29" gives 29. The list is
	 * not sorted, and a non-numeric entry throws.
	 */
	public String getMinReward(){
		String value = getString("minReward");
		String[] denominationList = getDenominationList();
		if(denominationList != null && denominationList.length > 0){
			value = String.valueOf((int)Math.round(Double.valueOf(denominationList[0])*100));
		}
		return value;
	}
	/**
	 * Takes the last denomination as the maximum, with the same dollar-to-cent conversion as
	 * getMinReward.
	 */
	public String getMaxReward(){
		String value = getString("maxReward");
		String[] denominations = getDenominationList();
		if(denominations != null && denominations.length > 0){
			value = String.valueOf((int)Math.round(Double.valueOf(denominations[denominations.length-1])*100));
		}
		return value;
	}
	public String getDenominations() {
		return getString("denominations");
	}
	public String[] getCurrencyCodes() {
		// Splits on commas without trimming; a blank value gives null, not an empty array.
		return JunoUtil.isBlank( getCurrencyCode() ) ? null : getCurrencyCode().split(",");
	}
	public String[] getDenominationList() {
		// Same comma split for denominations, so "10,25,50" gives three entries and a blank value
		// gives null.
		return JunoUtil.isBlank( getDenominations() ) ? null : getDenominations().split(",");
	}
	public String getCardDesc() { 
		return getString("cardDesc");
	}

	public void setSelectedRegion(String selectedRegion) {
		put("selectedRegion", selectedRegion);
	}
	public void setLabel(String label) {
		put("label", label);
	}
	public void setVendor(String vendor) {
		put("vendor", vendor);
	}
	public void setPid(String pid) {
		put("pid", pid);
	}
	public void setFilter(String filter) {
		put("filter", filter);
	}
	public void setShortDesc(String shortDesc) {
		put("shortDesc", shortDesc);
	}
	public void setDefaultValue(String defaultValue) {
		put("defaultValue", defaultValue);
	}
	public void setCategory(String category) {
		put("category", category);
	}
	public void setLogoUrl(String logoUrl) {
		put("logoUrl", logoUrl);
	}
	public void setShareBody(String shareBody) {
		put("shareBody", shareBody);
	}
	public void setCount(String count) {
		put("count", count);
	}
	public void setStart(String start) {
		put("start", start);
	}
	public void setSort(String sort) {
		put("sort", sort);
	}
	public void setCategoryId(String categoryId) {
		put("categoryId", categoryId);
	}
	/**
	 * The arrays are stored as given, without copying, so later changes to the caller's array show
	 * here.
	 */
	public void setFilterValues(String[] filterValues) {
		this.filterValues = filterValues;
	}
	public void setStateCodes(String[] stateCodes) {
		this.stateCodes = stateCodes;
	}
	public void setRegionCodes(String[] regionCodes) {
		this.regionCodes = regionCodes;
	}
	public String[] getFilterValues() {
		return filterValues;
	}
	public String[] getRegionCodes() {
		return regionCodes;
	}
	public String[] getStateCodes() {
		return stateCodes;
	} 
	
}
