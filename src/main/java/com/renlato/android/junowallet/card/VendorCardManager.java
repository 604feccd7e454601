/*
 * Gives static access to the vendor part of the app's CardDatabase, which it reads from the
 * JunoWalletApp homeHelper field. putCard updates a vendor whose name is already known and
 * otherwise inserts it, first passing the vendor to CardStore.setDetailForAll. Lookups catch every
 * exception, report it and return null or false instead of throwing.
 */
package com.renlato.android.junowallet.card;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.HashSet;
import java.util.Set;

public class VendorCardManager {
  
  private static CardDatabase database;

  public static void init(Context context) {
    try {
      // Works only when the application context is a JunoWalletApp; a failure is reported and
      // leaves database as it was.
      database = ((JunoWalletApp) context.getApplicationContext()).homeHelper; 
    } catch (Exception e) {
      e.printStackTrace();
      com.b.a.d.a(e);
    }
  }
  
  private static boolean insertCard(VendorCard vendor)  {
    CardStore.setDetailForAll(vendor);
    JunoUtil.logNoOpPair("junodb","insert: " +vendor.getName());
    return database.insertVendorCard(vendor);
  }
  
  private static boolean updateCard(VendorCard vendor)  {
    JunoUtil.logNoOpPair("junodb","update: "+vendor.getName());
    return database.updateVendorCard(vendor);
  }
  
  /**
   * A null vendor or any thrown exception gives false.
   */
  public static boolean putCard(VendorCard vendor,Context context)  {
    boolean done = false;
    try {
      if (vendor != null) {
        if (hasCard(vendor,context))
          done = updateCard(vendor);
        else
          done = insertCard(vendor);
      }
    } catch (Exception e) {
      Log.v("juno", "VendorCardManger:put Exception");
      com.b.a.d.a(e);
    }
    return done;
  }
  
  public static VendorCard findCard(String name) {
    VendorCard vendor = null;
    try {
      // Unknown names return a new default vendor, not null, because findVendor falls back to one.
      vendor = database.findVendor(name);
    } catch (Exception e) {
      com.b.a.d.a(e);
      vendor = null;
    }
    return vendor;
  }
  
  public static VendorCard findCardInActivity(String name, Context context) {
    VendorCard vendor = null;
    try {
      // When init was never run, the context must be an Activity whose application is a
      // JunoWalletApp; initServices runs before homeHelper is read.
      if (database == null) {
        ((JunoWalletApp)((Activity) context).getApplication()).initServices();
        database = ((JunoWalletApp) ((Activity) context).getApplication()).homeHelper; 
      }
      vendor = database.findVendor(name);
      // the default vendor is not returned
      if (vendor == null || vendor.isDefaultVendor())
        vendor = null;
    } catch (Exception e) {
      com.b.a.d.a(e);
      vendor = null;
    }
    return vendor;
  }
  
  public static boolean hasCard(VendorCard vendor,Context context) {
    // Vendors whose name resolves to the default vendor count as absent.
    return (findCardInActivity(vendor.getName(),context) != null);
  }

  public static Set<String> getCardNames(Context context) {
    HashSet<String> names;
    try {
      // Returns the name set built by the last saveAllMyCards, or null before any save; a failure,
      // such as database being null, triggers init and one retry.
      names = database.cardKeys;
    }
    catch (Exception e) {
      init(context);
      com.b.a.d.a(e);
      try {
        names = database.cardKeys;
      }
      catch (Exception ee) {
        com.b.a.d.a(ee);
        names = null;
      }
    }
    return names;
  }

}
