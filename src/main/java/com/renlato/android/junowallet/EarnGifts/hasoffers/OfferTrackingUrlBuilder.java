/*
 * Builds an offer tracking URL by appending device, user, app, extra and time parameters plus a
 * signature to a base URL. All work runs in the constructor: fillParams gathers the values,
 * buildQuery joins them and computeSignature signs a subset. getTrackingUrl therefore returns a
 * fixed string, and a later setSource does not change it. Because aff_sub4 holds the current Unix
 * time, builders made at different seconds yield different URLs and signatures.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.content.Context;
import android.net.Uri;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.HashMap;

public class OfferTrackingUrlBuilder {

	private String trackingUrl = "";
	private String advertiserId, baseUrl, extraParam, source;
	private int offerId;
	private Context context;
	private HashMap<String, String> params;

	private final String deviceIdKey = "device_id", affSubKey = "aff_sub", affSub2Key = "aff_sub2", affSub3Key = "aff_sub3", 
			affSub4Key = "aff_sub4", affSub5Key ="aff_sub5", sourceKey = "source";

	public OfferTrackingUrlBuilder(String advertiserId, String baseUrl, int offerId, String extraParam, String source, Context context){
		this.advertiserId = advertiserId;
		this.baseUrl = baseUrl;
		this.offerId = offerId;
		this.extraParam = extraParam;
		this.setSource(source);
		this.context = context;
		fillParams();
	}

	private void fillParams(){
		params = new HashMap<String, String>();
		params.put(deviceIdKey, JunoUtil.getAndroidId(context));
		params.put(sourceKey, source);
		params.put(affSubKey, AppPreferences.getUserIdentifier("-1"));
		params.put(affSub2Key, JunoUtil.getPackageName(context.getApplicationContext()));
		params.put(affSub3Key, extraParam);
		String aff_sub4 = String.valueOf(JunoUtil.currentUnixTime());
		params.put(affSub4Key, aff_sub4);
		buildQuery();
	}

	private void buildQuery(){
		StringBuilder queryBuilder = new StringBuilder();
		// Parameter order follows HashMap iteration, not insertion. Values are URL-encoded (aff_sub3
		// is a company name). The trailing '&' joins the aff_sub5 pair below.
		for(String key : params.keySet()){
			queryBuilder.append(key + "=" + Uri.encode(params.get(key)) + "&");
		}
		// the signature is appended as the last parameter
		String aff_sub5 = computeSignature();
		if(!JunoUtil.isBlank(aff_sub5))
			params.put(affSub5Key, aff_sub5);
		queryBuilder.append("aff_sub5=" + aff_sub5);
		// baseUrl is joined with '&', so it is expected to already carry its own query string.
		setTrackingUrl(baseUrl + "&" + queryBuilder.toString());
	}

	private String computeSignature() {
		// Only aff_sub, aff_sub2 and aff_sub4 are signed, joined with '|' as in
		// "user|package|time"; device_id, source and aff_sub3 are left out.
		String parameterString = params.get(affSubKey) + "|"
				+ params.get(affSub2Key) + "|" + params.get(affSub4Key);
		String secret = AppPreferences.getAiJwAccessSecret("");
		if(JunoUtil.isBlank(secret))
			secret = "YOUR_SIGNING_SECRET";

		// The signature is URL-encoded here, so buildQuery appends it without encoding it again.
		return Uri.encode(JunoUtil.hmacSha1Base64(secret, parameterString));
	}

	public String getTrackingUrl(){
		return this.trackingUrl;
	}

	public void setTrackingUrl(String trackingUrl){
		this.trackingUrl = trackingUrl;
	}

	public void setSource(String source){
		this.source = source;
	}
}
