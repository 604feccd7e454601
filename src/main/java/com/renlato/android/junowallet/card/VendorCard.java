/*
 * Describes one vendor as a CardRecord built on a shared static schema, and turns its fields into
 * insert, update and delete SQL for CardDatabase. Getters and setters read and write values by
 * column name, and schema columns of version 1 and version 2 let CardDatabase choose which columns
 * to use. Logo and card images are stored in a shared ResourceImageCache under keys made from the
 * normalized name, and the cache is created on first use from whatever context is passed in. A
 * counter, reset and raised by CardDatabase while loading, records how many cards use the vendor.
 */
package com.renlato.android.junowallet.card;

import android.content.Context;
import android.graphics.Bitmap;

import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.cache.ResourceImageCache;

public class VendorCard extends CardRecord {
	
	/**
	 * Shared by every instance; initSchema must run before the constructor, which passes this
	 * schema to CardRecord.
	 */
	public static CardSchema schema;
	public static ResourceImageCache imageStore;
	/**
	 * Number of loaded gift cards linked to this vendor; CardDatabase deletes vendors whose count
	 * stays at zero.
	 */
	private int                 counter = 0;
	
	public String getName() { return getString("name"); }
	public Integer getAccessType() { return getInteger("accessType"); }
	public String getPhone() { return getString("phone"); }
	public String getBarcodeMode() { return getString("barcodeMode"); }
	public Integer getAutoRenlato() { return getInteger("auto_renlato"); }
	public String getUrl() { return getString("url"); }
	public String getUrlHeaders() { return getString("url_headers"); }
	public String getReqFormat() { return getString("req_format"); }
	public String getRangeBegin() { return getString("range_begin"); }
	public String getRangeEnd() { return getString("range_end"); }
	
	public Bitmap getLogo(Context context) {
	  if (imageStore == null)
	    initStore(context);
		// A vendor without a stored logo returns whatever loadBitmap gives for a missing key.
		return imageStore.loadBitmap(this.keyFor(1));
	}
	public Bitmap getLogoOrDefault(Context context) {
	  Bitmap logo = getLogo(context);
	  if (logo == null) {
	    if (imageStore == null)
	      initStore(context);
	    // The small icon from ResourceImageCache stands in when no logo is stored.
	    logo = ResourceImageCache.getSmallIcon();
	  }
		return logo;
	}
	public Bitmap getCardImage(Context context) {
	  if (imageStore == null)
	    initStore(context);
	  return imageStore.loadBitmap(this.keyFor(2));
	}
	public String getLogoUrl() { return getString("logoUrl"); }
	public String getImageUrl() { return getString("imageUrl"); }
	/**
	 * Slots 0 to 7 match the x__title columns; any other index gives null.
	 */
	public String getTitle(int i) {
	  String title;
	  switch (i) {
	  case 0: title = getString("x__title_0");break;
	  case 1: title = getString("x__title_1");break;
	  case 2: title = getString("x__title_2");break;
	  case 3: title = getString("x__title_3");break;
	  case 4: title = getString("x__title_4");break;
	  case 5: title = getString("x__title_5");break;
	  case 6: title = getString("x__title_6");break;
	  case 7: title = getString("x__title_7");break;
	  default: title = null;break;
	  }
	  return title;
	}
	/**
	 * Slots 0 to 7 match the x__url columns; any other index gives null.
	 */
	public String getTitleUrl(int i) {
	  String url;
	  switch (i) {
	  case 0: url = getString("x__url_0");break;
	  case 1: url = getString("x__url_1");break;
	  case 2: url = getString("x__url_2");break;
	  case 3: url = getString("x__url_3");break;
	  case 4: url = getString("x__url_4");break;
	  case 5: url = getString("x__url_5");break;
	  case 6: url = getString("x__url_6");break;
	  case 7: url = getString("x__url_7");break;
	  default: url = null;break;
	  }
	  return url;
	}
	
	// column types: 0 int, 1 string, 2 url-encoded string
	public static void initSchema(String table) {
    // Columns are added in this order, and CardDatabase reads them by position from 0 up to
    // columnCount, so inserting a column in the middle shifts every later index.
    schema = new CardSchema(table);
    schema.addColumn("id"               ,0 ,-1,              false,1);
    schema.addColumn("type"             ,0 ,0,               false,1);
    schema.addColumn("name"             ,1 ,"",              true, 1);
    schema.addColumn("accessType"       ,0 ,0,               false,1);
    schema.addColumn("phone"            ,1 ,"",              false,1);
    schema.addColumn("barcodeMode"      ,1 ,"",              false,1);
    schema.addColumn("auto_renlato"      ,0 ,0,               false,1);
    schema.addColumn("url"              ,2 ,"",              false,1);
    schema.addColumn("url_referer"      ,2 ,"",              false,1);
    schema.addColumn("url_headers"      ,2 ,"",              false,1);
    schema.addColumn("req_format"       ,2 ,"",              false,1);
    schema.addColumn("range_begin"      ,2 ,"",              false,1);
    schema.addColumn("range_end"        ,2 ,"",              false,1);
    schema.addColumn("textColor"        ,1 ,"",              false,2);
    schema.addColumn("mobileType"       ,0 ,0,               false,2);
    schema.addColumn("logoUrl"          ,2 ,"",              false,2);
    schema.addColumn("imageUrl"         ,2 ,"",              false,2);
    schema.addColumn("x__title_0"       ,1 ,"",              false,2);
    schema.addColumn("x__title_1"       ,1 ,"",              false,2);
    schema.addColumn("x__title_2"       ,1 ,"",              false,2);
    schema.addColumn("x__title_3"       ,1 ,"",              false,2);
    schema.addColumn("x__title_4"       ,1 ,"",              false,2);
    schema.addColumn("x__title_5"       ,1 ,"",              false,2);
    schema.addColumn("x__title_6"       ,1 ,"",              false,2);
    schema.addColumn("x__title_7"       ,1 ,"",              false,2);
    schema.addColumn("x__url_0"         ,2 ,"",              false,2);
    schema.addColumn("x__url_1"         ,2 ,"",              false,2);
    schema.addColumn("x__url_2"         ,2 ,"",              false,2);
    schema.addColumn("x__url_3"         ,2 ,"",              false,2);
    schema.addColumn("x__url_4"         ,2 ,"",              false,2);
    schema.addColumn("x__url_5"         ,2 ,"",              false,2);
    schema.addColumn("x__url_6"         ,2 ,"",              false,2);
    schema.addColumn("x__url_7"         ,2 ,"",              false,2);
    }
	
