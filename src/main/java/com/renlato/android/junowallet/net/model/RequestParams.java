/*
 * Holds request or response fields as a string map and turns them into a signed query string.
 * loadFrom merges a query-string style response into the same map, and the typed getters read it
 * back, falling back to empty text, 0 or false for missing or bad values.
 */
package com.renlato.android.junowallet.net.model;

import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.HashMap;

public class RequestParams {

    public HashMap<String, String> params;

    /**
     * initDefaults is called from the constructor, so an override runs before the subclass
     * constructor body and before the subclass field initializers.
     */
    public RequestParams() {
        params = new HashMap<String, String>();
        initDefaults();
    }

    public RequestParams(HashMap<String, String> defaults) {
        params = new HashMap<String, String>(defaults);
        initDefaults();
    }

    public void initDefaults() {
    }

    /**
     * Parsed keys are added to params or replace keys already there; the result is always true.
     */
    public boolean loadFrom(String response) {
        JunoUtil.parseQueryString(response, this.params);
        return true;
    }

    /**
     * A Timestamp is added only when none is set. The signature is then computed over all params,
     * including that Timestamp, and stored as Sign before the query string is built, so a repeat
     * call signs a map that already holds Sign.
     */
    public String buildQuery() {
        if (JunoUtil.isBlank(this.getString("Timestamp"))) {
            String timestamp = String.valueOf(JunoUtil.currentUnixTime());
            if (!JunoUtil.isBlank(timestamp)) {
                put("Timestamp", timestamp);
            }
        }
        String signed = JunoUtil.buildSignature(this.params);
        if (!JunoUtil.isBlank(signed)) {
            put("Sign", signed);
        }
        return JunoUtil.buildQueryString(this.params);
    }

    public String getString(String key) {
        // A missing key gives an empty string; a key stored with a null value returns null.
        if (!this.params.containsKey(key)) {
            return "";
        }
        String out = this.params.get(key);
        return out;
    }

    /**
     * Blank or non-numeric text gives 0: "42" gives 42, while "12a" and "12.5" give 0.
     */
    public int getInt(String key) {
        String intString = this.getString(key);
        int out = 0;
        if (!JunoUtil.isBlank(intString)) {
            try {
                out = Integer.parseInt(intString);
            } catch (Exception e) {
            }
        }
        return out;
    }

    public boolean getBoolean(String key) {
        boolean success = false;
        if (!this.params.containsKey(key)) {
            success = false;
        } else {
            String boolString = this.params.get(key);
            if (!JunoUtil.isBlank(boolString)) {
                // Only the exact spellings true, True and TRUE count; "yes", "1" or a missing key
                // give false.
                success = boolString.equals("true") || boolString.equals("True") || boolString.equals("TRUE");
            }
        }
        return success;
    }

    public boolean put(String key, String value) {
        this.params.put(key, value);
        return true;
    }

    public boolean putInt(String key, int value) {
        this.params.put(key, String.valueOf(value));
        return true;
    }

    @Override
    public String toString() {
        return this.params.toString();
    }
}
