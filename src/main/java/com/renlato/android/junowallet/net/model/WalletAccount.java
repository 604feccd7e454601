/*
 * String-map account record used both for requests and for parsed replies; it extends
 * DeviceRequest, so the device defaults are present from construction. loadFrom parses a reply
 * into the map and then rewrites balance and originalValue as cents when they look like dollar
 * amounts, and getBalance reads that text as an int. Apart from the map, it carries one untyped
 * payload object, which only passes through getPayload and setPayload. Key names vary in case from
 * setter to setter (for example "tag", "TID", "UserID"), so a getter sees only what was stored
 * under its exact key.
 */
package com.renlato.android.junowallet.net.model;

import com.renlato.android.junowallet.Util.JunoUtil;

public class WalletAccount extends DeviceRequest {

    /**
     * Kept outside params, so buildQuery and toString never include it.
     */
    private Object payload;

    @Override
    public boolean loadFrom(String response) {
        // Parsing runs first so the conversions below see the reply's values.
        boolean result = super.loadFrom(response);
        String balance = getString("balance");
        String originalValue = getString("originalValue");
        // Values below 100, or with a decimal point, are dollars and are converted to cents
        if (!JunoUtil.isBlank(balance) && (Float.valueOf(balance) < 100 || balance.contains("."))) {
            // For example, "5" is converted because it is below 100, and "150.00" because it
            // contains a point, while "150" is kept as is; non-numeric text makes Float.valueOf
            // throw NumberFormatException out of loadFrom.
            setBalance(JunoUtil.dollarsToCentsString(balance));
        }
        // The same rule as for balance is applied to originalValue on its own.
        if (!JunoUtil.isBlank(originalValue) && (Float.valueOf(originalValue) < 100 || originalValue.contains("."))) {
            setOriginalValue(JunoUtil.dollarsToCentsString(originalValue));
        }
        return result;
    }

    public String getCurrencyCode() {
        return getString("currencyCode");
    }

    public String getConversionRate() {
        return getString("conversionRate");
    }

    public String getVendor() {
        return getString("vendor");
    }

    public void setVendor(String vendor) {
        this.put("vendor", vendor);
    }

    public void setToken(String token) {
        this.put("token", token);
    }

    public void setWalletId(String walletId) {
        this.put("walletId", walletId);
    }

    public String getRequestId() {
        return getString("requestId");
    }

    public void setRequestId(String requestId) {
        this.put("requestId", requestId);
    }

    /**
     * The id (TID) of the card a purchase reply carries.
     */
    public String getCardId() {
        return getString("TID");
    }

    public String getName() {
        return getString("name");
    }

    /**
     * A balance set directly through setBalance as "12.50" never passes through the conversion and
     * reads as 0 here.
     */
    public int getBalance() {
        return getInt("balance");
    }

    public String getShareBody() {
        return getString("shareBody");
    }

    public String getTag() {
        return getString("tag");
    }

    /**
     * status is numeric: missing or non-integer text gives 0.
     */
    public int getStatus() {
        return getInt("status");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getMessage() {
        return getString("message");
    }

    public String getLogoImage() {
        return getString("logo_image");
    }

    public String getCardImage() {
        return getString("card_image");
    }

    public String getUserId() {
        return getString("UserID");
    }

    public String getJwAccessKey() {
        return getString("JWAccessKey");
    }

    public String getJwAccessSecret() {
        return getString("JWAccessSecret");
    }

    public void setAltUdid(String altUdid) {
        this.put("AltUDID", altUdid);
    }

    public void setPid(String pid) {
        this.put("pid", pid);
    }

    public void setEmail(String email) {
        this.put("email", email);
    }

    /**
     * The password is stored under the key "pswd".
     */
    public void setPassword(String password) {
        this.put("pswd", password);
    }

    public void setName(String name) {
        this.put("name", name);
    }

    public void setBalance(String balance) {
        this.put("balance", balance);
    }

    public void setOriginalValue(String originalValue) {
        this.put("originalValue", originalValue);
    }

    public void setTag(String tag) {
        this.put("tag", tag);
    }

    public void setStatus(int status) {
        this.putInt("status", status);
    }

    public void setTitle(String title) {
        this.put("title", title);
    }

    public void setMessage(String message) {
        this.put("message", message);
    }

    public void setLogoImage(String logoImage) {
        this.put("logo_image", logoImage);
    }

    public void setUserId(String userId) {
        this.put("UserID", userId);
    }

    public void setJwAccessKey(String jwAccessKey) {
        this.put("JWAccessKey", jwAccessKey);
    }

    /**
     * This writes "DeviceID", while the inherited setDevid writes "devid", so both keys can be
     * present at once.
     */
    public void setDeviceId(String deviceId) {
        this.put("DeviceID", deviceId);
    }

    public void setTid(String tid) {
        this.put("TID", tid);
    }

    public void setVendorId(String vendorId) {
        this.put("VendorID", vendorId);
    }

    public void setRedeemAmount(String amountString) {
        this.put("RedeemAmount", amountString);
    }

    public void setCurrencyCode(String currencyCode) {
        this.put("currencyCode", currencyCode);
    }

    public void setConversionRate(String conversionRate) {
        this.put("conversionRate", conversionRate);
    }

    public void setRequestUrl(String requestUrl) {
        this.put("requestUrl", requestUrl);
    }

    /**
     * Returned as stored; it is null until setPayload is called.
     */
    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
