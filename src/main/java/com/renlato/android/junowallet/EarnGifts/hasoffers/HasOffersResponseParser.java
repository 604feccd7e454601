/*
 * Turns JSON text from the offer API into a HashMap that callers read by key. Both parse methods
 * store status and httpStatus, which default to -1. On success they add "offers": an
 * OfferTrackingUrlBuilder for a link response, or an ordered HasOffersOffer list plus paging
 * values for an offer list. A failed status adds "errorMsg" instead. Any exception, such as a
 * missing required key or a non-numeric offer id, is logged, and the map comes back holding only
 * what was filled before it.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.content.Context;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.card.DatabaseHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HasOffersResponseParser {

	private String json;
	private Context context;
	private final String tag = getClass().getSimpleName();
	
	// Response Parent
	private final String responseKey = "response";
	// Response Entries
	private final String statusKey = "status", httpStatusKey = "httpStatus", countKey = "count", pageCountKey = "pageCount", pageKey = "page";
	// Data
	private final String dataKey = "data";
	// Error message and errors
	private final String errorMessageKey = "errorMessage", errorsKey = "errors", publicMessageKey = "publicMessage";
	// Offer object
	private final String offerObjectKey = "Offer";
	// Thumbnail object
	private final String thumbnailObjectKey = "Thumbnail", thumbnailKey = "thumbnail";
	// Offer entries
	private final String idKey = "id", descriptionKey = "description", noteKey = "note", nameKey = "name", defaultPayoutKey = "default_payout", 
			offerUrlKey = "offer_url", offerCategoryKey = "OfferCategory", statusAltKey = "status", advertiserKey = "Advertiser";
	// Advertiser 
	private final String companyKey = "company";
	// Offer response entires
	private final String affiliateIdKey = "affiliate_id", offerIdKey = "offer_id", clickUrlKey = "click_url";
	
	/**
	 * Keeps the raw JSON; each parse call builds a fresh map from it.
	 */
	public HasOffersResponseParser(String json, Context context){
		this.json = json;
		this.context = context;
	}
	
	/**
	 * Parses offer-link api response
	 * @param appName
	 * @param userId
	 * @return the response status values and either the offer link result or an error message
	 */
	public HashMap<String, Object> parseOfferLinkResponse(String appName, String userId) {
		HashMap<String, Object> parsedResponse = new HashMap<String,Object>();
		try {
			JSONObject root = new JSONObject(json);
			JSONObject response = null;
			if(root != null) {
				// getJSONObject throws JSONException when the key is absent or not an object, so a
				// body without "response" ends in the catch with an empty map.
				response = root.getJSONObject(responseKey);
			}
			else
				return parsedResponse;
			if(response == null){
				parsedResponse.put(statusKey, -1);
				parsedResponse.put(httpStatusKey, -1);
				return parsedResponse; 
			}
			
			// A missing status value stays -1, which fails the success test below.
			int status = -1, hStatus = -1;
			String errorMsg = "";
			OfferTrackingUrlBuilder trackingUrlBuilder = null;  
			if(!response.isNull(statusKey))
				status = response.getInt(statusKey);
			if(!response.isNull(httpStatusKey))
				hStatus = response.getInt(httpStatusKey);
			parsedResponse.put(statusKey, status);
			parsedResponse.put(httpStatusKey, hStatus);
			
			// Only status 1 together with httpStatus 200 counts as success; status 1 with
			// httpStatus 404, for example, takes the error branch.
			if(status == 1 && hStatus == 200) /* Proceed when Response is successful */ {
				JSONObject data = response.getJSONObject(dataKey);
				if(data != null) {
					// Absent data fields fall back to empty strings and an offerId of -1 before
					// the tracking URL builder is made.
					String affilateId = "", clickUrl = "";
					int offerId = -1;
					if(!data.isNull(affiliateIdKey))
						affilateId = data.getString(affiliateIdKey);
					if(!data.isNull(clickUrlKey))
						clickUrl = data.getString(clickUrlKey);
					if(!data.isNull(offerIdKey))
						offerId = data.getInt(offerIdKey);
					trackingUrlBuilder = new OfferTrackingUrlBuilder(affilateId, clickUrl, offerId, appName, userId, this.context);
					// In this method the "offers" key holds a single OfferTrackingUrlBuilder, not
					// a list.
					parsedResponse.put("offers", trackingUrlBuilder);
				}
				return parsedResponse;
			}
			else {
				// The error text comes from errorMessage first. Failing that, it comes from
				// errors.publicMessage when errors is an object, or from the first element's
				// publicMessage when errors is an array. If none exists, the text stays empty.
				if(!response.isNull(errorMessageKey))
					errorMsg = response.getString(errorMessageKey);
				if(errorMsg.equals("")){
					// response.get throws when "errors" is absent, so a failure without
					// errorMessage or errors returns a map with no errorMsg key.
					if(response.get(errorsKey) != null && response.get(errorsKey) instanceof JSONObject) {
						JSONObject errors = (JSONObject)response.get(errorsKey);
						if(!errors.isNull(publicMessageKey))
							errorMsg = errors.getString(publicMessageKey);
					}
					else if(response.get(errorsKey) != null && response.get(errorsKey) instanceof JSONArray) {
						JSONObject errors = ((JSONArray)response.get(errorsKey)).getJSONObject(0);
						if(!errors.isNull(publicMessageKey))
							errorMsg = errors.getString(publicMessageKey);
					}
				}
				parsedResponse.put("errorMsg", errorMsg);
				return parsedResponse;
			
			}
		}catch(Exception e) {
			LogUtil.error(tag, "" + e.getMessage());
		}
		return parsedResponse;
	}
	
	/**
	 * Parses offer api response
	 * @param isCreditMode - whether the parsed offers are also stored in the local database
	 * @return the response status values and either the offers with paging info or an error message
	 */
	public HashMap<String, Object> parseOffersResponse(boolean isCreditMode) {
		HashMap<String, Object> parsedResponse = new HashMap<String,Object>();
		try {
			
			// Collects each numeric key that directly precedes {"Offer", in the order the keys
			// appear in the raw text; for example, "42":{"Offer" yields 42. reorderOffers later
			// uses this list to put the parsed offers back in text order. The pattern allows no
			// whitespace around the colon.
			Pattern zindexRegExpPattern = Pattern.compile("\"([0-9]+)\"\\:\\{\"Offer\"");
			Matcher zindexMatcher = zindexRegExpPattern.matcher(json);
			int z_index = 0;
			List<Integer> z_index_list = new ArrayList<Integer>();
			while(zindexMatcher.find()) {
				z_index = Integer.parseInt(zindexMatcher.group(1));
				z_index_list.add(z_index);
			}
			
			JSONObject root = new JSONObject(json);
			JSONObject response = null;
			if(root != null) {
				response = root.getJSONObject(responseKey);
			}
			else
				return parsedResponse;
			if(response == null) {
				parsedResponse.put(statusKey, -1);
				parsedResponse.put(httpStatusKey, -1);
				return parsedResponse; 
			}
			
			int status = -1, hStatus = -1;
			String errorMsg = "";
			if(!response.isNull(statusKey))
				status = response.getInt(statusKey);
			if(!response.isNull(httpStatusKey))
				hStatus = response.getInt(httpStatusKey);
			parsedResponse.put(statusKey, status);
			parsedResponse.put(httpStatusKey, hStatus);
			
			if(status == 1 && hStatus == 200) /* Proceed when Response is successful */ {
				JSONObject data = response.getJSONObject(dataKey);
				if(data == null)
					return parsedResponse;
				// When count is present, a missing page or pageCount defaults to 1; when count is
				// absent, all three stay -1.
				int count = -1, page = -1, pageCount = -1;
				if(!data.isNull(countKey))
					count = data.getInt(countKey);
				if(count != -1){
					if(!data.isNull(pageKey))
						page = data.getInt(pageKey);
					else
						page = 1;
					if(!data.isNull(pageCountKey))
						pageCount = data.getInt(pageCountKey);
					else
						pageCount = 1;
				}
					
				// With count 0 or absent, the map gets no "offers", "offerPageCount" or "pageNo"
				// keys.
				if(count > 0) {
					JSONObject dataItem = data.getJSONObject(dataKey);
					if(dataItem != null) {
						Iterator<String> arrayIterator = dataItem.keys();
						List<HasOffersOffer> offers = new ArrayList<HasOffersOffer>();
						List<HasOffersOffer> hotOffers = new ArrayList<HasOffersOffer>();
						while(arrayIterator.hasNext()) {
							String key = arrayIterator.next();
							// Entries under data.data that are null or not objects are skipped.
							if(dataItem.isNull(key) || !(dataItem.get(key) instanceof JSONObject))
								continue;
							JSONObject itemJSON = dataItem.getJSONObject(key);
							JSONObject offer = null;
							if(itemJSON != null && !itemJSON.isNull(offerObjectKey))
								offer = itemJSON.getJSONObject(offerObjectKey);
							HasOffersOffer model = null;
							if(offer != null) {
								String id = "", description = "", note = "", name = "", default_payout = "", offer_url = "", status_of_deal = "";
								if(!offer.isNull(idKey))
									id = offer.getString(idKey);
								if(!offer.isNull(descriptionKey))
									description = offer.getString(descriptionKey);
								if(!offer.isNull(noteKey))
									note = offer.getString(noteKey);
								if(!offer.isNull(nameKey))
									name = offer.getString(nameKey);
								// The name is trimmed before the prefix check, so "[TEST] Survey"
								// becomes " Survey" with the inner space kept.
								if(name.compareTo("") != 0) {
									name = name.trim();
									if(name.startsWith("[TEST]")) {
										name = name.substring("[TEST]".length());
									}
								}
								if(!offer.isNull(defaultPayoutKey))
									default_payout = offer.getString(defaultPayoutKey);
								if(!offer.isNull(offerUrlKey))
									offer_url = offer.getString(offerUrlKey);
								if(!offer.isNull(statusAltKey))
									status_of_deal = offer.getString(statusAltKey);
								// A missing or non-numeric id throws NumberFormatException, which
								// the catch below handles by returning the partial map.
								model =  new HasOffersOffer(name, description, note, default_payout, Integer.parseInt(id), offer_url);
								model.setDealType(status_of_deal);
							}
							if(model == null)
								continue;
							JSONObject offer_category_object = null;
							if(itemJSON != null && !itemJSON.isNull(offerCategoryKey))
								offer_category_object = itemJSON.getJSONObject(offerCategoryKey);
							if(offer_category_object != null) {
								Iterator<String> offer_category_iterator = offer_category_object.keys();
								while(offer_category_iterator.hasNext()) {
									String key1 = offer_category_iterator.next();
									if(offer_category_object.isNull(key1) || !(offer_category_object.get(key1) instanceof JSONObject))
										continue;
									String category	= "";
									if(!offer_category_object.getJSONObject(key1).isNull(nameKey))
										category = offer_category_object.getJSONObject(key1).getString(nameKey);
									// Every category entry is visited. A name containing HotOffers
									// marks the offer checked, and any other name replaces the
									// stored category, so the last non-hot name wins.
									if(category.compareTo("HotOffers") == 0 || category.contains("HotOffers")) {
										//A hotoffer category
										model.setChecked(true);
									}
									else {
										model.setCategory(category);
									}
										
								}
							}
							
							JSONObject thumbnail = null;
							if(itemJSON != null && !itemJSON.isNull(thumbnailObjectKey))
								thumbnail = itemJSON.getJSONObject(thumbnailObjectKey);
							if(thumbnail != null){
								String thumbnailUrl = "";
								if(!thumbnail.isNull(thumbnailKey))
									thumbnailUrl = thumbnail.getString(thumbnailKey);
								// The thumbnail URL goes into setCarrier, which the adapter later
								// reads as the image URL.
								model.setCarrier(thumbnailUrl);
							}
							JSONObject advertiser = null;
							if(itemJSON != null && !itemJSON.isNull(advertiserKey))
								advertiser = itemJSON.getJSONObject(advertiserKey);
							if(advertiser != null) {
								String company = "";
								if(!advertiser.isNull(companyKey))
									company = advertiser.getString(companyKey);
								// The advertiser's company name goes into setRegion, which the
								// item click listeners pass on with the link request.
								model.setRegion(company);
							}
							if(model != null) {
								offers.add(model);
								// Hot offers are collected separately so reorderOffers can move
								// them to the front.
								if(model.isChecked())
									hotOffers.add(model);
							}
							
						}
						if(offers != null && offers.size()>0){
							// Reordering runs before the database writes, so rows are inserted in
							// the displayed order.
							offers = this.reorderOffers(offers, z_index_list, hotOffers);
							if(isCreditMode){
								DatabaseHelper dbHelper = DatabaseHelper.getInstance(this.context, "junowallet_db.db", null, 6);
								for(HasOffersOffer offer: offers){
									// Payout is derived the same way as in the adapter: text that
									// does not parse counts as 0.3, then the value is multiplied
									// by 0.25, formatted with two decimals and given a dollar
									// prefix.
									float payout = JunoUtil.parseFloatOrDefault(offer.getImageUrl(), 0.3f);
									payout = payout * 0.25f;
									DecimalFormat formatter = new DecimalFormat("0.00");
									String payoutStr = formatter.format(payout);
									payoutStr = JunoUtil.prefixDollarSign(payoutStr);
									dbHelper.insertOffer(offer.getPoints(), offer.getId(), offer.getName(), offer.getLink(), offer.getCarrier(), payoutStr, offer.getCategory());
								}
							}
						}
						// The list is stored even when empty, together with the paging values.
						parsedResponse.put("offers", offers);
						parsedResponse.put("offerPageCount", pageCount);
						parsedResponse.put("pageNo", page);
					}
				}
				return parsedResponse;
			}
			else {
				if(!response.isNull(errorMessageKey))
					errorMsg = response.getString(errorMessageKey);
				if(errorMsg.equals("")){
					if(response.get(errorsKey) != null && response.get(errorsKey) instanceof JSONObject) {
						JSONObject errors = (JSONObject)response.get(errorsKey);
						if(!errors.isNull(publicMessageKey))
							errorMsg = errors.getString(publicMessageKey);
					}
					else if(response.get(errorsKey) != null && response.get(errorsKey) instanceof JSONArray) {
						JSONObject errors = ((JSONArray)response.get(errorsKey)).getJSONObject(0);
						if(!errors.isNull(publicMessageKey))
							errorMsg = errors.getString(publicMessageKey);
					}
				}
				parsedResponse.put("errorMsg", errorMsg);
				return parsedResponse;
			}
		}catch(Exception e) {
			LogUtil.error(tag, "" + e.getMessage());
		}
		return parsedResponse;
	}
	/**
	 * Reorders offers list according to the order in which they come from the server,
	 * then moves the hot offers to the front
	 * @param offers
	 * @param z_index_list
	 * @param hotOffers
	 * @return offers ordered according to the z_index list
	 */
	private List<HasOffersOffer> reorderOffers(List<HasOffersOffer> offers, List<Integer> z_index_list, List<HasOffersOffer> hotOffers) {
		// For each position in z_index_list, any offer whose getPoints equals that number is
		// swapped into that position. With offers [B(7), A(3)] and the list [3, 7], index 0 finds
		// A at 1 and swaps, giving [A, B]; index 1 finds B already in place and skips it.
		for(int index = 0; index < z_index_list.size(); index++) {
			for(int index2 = 0; index2 < offers.size(); index2++) {
				if(z_index_list.get(index) == offers.get(index2).getPoints() && index == index2){ 
					continue;
				}
				if(z_index_list.get(index) == offers.get(index2).getPoints() && index != index2) {
					// The inner set returns the element that was at index, and the outer set
					// writes it to index2, so the two elements trade places.
					offers.set(index2, offers.set(index, offers.get(index2)));
				}
			}
		}
		// removeAll followed by addAll at 0 puts the hot offers first, in parse order, with the
		// rest after them in z-index order.
		if(hotOffers != null && !hotOffers.isEmpty()) {
			offers.removeAll(hotOffers);
			offers.addAll(0, hotOffers);
		}
		return offers;
	}
}
