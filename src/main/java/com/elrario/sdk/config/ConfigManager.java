package com.elrario.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elrario.sdk.audio.AudioUtils;
import com.elrario.sdk.security.KeyDeriver;
import com.elrario.sdk.security.KeyStore;
import com.renlato.android.junowallet.R;

/** Configuration manager */
public final class ConfigManager {
	/**
	 * Created lazily by getInstance and by the other methods that need it for logging flags.
	 */
	private static ConfigManager instance;
	/** Android Device Information */
	private DeviceInfo deviceInfo;
	/** Primary key */
	public byte[] keyPrimary;
	/** Secondary Key */
	public byte[] keySecondary;
	/** Available countries*/
	public String countries = "US";
	/** sleep time in seconds for foreground recognition */
	public int foregroundSleep = 30;
	/** length of audio segments for TV, active */
	public int[] tvSegmentsActive = new int[]{4, 4, 0};
	/** length of audio segments for TV, passive */
	public int[] tvSegmentsPassive = new int[]{1, 16, 0};
	/** length of audio segments for MUSIC, active */
	public int[] musicSegmentsActive = new int[]{9, 6, 2};
	/** length of audio segments for MUSIC, passive */
	public int[] musicSegmentsPassive = new int[]{3, 6, 2};

	/** sleep time in seconds for passive background recognition */
	public int sleepBackgroundPassive = 180;
	/** sleep time in seconds for active background recognition */
	public int sleepBackgroundActive = 30;
	/** amount of active attempts in the background */
	public int activeAttempts = 10;

	/** dimension of queue in seconds for foreground */
	private int secondsQueueForeground = 6;
	/** TV Server host */
	public String tvServerBackground = "tv.example";
	/** TV Server port*/
	public int tvServerBackgroundPort = 9911;

	/** host for foreground TV recognition */
	public String tvServerForeground = "tv.example";
	/** port used for foreground TV recognition */
	public int tvServerForegroundPort = 9911;

	/** host for demo TV recognition */
	public String tvDemoServer = "tv.example";
	/** port used for demo TV recognition */
	public int tvDemoServerPort = 9911;

	/** host for background music recognition */
	public String musicServerBackground = "music.example";
	/** port used for background of Music recognition */
	public int musicServerBackgroundPort = 9999;

	/** host for foreground music recognition */
	public String musicServerForeground = "music.example";
	/** port used for foreground of Music recognition */
	public int musicServerForegroundPort = 9999;

	/** size of the background buffer */
	public int bufferBackground = 6;
	/** decibel threshold (for decibel detection) */
	public int decibelThreashold = 35;
	/** decibel duration detection */
	public int decibelDuration = 4;
	/** host of the logger server */
	public String loggerServer = "log.example";
	/** buffer size for music recognition */
	public int bufferSizeMusic = 6;
	/** buffer size for tv recognition */
	public int bufferSizeTv = 4;

	/** Last recorded longitude */
	@SuppressWarnings("unused")
	public double longitude = 0.0;
	/** Last recordered latitude */
	@SuppressWarnings("unused")
	public double latitude = 0.0;

	private String deviceKey = null;
	/** developer key part before the "-" */
	public String developerKeyPrefix = null;
	/** developer key part after the "-" */
	public String developerKeySuffix = null;
	public String developerKey = null;
	public boolean tvEnabled = false;
	public boolean musicEnabled = false;
	public boolean tvResult = false;
	private boolean tvBypassLocationCheck = false;
	public int typeResult = 0;
	private boolean logEnabled = true;
	private boolean verboseLogging = false;
	private boolean locationOverride = false;
	public boolean countryAvailable = false;
	private boolean configPending = false;
	private boolean errorOccurred = false;
	public int musicEnoughResults = 2;
	public boolean stopOnTvSuccess = true;
	public boolean stopOnMusicSuccess = true;
	public int backgroundMinIntervalMusic = 30;

