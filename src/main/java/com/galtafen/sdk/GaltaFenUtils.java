/*
 * Builds offer-request URLs, runs HTTP GETs tagged with device and network details, produces a
 * persistent per-device ID, and shows simple alert dialogs. executeHttpGet calls getNetworkType
 * and getDeviceType to append query parameters to every request, and can retry with a growing
 * delay. checkInternetAccess also relies on getNetworkType and reports a missing connection
 * through the agent's event listener, falling back to a dialog. The URL builders stack:
 * generateOffersUrl makes the base query, and the popup and count variants append to it, each
 * leaving a trailing '&'. cachedId is shared state, read and written by getDeviceId under the
 * class lock.
 */
package com.galtafen.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class GaltaFenUtils {
    private static final String TAG = "GaltaFen";
    /**
     * Holds the device ID once getDeviceId has resolved it; null until then, which getDeviceId
     * treats as "not yet looked up".
     */
    static protected String cachedId;

    // Returns the MD5 digest of the string's bytes as lowercase hex.
    public static String md5(String string) {
            String md5sum;

            try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");  
                  messageDigest.update(string.getBytes());  
                  md5sum = toHexString(messageDigest.digest());
            } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    // A missing algorithm yields an empty string rather than null, so callers
                    // never get null from this method.
                    md5sum = "";
            }
            return md5sum;
    }
  
    private static String toHexString(byte[] bytes) {
          StringBuilder hexString = new StringBuilder();
          for (int i = 0; i < bytes.length; i++) {
             // Masking turns the signed byte into 0..255, and adding 0x100 forces three hex digits
             // so substring(1) keeps exactly two with any leading zero: byte 0x0A gives 266,
             // "10a", "0a"; byte -1 gives 511, "1ff", "ff".
             hexString.append(Integer.toString( (bytes[i] & 0xFF) + 0x100, 16).substring(1));  
          }  
          return hexString.toString();  
    }
    
    /**
     * Returns the body as UTF-8 text for any 2xx status, otherwise null; with exponential false it
     * makes one attempt, with true it retries until success or thread interruption.
     */
    static String executeHttpGet(Context ctx, String url, boolean verbose, boolean exponential) {
        String res=null;
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet();
 
        String fullUrl = url;
    	// Only '&' is added, so the url must already hold a query: "...?a=1" becomes
    	// "...?a=1&os=...".
    	if (!url.endsWith("&"))
    		fullUrl += "&";
    	String networkType = getNetworkType(ctx);
    	String os_ver = "" + Build.VERSION.SDK_INT;
    	String deviceType = getDeviceType(ctx);
    	fullUrl += String.format("os=%s&device_type=%s&network_type=%s", os_ver, deviceType, networkType);
    	
        try {
            request.setURI(new URI(fullUrl));
        } catch (URISyntaxException e) {
            client.getConnectionManager().shutdown();
            // sneakyThrow rethrows the original URISyntaxException itself; the throw keyword here
            // only satisfies the compiler.
            throw GaltaFenUtils.<RuntimeException>sneakyThrow(e);
        }
        HttpResponse response = null;
        int delay = 500;
        String errorStr = null;
        while (true) {
            try {
            	if (verbose)
            		Log.v(TAG, "Connecting " + fullUrl);
                response = client.execute(request);
                // Integer division groups every 2xx code, e.g. 204 / 100 = 2.
                if ((response.getStatusLine().getStatusCode() / 100) == 2) {
                    res = EntityUtils.toString(response.getEntity(), "UTF-8");
                    break;
                }
                // Draining a non-2xx body releases the connection so the same client can send the
                // retry.
                if (response.getEntity() != null)
                    response.getEntity().consumeContent();
            } catch (IOException e) {
                // Cleared so the log below prints this exception rather than a status code left
                // from an earlier attempt.
                response = null;
                errorStr = e.toString();
            }
            if ((response != null) && verbose) {
            	Log.e(TAG, "Connection error: " + response.getStatusLine().getStatusCode());
            } else if (verbose) {
            	Log.e(TAG, "Connection error: " + errorStr);
            }
            if (exponential) {
                try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					client.getConnectionManager().shutdown();
					throw GaltaFenUtils.<RuntimeException>sneakyThrow(e);
				}
                // The sleep uses the old delay, so waits run 500, 750, 1125, 1687, 2530, 3795,
                // 5692 ms, then 8538 is capped to 6000 for every later attempt.
                delay = (int)(delay *1.5f);
                if (delay >= 6000)
                    delay = 6000;
            } else {
                break;
            }
            // Without an interrupt the loop only ends on success, leaving res null when it stops
            // here.
            if (Thread.currentThread().isInterrupted())
                break;
        }
        client.getConnectionManager().shutdown();
        return res;
    }
    
    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * Looks in memory, then the stored "android_id" preference, then the platform ANDROID_ID
     * setting; a null setting or one fixed value is replaced by a random ID, which is stored so
     * later runs return it. Synchronization stops two first callers from storing different random
     * IDs.
     */
    static synchronized String getDeviceId(Context ctx) {
        if (null!=cachedId)
                return cachedId;
        SharedPreferences sp = ctx.getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE);
        String android_id = sp.getString("android_id", null);
        if (null!=android_id) {
            cachedId = android_id;
            return cachedId;
        }
        
        android_id = Settings.Secure.getString( ctx.getContentResolver(),  
                Settings.Secure.ANDROID_ID);
        if (null==android_id || "9774d56d682e549c".equals(android_id)) {
                Random rand = new Random();       
                // Long.toHexString drops leading zeros, so the ID is 1 to 16 lowercase hex digits.
                android_id = Long.toHexString(rand.nextLong());
        }
        cachedId = android_id;
        // commit writes synchronously, so the ID is on disk before it is returned.
        sp.edit().putString("android_id", cachedId).commit();
        return cachedId;
    }
    
    /**
     * Any exception from show() is printed and swallowed, so callers continue even when the dialog
     * cannot appear.
     */
    static void showMessageDialog(final Context ctx, final String title, final String message, DialogInterface.OnClickListener callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", callback);
        
        final AlertDialog dialog = builder.create();
        try {
                dialog.show();
        }
        catch (Exception e) {
                e.printStackTrace();
        }
}
    
