/*
 * A RequestParams whose defaults are the device id, app version, location string and country code,
 * which initDefaults fills in from JunoUtil whichever constructor runs.
 */
package com.renlato.android.junowallet.net.model;

import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.HashMap;

public class DeviceRequest extends RequestParams {

    public DeviceRequest() {
    }

    /**
     * The values from defaults are copied first, so initDefaults overwrites any of the four keys
     * they also hold.
     */
    public DeviceRequest(HashMap<String, String> defaults) {
        super(defaults);
    }

    @Override
    public void initDefaults() {
        setDevid(JunoUtil.getDeviceIdOrDefault());
        setVersion(JunoUtil.getAppVersionOrDefault());
        setGeo(JunoUtil.getLatLonString());
        setCountry(JunoUtil.getCountryCodeOrDefault());
    }

    public String getDevid() {
        return this.getString("devid");
    }

    public String getCountry() {
        return this.getString("country");
    }

    public void setDevid(String value) {
        this.put("devid", value);
    }

    public void setGeo(String value) {
        this.put("geo", value);
    }

    public void setCountry(String cc) {
        this.put("country", cc);
    }

    /**
     * The version is stored under both "version" and "Version".
     */
    public void setVersion(String version) {
        this.put("version", version);
        this.put("Version", version);
    }

}