	/**
	 * Modifies the configuration of the SDK according to the server configuration
	 * @param configuration JSON array of key/value pairs
	 * @throws JSONException
	 */
	public void applyConfig(String configuration) throws JSONException {
		if (instance == null) {
			instance = new ConfigManager();
		}
		if (instance.verboseLogging)
			Log.i("ConfigMgr", configuration);
		// Null or empty input changes no settings and sets errorOccurred. No shown code clears
		// that flag again, so it stays set for the life of this object.
		if ("".equals(configuration) || (configuration == null)) {
			errorOccurred = true;
		} else {
			// Each element must be an object with string "key" and "value", for example
			// [{"key":"countries_available","value":"US,CA"}]. Any other shape throws. When a key
			// repeats, the last one wins.
			JSONArray jsonArray = new JSONArray(configuration);
			Properties properties = new Properties();
			for (int index = 0; index < jsonArray.length(); index++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(index);
				String key = jsonObject.getString("key");
				String value = jsonObject.getString("value");
				properties.setProperty(key, value);
			}
			// An absent key keeps the current value, so a partial configuration overrides only the
			// keys it names.
			this.countries = properties.getProperty("countries_available", this.countries);
			this.tvSegmentsActive = AudioUtils.getIntArrayProperty(properties, "tv_segments_active", this.tvSegmentsActive);
			this.tvSegmentsPassive = AudioUtils.getIntArrayProperty(properties, "tv_segments_passive", this.tvSegmentsPassive);
			this.musicSegmentsActive = AudioUtils.getIntArrayProperty(properties, "music_segments_active", this.musicSegmentsActive);
			this.musicSegmentsPassive = AudioUtils.getIntArrayProperty(properties, "music_segments_passive", this.musicSegmentsPassive);
			this.musicEnoughResults = AudioUtils.getIntProperty(properties, "music_enough_results", this.musicEnoughResults);
			this.stopOnTvSuccess = AudioUtils.getBooleanProperty(properties, "stop_on_tv_success", this.stopOnTvSuccess);
			this.stopOnMusicSuccess = AudioUtils.getBooleanProperty(properties, "stop_on_music_success", this.stopOnMusicSuccess);
			foregroundSleep = AudioUtils.getIntProperty(properties, "sleep_foreground", foregroundSleep);
			sleepBackgroundPassive = AudioUtils.getIntProperty(properties, "sleep_background_passive", sleepBackgroundPassive);
			sleepBackgroundActive = AudioUtils.getIntProperty(properties, "sleep_background_active", sleepBackgroundActive);
			activeAttempts = AudioUtils.getIntProperty(properties, "active_attempts", activeAttempts);
			secondsQueueForeground = AudioUtils.getIntProperty(properties, "seconds_queue_foreground_manual", secondsQueueForeground);
			bufferBackground = AudioUtils.getIntProperty(properties, "buffer_background", bufferBackground);
			decibelThreashold = AudioUtils.getIntProperty(properties, "decibel_threashold", decibelThreashold);
			decibelDuration = AudioUtils.getIntProperty(properties, "decibel_duration", decibelDuration);
			// server background
			String tv_server_background = properties.getProperty("tv_server_background", "tv.example:9911");
			// The server value is "host:port", split at the first colon, so "tv.example:9911"
			// gives host "tv.example" and port 9911. A value without a colon or with a non-numeric
			// port throws a runtime exception, not JSONException, out of applyConfig. An absent
			// key restores the built-in default rather than keeping the current value.
			tvServerBackground = tv_server_background.substring(0, tv_server_background.indexOf(":"));
			tvServerBackgroundPort = Integer.parseInt(tv_server_background.substring(tv_server_background.indexOf(":") + 1));
			// demo server
			String tv_demo_server = properties.getProperty("tv_demo_server", "sandbox.example:9911");
			tvDemoServer = tv_demo_server.substring(0, tv_demo_server.indexOf(":"));
			tvDemoServerPort = Integer.parseInt(tv_demo_server.substring(tv_demo_server.indexOf(":") + 1));
			// server foreground
			String tv_server_foreground = properties.getProperty("tv_server_foreground", "tv.example:9911");
			tvServerForeground = tv_server_foreground.substring(0, tv_server_foreground.indexOf(":"));
			tvServerForegroundPort = Integer.parseInt(tv_server_foreground.substring(tv_server_foreground.indexOf(":") + 1));
			// music server background
			String music_server_background = properties.getProperty("music_server_background", "music.example:9999");
			musicServerBackground = music_server_background.substring(0, music_server_background.indexOf(":"));
			musicServerBackgroundPort = Integer.parseInt(music_server_background.substring(music_server_background.indexOf(":") + 1));
			// music server foreground
			String music_server_foreground = properties.getProperty("music_server_foreground", "music.example:9999");
			musicServerForeground = music_server_foreground.substring(0, music_server_foreground.indexOf(":"));
			musicServerForegroundPort = Integer.parseInt(music_server_foreground.substring(music_server_foreground.indexOf(":") + 1));
			// Logger server
			loggerServer = properties.getProperty("logger_server", loggerServer);
			// types of recognition
			tvEnabled = AudioUtils.getBooleanProperty(properties, "tv", true);
			musicEnabled = AudioUtils.getBooleanProperty(properties, "music", false);
			this.tvResult = AudioUtils.getBooleanProperty(properties, "tv_result", true);
			// Check if TV bypass flag is set
			tvBypassLocationCheck = AudioUtils.getBooleanProperty(properties, "tv_bypass_location_check", tvBypassLocationCheck);
			typeResult = AudioUtils.getIntProperty(properties, "type_result", 1);
			// audio Buffers
			bufferSizeMusic = AudioUtils.getIntProperty(properties, "music_buffer_size", bufferSizeMusic);
			bufferSizeTv = AudioUtils.getIntProperty(properties, "tv_buffer_size", bufferSizeTv);
			backgroundMinIntervalMusic = AudioUtils.getIntProperty(properties, "background_min_interval_music", backgroundMinIntervalMusic);
		}
	}