/**
 * The OK button simply dismisses the dialog.
 */
static void showMessageDialog(final Context ctx, final String title, final String message) {
        showMessageDialog(ctx, title, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                }
        });
}
    
    /**
     * Values are appended unencoded except extUid; item and uuid are skipped when null, empty or
     * "0". Example: appId "7", ak "k", itemId "0", extUid "a b", options "x=1" gives prefix +
     * "app_id=7&client_id=k&uuid=a+b&UA=2&x=1&".
     */
    static String generateOffersUrl(Context ctx, String appId, String ak, String itemId, String extUid, String options){
        try {
                StringBuilder formedUrl = new StringBuilder();
                formedUrl.append(GaltaFenConfig.OFFERS_URL_PREFIX); // prefix
                formedUrl.append("app_id=").append(appId).append("&");
                formedUrl.append("client_id=").append(ak).append("&");
                if (null != itemId && itemId.length() > 0 && !itemId.equals("0"))
                    formedUrl.append("item=").append(itemId).append("&");
                if (null != extUid && extUid.length() > 0 && !extUid.equals("0"))
                    formedUrl.append("uuid=").append(URLEncoder.encode(extUid, "UTF-8")).append("&");
                formedUrl.append("UA=2&");
                if (null != options && options.length() > 0) {
            formedUrl.append(options);
            if (!options.endsWith("&"))
                formedUrl.append("&");
                }
                
                return formedUrl.toString();
        } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch only wraps a checked
                // exception.
                throw new RuntimeException(e);
        }
    }
    
    static String generatePopupOfferUrl(Context ctx, String appId, String ak, String itemId, String extUid, String options, GaltaFenAgent.PopupType type){
        String url = generateOffersUrl(ctx, appId, ak, itemId, extUid, options);
        StringBuilder formedUrl = new StringBuilder(url);
        // %d requires focusCategory to be an integer type, or String.format throws
        // IllegalFormatConversionException.
        formedUrl.append(String.format("style=%s&", type.style));
        formedUrl.append(String.format("focus_cat=%d&", type.focusCategory));
        return formedUrl.toString();
    }
    
    static String generateOffersCountUrl(Context ctx, String appId, String ak, String itemId, String extUid, String options){
        StringBuilder formedUrl = new StringBuilder(generateOffersUrl(ctx, appId, ak, itemId, extUid, options));
        // The count flag differs from the popup variant, which appends "count=1&" instead.
        formedUrl.append("count_all=1&");
        return formedUrl.toString();
    }
    
    static String generatePopupCountUrl(Context ctx, String appId, String ak, String itemId, String extUid, String options, GaltaFenAgent.PopupType type) {
        String url = generatePopupOfferUrl(ctx, appId, ak, itemId, extUid, options, type);
        StringBuilder formedUrl = new StringBuilder(url);
        formedUrl.append("count=1&");
        return formedUrl.toString();
    }
    
    /**
     * Follows the grammar Double.valueOf accepts: optional control or space padding, sign, NaN or
     * Infinity, decimals with optional exponent, hex floats with a binary exponent, and an
     * optional f/F/d/D suffix. For example " 1.5e3f " matches while "1,5" does not.
     */
    private static final Pattern DOUBLE_PATTERN = Pattern.compile("[\\x00-\\x20]*[+-]?(NaN|Infinity|((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)([eE][+-]?(\\p{Digit}+))?)|(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?)|(((0[xX](\\p{XDigit}+)(\\.)?)|(0[xX](\\p{XDigit}+)?(\\.)(\\p{XDigit}+)))[pP][+-]?(\\p{Digit}+)))[fFdD]?))[\\x00-\\x20]*");
    public static boolean isFloat(String value){
        return DOUBLE_PATTERN.matcher(value).matches();
    }
    
    public static boolean checkInternetAccess(Context ctx){
        String connectivity =  getNetworkType(ctx);
        boolean forSure = true;

        // "None" is what getNetworkType returns with no connected active network; the dialog
        // appears only when the listener's onError returns false.
        if ("None".equalsIgnoreCase(connectivity)) {
        	if (!GaltaFenAgent.eventListener.onError(GaltaFenEventListener.Error.API_ERROR_NO_INTERNET_CONNECTION)) {
        		showMessageDialog(ctx, "Internet connection error", "Please try again later");
        	}
            Log.e(TAG, "No internet connection");
            forSure = false;
        }

        return forSure;
    }
    
    /**
     * Returns "Wifi", "Mobile", "Other" for any other connected type, or "None" when nothing is
     * active and connected.
     */
    public static String getNetworkType(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);     
        String connType = "None";
        NetworkInfo nwInfo = cm.getActiveNetworkInfo();
        if (nwInfo!=null&&nwInfo.isConnected())
        {
            if(nwInfo != null && nwInfo.isConnected() && nwInfo.getType() == ConnectivityManager.TYPE_WIFI)
            connType = "Wifi";
            else if(nwInfo != null && nwInfo.isConnected() && nwInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            connType = "Mobile";
            else
                    connType = "Other";
        }

        return connType;
    }
    
    public static String getDeviceType(Context ctx) {
        String dt = "phone";
        
        int screenLayout = ctx.getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits; size constants rise from small to xlarge, so both
        // large and xlarge screens count as "tablet".
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE)
                dt = "tablet";

        return dt;
    }
}
