/*
 * Holds the SDK's shared settings as static holders: intent extra keys, preference keys, endpoint
 * strings, URL patterns, the preferences file name and cache timing. fromJson overwrites a setting
 * only when its key is present and non-null in the remote configuration object; other settings
 * keep their current values. Atomic holders let the configuration thread write values that other
 * threads then read.
 */
package com.galtafen.sdk;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class GaltaFenConfig {

	static final String LOG_TAG = "GaltaFen";

	static final String EXTRA_VERBOSE = "verbose";
	static final String EXTRA_PREF_KEY = "prefKey";
	static final String EXTRA_MARGINS = "margins";
	
	public static String CONFIG_URL = "http://mobile.galtafen.com/config?app_id=%s&client_id=%s&uuid=%s&sdk=%s&UA=2";
	static final String PREFS_OFFERS_CACHE = "offers_cache";
	static final String PREFS_POPUP_APPS_CACHE = "popup_apps_cache";
	static final String PREFS_POPUP_VIDEO_CACHE = "popup_video_cache";
	static final String PREFS_DEVICE_ID = "android_id";

	static AtomicReference<String> GET_POINTS_URL = new AtomicReference<String>("http://manage.galtafen.com/MobileAPI/GetPointsApi");
	static AtomicReference<String> OFFERS_URL_PREFIX = new AtomicReference<String>("http://offers.galtafen.com/show?");
	static AtomicReference<String> BASE_URL = new AtomicReference<String>("http://offers.galtafen.com/");
	/**
	 * Patterns for recognizing GaltaFen URLs and internal commands
	 */
	static AtomicReference<Pattern> INTERNAL_URL_PATTERN = new AtomicReference<Pattern>(Pattern.compile("http[:/\\w]{4,15}\\.tokenads\\.com/\\S+"));
	static AtomicReference<Pattern> INTERNAL_COMMAND_PATTERN = new AtomicReference<Pattern>(Pattern.compile("https?://\\$([\\w]+)/?"));

	static AtomicReference<String> PREFS_FILE = new AtomicReference<String>("galtafen.xml");
	/**
	 * Cache lifetime in milliseconds: 5 * 60 * 1000 = 300000. A page stored at time t counts as
	 * expired once the current time passes t + 300000.
	 */
	static AtomicInteger CACHE_INVALIDITY = new AtomicInteger(5 * 60 * 1000);	// 5 minutes
	/**
	 * Zero means no periodic reloads are scheduled. Any other value is used as both the first
	 * delay and the period, in milliseconds.
	 */
	static AtomicInteger RELOAD_INTERVAL = new AtomicInteger(0);	// no background reloads

	public static void fromJson(JSONObject json) {
		// A JSONException stops parsing at the failing key. Settings applied before it keep their
		// new values, and the ones after it are left unchanged.
		try {
			if (!json.isNull("GET_POINTS_URL")) {
				GET_POINTS_URL.set(json.getString("GET_POINTS_URL"));
			}
			if (!json.isNull("OFFERS_URL_PREFIX")) {
				OFFERS_URL_PREFIX.set(json.getString("OFFERS_URL_PREFIX"));
			}
			if (!json.isNull("BASE_URL")) {
				BASE_URL.set(json.getString("BASE_URL"));
			}
			if (!json.isNull("INTERNAL_URL_PATTERN")) {
				// Pattern.compile throws PatternSyntaxException on an invalid regex, and that
				// exception is not caught here.
				INTERNAL_URL_PATTERN.set(Pattern.compile(json.getString("INTERNAL_URL_PATTERN")));
			}
			if (!json.isNull("INTERNAL_COMMAND_PATTERN")) {
				INTERNAL_COMMAND_PATTERN.set(Pattern.compile(json.getString("INTERNAL_COMMAND_PATTERN")));
			}
			if (!json.isNull("PREFS_FILE")) {
				PREFS_FILE.set(json.getString("PREFS_FILE"));
			}
			if (!json.isNull("CACHE_INVALIDITY")) {
				CACHE_INVALIDITY.set(json.getInt("CACHE_INVALIDITY"));
			}
			if (!json.isNull("RELOAD_INTERVAL")) {
				RELOAD_INTERVAL.set(json.getInt("RELOAD_INTERVAL"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
