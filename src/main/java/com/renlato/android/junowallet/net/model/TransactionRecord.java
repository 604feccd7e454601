/*
 * Typed view of one transaction's fields, kept in the inherited string map under the server's key
 * names. TransactionXmlParser fills it from XML element names, so each getter reads the key its
 * matching element used, and a missing key reads as empty text or 0. Because it extends
 * DeviceRequest, a new record already carries the device defaults, but here the device id lives
 * under "DeviceID".
 */
package com.renlato.android.junowallet.net.model;

public class TransactionRecord extends DeviceRequest {

    public String getTransactionType() {
        return this.getString("TransactionType");
    }

    /**
     * initDefaults calls setDevid through dynamic dispatch, so a new record stores the default
     * device id under "DeviceID" and never under "devid".
     */
    @Override
    public String getDevid() {
        return this.getString("DeviceID");
    }

    /**
     * Amount, Balance and RefundAmount parse as int, so absent or non-integer text such as "12.50"
     * reads as 0.
     */
    public int getAmount() {
        return this.getInt("Amount");
    }

    public String getAuthorization() {
        return this.getString("Authorization");
    }

    public String getTextResponse() {
        return this.getString("TextResponse");
    }

    public String getAuthCode() {
        return this.getString("AuthCode");
    }

    public int getBalance() {
        return this.getInt("Balance");
    }

    public String getDate() {
        return this.getString("Date");
    }

    public String getTransDate() {
        return this.getString("TransDate");
    }

    public String getRefId() {
        return this.getString("RefID");
    }

    public String getVoided() {
        return this.getString("Voided");
    }

    public int getRefundAmount() {
        return this.getInt("RefundAmount");
    }

    public String getTid() {
        return this.getString("TID");
    }

    public String getCardNumber() {
        return this.getString("CardNumber");
    }

    public String getTransactionId() {
        return this.getString("TransactionID");
    }

    public String getVendor() {
        return this.getString("Vendor");
    }

    public String getValue() {
        return this.getString("Value");
    }

    public String getNote() {
        return this.getString("Note");
    }

    /**
     * This key is lower camel case, unlike the other keys here, and has to match exactly.
     */
    public String getCurrencyCode() {
        return this.getString("currencyCode");
    }

    public void setTransactionType(String transactionType) {
        this.put("TransactionType", transactionType);
    }

    @Override
    public void setDevid(String devid) {
        this.put("DeviceID", devid);
    }

    public void setCardNumber(String cardNumber) {
        this.put("CardNumber", cardNumber);
    }

    /**
     * Amount is stored as given, so a later getAmount returns 0 unless the text is a plain
     * integer.
     */
    public void setAmount(String amountString) {
        this.put("Amount", amountString);
    }

    /**
     * PIN is only written here; no getter in this class reads it back.
     */
    public void setPin(String pin) {
        this.put("PIN", pin);
    }

    public void setDate(String date) {
        this.put("Date", date);
    }

    public void setRefId(String refId) {
        this.put("RefID", refId);
    }

    public void setVoided(String voided) {
        this.put("Voided", voided);
    }

}
