/*
 * Fetches the SDK's server configuration over HTTP, applies it to the ConfigManager singleton and
 * caches the raw JSON in the default SharedPreferences under "data". When the request fails or
 * returns a non-200 status, the cached copy is applied instead. Both loadConfiguration and
 * loadFromLocalCache finish with detectCountry. That step picks a country code from the last known
 * location, then the default locale, then "US". It stores in ConfigManager.countryAvailable
 * whether that code is in the configured country list.
 */
package com.elrario.sdk.config;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

import com.elrario.sdk.audio.AudioUtils;

public final class ConfigLoader {

	/**
	 * Url of the server (minus client and version)
	 */
	private String serverUrl = "";

	/**
	 * The context is needed later for SharedPreferences and the location service, so it must stay
	 * valid for as long as the loader is used.
	 */
	public ConfigLoader(Context context, String serverUrl) {
		this.serverUrl = serverUrl;
		this.context = context;
	}

	/** Android context */
	private Context context = null;

	/** Loads server configuration from the web */
	public boolean loadConfiguration() {
		boolean configurationLoaded = false;
		String credentials = "CONFIG_USER:CONFIG_PASSWORD";
		// NO_WRAP keeps the Base64 text free of line breaks, which would otherwise corrupt the
		// header value.
		String base64EncodedCredentials = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
		HttpClient httpClient = new DefaultHttpClient();
		// The URL is serverUrl/prefix/suffix. For example, base S with prefix P and suffix Q gives
		// S/P/Q. The developer key parts must be set in ConfigManager first, or StringBuilder
		// appends the text "null".
		HttpGet httpGet = new HttpGet(new StringBuilder(String.valueOf(serverUrl)).append("/").append(ConfigManager.getInstance().developerKeyPrefix).append("/").append(ConfigManager.getInstance().developerKeySuffix).toString());
		httpGet.addHeader("Authorization", base64EncodedCredentials);
		String message = "Requesting: " + httpGet.getURI();
		if (ConfigManager.getInstance().isVerboseLogging())
			Log.i("ConfigLoader", message);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				httpResponse.getEntity().writeTo(stream);
				stream.close();
				// applyConfig runs before the body is saved. If it throws, control jumps to the
				// catch below, so an unparsable response is never cached and the method returns
				// false.
				String result = stream.toString();
				// save on application 
				ConfigManager.getInstance().applyConfig(result);
				// Save to local
				ConfigManager.getInstance();
				// commit writes synchronously, so the cache is on disk before the method returns.
				PreferenceManager.getDefaultSharedPreferences(context).edit().putString("data", result).commit();
				configurationLoaded = true;
			} else {
				// Closing the content stream of a non-200 response releases the connection before
				// the cached configuration is tried.
				InputStream stream = httpResponse.getEntity().getContent();
				stream.close();
				// load locally saved response on local
				try {
					ConfigManager.getInstance();
					// If nothing was ever cached, null reaches applyConfig. Any exception from
					// this fallback is only logged.
					String savedConfig = PreferenceManager.getDefaultSharedPreferences(context).getString("data", null);
					ConfigManager.getInstance().applyConfig(savedConfig);
				} catch (Exception e) {
					AudioUtils.logError(this, "", e);
				}
			}
		} catch (Exception e) {
			// print error message
			AudioUtils.logError(this, "", e);
			// load locally saved response on local
			try {
				ConfigManager.getInstance();
				String result = PreferenceManager.getDefaultSharedPreferences(context).getString("data", null);
				ConfigManager.getInstance().applyConfig(result);
			} catch (Exception e1) {
				AudioUtils.logError(this, "", e1);
			}
		} finally {
			// Runs on every path, including failures, so the client's connections are always
			// released.
			httpClient.getConnectionManager().shutdown();
		}
		// update with country detection
		detectCountry();
		if (!configurationLoaded) {
			if (ConfigManager.getInstance().isLogEnabled()) {
				Log.e("ElrarioSDK", "Unable to load configuration, check your SDK Key.");
			}
		} else {
			if (ConfigManager.getInstance().isVerboseLogging()) {
				try {
					ConfigManager.getInstance();
					// Under verbose logging, the stored copy is read back and logged, rather than
					// the response string.
					String result = PreferenceManager.getDefaultSharedPreferences(context).getString("data", null);
					if (ConfigManager.getInstance().isLogEnabled()) {
						Log.i("ElrarioSDK", result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return configurationLoaded;
	}

	/**
	 * Loads the configuration from the locally saved item
	 * @throws JSONException
	 */
	public void loadFromLocalCache() throws JSONException {
		ConfigManager.getInstance();
		String result = PreferenceManager.getDefaultSharedPreferences(context).getString("data", null);
		// Unlike loadConfiguration, a JSONException here propagates to the caller, and
		// detectCountry is then skipped.
		ConfigManager.getInstance().applyConfig(result);
		detectCountry();
	}

	/** Detects country and updates configuration manager */
	private void detectCountry() {
		String countryCode = null;
		// * detect location
		try {
			LocationManager locService = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Passing false lets the best provider be a disabled one, so the location can be null.
			// A missing location permission throws here and is caught by the outer handler.
			Location location = locService.getLastKnownLocation(locService.getBestProvider(new Criteria(), false));
			if (location != null) {
				Geocoder geocoder = new Geocoder(context);
				try {
					// The coordinates are stored before geocoding, so they are kept even when the
					// geocoder throws IOException.
					ConfigManager.getInstance().latitude = location.getLatitude();
					ConfigManager.getInstance().longitude = location.getLongitude();
					List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (null != addresses && addresses.size() > 0) {
						countryCode = addresses.get(0).getCountryCode();
						if (null != countryCode) {
							String message = "Found country: " + countryCode;
							if (ConfigManager.getInstance().isVerboseLogging())
								Log.i("ConfigLoader", message);
						}
					}
				} catch (IOException e) {
					AudioUtils.logError(this, "", e);
				}
			}
		} catch (Throwable e) {
			AudioUtils.logError(this, "", e);
		}
		// by locale
		if (null == countryCode) {
			// getCountry returns an empty string when the locale has no country, for example a
			// bare "en". That case falls through to the forced "US".
			countryCode = Locale.getDefault().getCountry();
			if (null != countryCode && countryCode.length() > 0) {
				String message = "Using Locale: " + countryCode;
				if (ConfigManager.getInstance().isVerboseLogging())
					Log.i("ConfigLoader", message);
			} else {
				//force it
				countryCode = "US";
				String message = "Forcing default: " + countryCode;
				if (ConfigManager.getInstance().isVerboseLogging())
					Log.i("ConfigLoader", message);
			}
		}
		// set if available
		ConfigManager.getInstance().countryAvailable = isCountryAvailable(countryCode);
	}

	private static boolean isCountryAvailable(String countryCode) {
		boolean countryAvailable = false;
		String[] countries = AudioUtils.splitTokens(ConfigManager.getInstance().countries, ",");
		for (String country : countries) {
			// The match is exact and case-sensitive, so "us" does not match "US".
			if (country.equals(countryCode)) {
				// found
				String message = "Found Location " + countryCode;
				if (ConfigManager.getInstance().isLogEnabled())
					Log.i("ConfigLoader", message);
				countryAvailable = true;
				break;
			}
		}
		return countryAvailable;
	}

}