	/**
	 * Sets the log levels.
	 * 1 == DEBUG
	 * 666 == VERBOSE
	 * all other values not valid
	 */
	public void setLogLevel(int level) {
		// Both flags are cleared first, so any level other than 1 or 666 turns all logging off.
		// Level 666 implies level 1.
		logEnabled = false;
		verboseLogging = false;

		if (level == 1) {
			logEnabled = true;
		} else if (level == 666) {
			verboseLogging = true;
			logEnabled = true;
		}
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	public boolean isVerboseLogging() {
		return verboseLogging;
	}

	/**
	 * Returns the global object for DeviceInfo parameters of the current device
	 * @return DeviceInfo
	 */
	public DeviceInfo getDeviceInfo() {
		// Stays null until init has run. Callers get null along with a logged warning.
		if (deviceInfo == null) {
			if (instance == null) {
				instance = new ConfigManager();
			}
			if (instance.logEnabled)
				Log.e("ConfigMgr", "Warning! Device Info not initialized");
		}
		return deviceInfo;
	}

	public boolean hasError() {
		return errorOccurred;
	}

	/** Initialize the config manager
	 * @param context Activity (Context)
	 */
	public void init(Context context) {
		// init does the work once per process. developerKey is set only after the key splits
		// successfully, so a failed attempt leaves it null and the next init retries.
		if (developerKey != null) {
			if (instance == null) {
				instance = new ConfigManager();
			}
			if (instance.verboseLogging)
				Log.i("ConfigMgr", "Already loaded");
		} else {
			KeyStore keyStore = new KeyStore(context, "com.elrario.sdk", "CONFIG_USER:CONFIG_PASSWORD", true);
			String key = keyStore.getValue("elrario.sdk.developer.key");
			try {
				// The key is split at the first "-": "abc-123-x" gives prefix "abc" and suffix
				// "123-x". If there is no "-" or the key is null, an exception is thrown, caught
				// below, and the error flag is set.
				int delimiterIndex = key.indexOf("-");
				developerKeyPrefix = key.substring(0, delimiterIndex);
				developerKeySuffix = key.substring(delimiterIndex + 1);
				developerKey = key;
				final KeyDeriver keyDeriver = new KeyDeriver();
				keySecondary = keyDeriver.deriveSecondaryKey(developerKeyPrefix, developerKeySuffix);
				keyPrimary = keyDeriver.derivePrimaryKey(developerKeyPrefix, developerKeySuffix);
			} catch (Exception e) {
				AudioUtils.logError(this, "", e);
				errorOccurred = true;
			}
			// Built even when the key failed to parse, so getDeviceInfo works after any init.
			deviceInfo = new DeviceInfo(context);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			long lastModified = prefs.getLong("ConfigMgr.lastModified", 0);
			long now = System.currentTimeMillis();
			// The config server is the setting elrario_config_url (a junowallet_prefs value overrides the resource).
			ConfigLoader configLoader = new ConfigLoader(context, context.getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE).getString("elrario_config_url", context.getString(R.string.elrario_config_url)));
			// A server fetch happens when the last successful fetch is older than one hour
			// (60*60*1000 = 3,600,000 ms), after an error, or whenever verbose logging is on. On
			// first run lastModified is 0, so it always fetches.
			if (now > (lastModified + 60 * 60 * 1000) || errorOccurred || verboseLogging) {
				if (instance == null) {
					instance = new ConfigManager();
				}
				if (instance.verboseLogging)
					Log.i("ConfigMgr", "Loading from server");
				if (configLoader.loadConfiguration()) {
					// The timestamp advances only on a successful fetch, so failures retry on the
					// next init.
					prefs.edit().putLong("ConfigMgr.lastModified", now).commit();
				}

			} else {
				if (instance == null) {
					instance = new ConfigManager();
				}
				if (instance.verboseLogging)
					Log.i("ConfigMgr", "Loading from local");
				try {
					// A malformed cache throws and forces a server fetch below. An empty cache
					// does not throw.
					configLoader.loadFromLocalCache();
				} catch (Exception e) {
					if (instance == null) {
						instance = new ConfigManager();
					}
					if (instance.verboseLogging)
						Log.e("ConfigMgr", "Unable to load from local", e);
					// force reload
					if (configLoader.loadConfiguration()) {
						prefs.edit().putLong("ConfigMgr.lastModified", now).commit();
					}
				}
			}
			configPending = false;
		}
	}

	/**
	 * Allows recognition no matters what geopositioning
	 * @param locationOverride boolean
	 */
	public void setLocationOverride(boolean locationOverride) {
		this.locationOverride = locationOverride;
	}

	public boolean isLocationOverride() {
		return this.locationOverride;
	}

	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * TRUE if the geopositioning check is bypassed
	 * @return boolean
	 */
	public boolean isLocationBypassed() {
		// Any one of the three allows recognition regardless of the detected country.
		return countryAvailable || tvBypassLocationCheck || locationOverride;
	}

}
