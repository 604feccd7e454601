/*
 * Static registry of loaded products: a list in arrival order and a map from pid to the latest
 * product with that pid, plus the last-updated time from preferences.
 */
package com.renlato.android.junowallet.product;

import android.content.Context;

import com.b.a.d;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ProductRegistry {

	public static HashMap<String, Product> productsByPid;

	private static boolean dateMissing = false;
	private static Date lastUpdated = null;
	private static int version = 0;
	private static ArrayList<Product> products;

	// Load the last update time from the preferences.
	public static void loadLastUpdated(Context context) {
		// Resets all three fields first; a blank stored value sets dateMissing, and a parse
		// failure leaves lastUpdated null with dateMissing false.
		dateMissing = false;
		lastUpdated = null;
		version = 0;
		String strLastUpdated = AppPreferences.getPrevLastUseTime(null);
		if (JunoUtil.isBlank( strLastUpdated )) {
			ProductRegistry.dateMissing = true;
		}
		if (!JunoUtil.isBlank( strLastUpdated )) {
			try {
				lastUpdated = JunoUtil.parseUtcDateTime( strLastUpdated );
			} catch (Exception e) {
				d.a(e);
			}
		}
	}

	/**
	 * Empties only the list; productsByPid keeps its entries.
	 */
	public static void resetProducts() {
		products = new ArrayList<Product>();
	}

	/**
	 * A null list is ignored; a pid seen twice gets two list entries but one map entry.
	 */
	public static void addProducts(ArrayList<Product> list) {
		if(list != null){
			if(products == null){
				products = new ArrayList<Product>(list);
			}
			else{
				products.addAll(list);
			}

			if(productsByPid == null){
				productsByPid = new HashMap<String, Product>();
			}
			for(int i=0; i < list.size(); i++){
				putProduct(list.get(i));
			}
		}
	}

	public static void ensureMap() {
		if(productsByPid == null){
			productsByPid = new HashMap<String, Product>();
		}
	}

	/**
	 * Requires productsByPid to exist, through ensureMap or addProducts. A replacement inherits
	 * the earlier non-blank category: pid "7" stored with "Food" makes a new "7" save as "Food".
	 */
	public static void putProduct(Product prow) {
		String pid = prow.getPid();
		if (ProductRegistry.productsByPid.containsKey(pid)) {
			String prevCategory = ProductRegistry.productsByPid.get(pid).getCategory();
			if (!JunoUtil.isBlank( prevCategory )) {
				prow.setCategory( prevCategory );
			}
		}
		ProductRegistry.productsByPid.put( pid, prow );
	}

	/**
	 * Null when the map was never created or lacks the pid.
	 */
	public static Product getProduct(String productId) {
		Product product = null;
		if ( (productsByPid != null) && productsByPid.containsKey( productId ) ) {
			product = productsByPid.get( productId );
		}
		return product;
	}

	public static ArrayList<Product> getProducts() {
		return products;
	}

}