	public static void initStore(Context context) {
	  // Only the first call creates the cache; later contexts are ignored.
	  if (imageStore == null)
	    imageStore = new ResourceImageCache(context);
	}

  public VendorCard() {
	  super(VendorCard.schema);
	}
	
  public static String[] columnsFor(int version) {
    // Only the first accessType entry is renamed before the names are passed to the query.
    String[] names = schema.getColumnNamesUpTo(version);
    for (int i = 0; i < names.length; i++)
      if (names[i].equals("accessType")) {
        names[i] = fixAccessType(names[i]);
        break;
      }
    return names;
  }
	
	// image cache key: 1 = logo, 2 = card image
	private String keyFor(int i) {
	  // Keys have the form normalized name plus .logo or .card; any other index gives the bare
	  // name.
	  String key = JunoUtil.normalizeUpperAlnum(getName());
	  if (i == 1)
	    key = key + ".logo";
	  else if (i == 2)
	    key = key + ".card";
	  return key;
	}
	
	/**
	 * Every generated statement goes through fixAccessType.
	 */
	@Override
	public String buildDeleteSql() {
	  return this.fixAccessType(super.buildDeleteSql());
	}
	
	@Override
	public String buildUpdateSql(int version) {
	  return this.fixAccessType(super.buildUpdateSql(version));
	}
	
	@Override
	public String buildInsertSql(int version) {
	  return this.fixAccessType(super.buildInsertSql(version));
	}
	
	private static String fixAccessType(String value) {
	  // Replaces every occurrence in the whole string, including any stored value that contains
	  // that text.
	  return value.replaceAll("accessType","accesstype");
	}
	
	public void fillDefaults() {
		// Id 0, the default vendor name and access type 300; CardDatabase puts this vendor at
		// index 0 and pruning never removes it.
		setId(Integer.valueOf(0));
		setName(Constants.DEFAULT_VENDOR);
		setAccessType(Integer.valueOf(300));
	}
	
	public void setId(Object value) {
		setValue("id",value);
	}
	public void setName(Object value) {
		setValue("name",value);
	}
	public void setAccessType(Object value) {
		setValue("accessType",value);
	}
	
	public void setLogoUrl(Object value) {
		setValue("logoUrl",value);
	}
	public void setImageUrl(Object value) {
		setValue("imageUrl",value);
	}
	
	public void incrementCounter() {
		counter++;
	}
	public void resetCounter() {
		counter = 0;
	}
	public Integer getCounter() {
		return counter;
	}
	
	// true when the vendor has a usable online lookup; some vendors are always excluded
	public Boolean isRestricted() {
		boolean forbidden = false;
		String name = JunoUtil.normalizeUpperAlnum(getName());
		forbidden |= name.equals("BLOOMINGDALES");
		forbidden |= name.equals("BURLINGTONCOATFACTORY");
		boolean online = false;
		if (!forbidden) {
			// The access type is unboxed here, so it must not be null; for example access 4 with a
			// non-blank url gives true, access 0 also needs a non-blank request format, and any
			// other access value gives false.
			int access = getAccessType();
			online = !JunoUtil.isBlank(getUrl()) &&
					(access == 0 || access == 4) &&
					(access != 0 || !JunoUtil.isBlank(getReqFormat()));
		}
		return Boolean.valueOf(online);
	}
	
	public boolean sameNameAs(VendorCard dup) {
	  // An exact, case-sensitive compare, unlike the normalized match in CardDatabase.findVendor.
	  return (dup.getName().equals(this.getName()));
	}
	
	public boolean isDefaultVendor() {
	  return this.getName().equals(Constants.DEFAULT_VENDOR);
	}

  public void saveLogo(byte[] value,Context context) {
    // A null or empty array writes nothing and leaves any stored logo in place.
    int numBytes = (value) == null ? 0 : value.length;
    if (numBytes > 0) {
      if (imageStore == null)
        initStore(context);
      imageStore.saveBytes(this.keyFor(1), value);
    }
  }
  
  public void saveCardImage(byte[] value, Context context) {
    // A null or empty array writes nothing and leaves any stored card image in place.
    int numBytes = (value) == null ? 0 : value.length;
    if (numBytes > 0) {
      if (imageStore == null)
        initStore(context);
      imageStore.saveBytes(this.keyFor(2), value);
    }
  }

  public boolean hasLogo(Context context) {
    if (imageStore == null)
      initStore(context);
    return imageStore.exists(this.keyFor(1));
  }

  public boolean hasCardImage(Context context) {
    if (imageStore == null)
      initStore(context);
    return imageStore.exists(this.keyFor(2));
  }
  
  public void deleteImages(Context context) {
    if (imageStore == null)
      initStore(context);
    // Both keys are deleted, whether or not an image is stored under them.
    imageStore.delete(this.keyFor(1));
    imageStore.delete(this.keyFor(2));
  }
  
}
