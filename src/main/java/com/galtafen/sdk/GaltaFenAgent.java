package com.galtafen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;


/**
 * <p>
 * The main entry point for working with offerwall.
 * </p>
 * 
 * <p> To use the GaltaFen SDK: </p>
 * <pre>
 * {@code
 * GaltaFenEventListener eventListener;
 * GaltaFenAgent agent;
 * ...
 * String appId = "<YourAppID>";
 * String appToken = "<YourAppToken>";
 * String clientId = "<YourClientID>";
 * String itemId = "<YourPluginName>";
 * 
 * public void onCreate(Bundle b) {
 *     ...
 *     eventListener = new GaltaFenEventListener {
 *     		@Override
 *     		public void onStarted() {
 *     			// Agent started
 *     		}
 *          ...
 *     };
 *     agent = new GaltaFenAgent(this, appId, appToken, clientId, itemId, eventListener);
 *     ...
 * }
 * 
 * public void onResume() {
 *     agent.start();
 * }
 * 
 * public void onPause() {
 *     agent.stop();
 * }
 * }
 * </pre>
 * 
 * </p>
 * 
 */
public final class GaltaFenAgent {

	/** Offer popup type */
	public enum PopupType {
		/** App install popup ads */
		APP_INSTALLs(GaltaFenConfig.PREFS_POPUP_APPS_CACHE, "mpopup", 4),
		/** Video/TV popup ads */
		VIDEOs(GaltaFenConfig.PREFS_POPUP_VIDEO_CACHE, "vpopup", 19);
		
		final String prefKey;
		final String style;
		final int focusCategory;
		
		PopupType(String prefKey, String style, int focusCategory) {
			this.prefKey = prefKey;
			this.style = style;
			this.focusCategory = focusCategory;
		}
	}
	
	private static final String SDK_VERSION = "Android-4.0.1";
	private static String PLUGIN_VERSION_PREFIX = "";
	
	private static final String CONFIG_THREAD_KEY = "CONFIG_THREAD_KEY";
	private static final String GET_POINTS_THREAD_KEY = "GET_POINTS_THREAD_KEY";

	static final String TAG = GaltaFenAgent.class.getSimpleName();
	boolean verbose = true;

	static GaltaFenEventListener eventListener;
	String uuid;
	private boolean started = false;
	Activity activity;
	String appId;
	String clientId;
	private String itemId;
	private String secretKey;
	private String customParams;
	private PopupType popupContent = PopupType.VIDEOs;

	private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

	Handler handler = new Handler();
	
	private WebView externalWebView;
	private HashMap<String, Thread> threads = new HashMap<String, Thread>();
	private Timer reloadsScheduler;
	
	/**
	 * Constructor
	 * @param activity the activity of the agent (required)
	 * @param appId is the Application Id for this application on GaltaFen service (required)
	 * @param secretKey is the secret key used for server-to-server communication (required)
	 * @param clientId is the plugin Client Id on GaltaFen service (optional)
	 * @param itemId is a parameter to identify the application or plugin version (optional)
	 * @param eventListener the callbacks you want to receive after the agent functions are complete (required)
	 */
	public GaltaFenAgent(Activity activity,
						 String appId,
						 String secretKey,			
						 String clientId,
						 String itemId,
						 GaltaFenEventListener eventListener) {
		
		if (activity == null ||
				appId == null || appId.length() == 0 ||
				secretKey == null || secretKey.length() == 0 ||
				eventListener == null) {
			throw new NullPointerException("Not all mandatory values passed");
		}
		
		this.activity = activity;
		this.appId = appId;
		this.secretKey = secretKey;
		
		uuid = GaltaFenUtils.getDeviceId(activity);
		this.clientId = (clientId != null && clientId.length() > 0) ? clientId : uuid;
		this.itemId = extractItemId(itemId);
		GaltaFenAgent.eventListener = eventListener;
	}
	
	/**
	 * Starts or resumes GaltaFen offerwall operation
	 * <p> Should be called in every {@code Activity}'s {@link Activity#onResume()} callback</p>
	 */
	public void start() {
		if (started) return;
		if (verbose) Log.v(TAG, "Starting the agent..");
		started = true;
		
		registerPrefsListener();
		
		resetCache(GaltaFenConfig.PREFS_OFFERS_CACHE);
		resetCache(GaltaFenConfig.PREFS_POPUP_APPS_CACHE);
		resetCache(GaltaFenConfig.PREFS_POPUP_VIDEO_CACHE);

		startRemoteConfigLoading();
		
		eventListener.onStarted();
	}
	
	/**
	 * Pauses GaltaFen operation
	 * <p> Should be called in every {@code Activity}'s {@link Activity#onPause()} callback</p>
	 */
	public void stop() {
		if (!started) return;
		if (verbose) Log.v(TAG, "Stopping the agent..");
		started = false;
		
		unregisterPrefsListener();
		unscheduleReloads();
		
		for (Thread thread : threads.values()) {
			if (thread.isAlive()) {
				if (verbose) Log.v(TAG, "stopping thread-id" + thread.getId());
				thread.interrupt();
			}
		}
		threads.clear();
		
		if (verbose) Log.v(TAG, "..Done");
		
		eventListener.onStopped();
	}
	
	/**
	 * Is the agent started
	 * @return true if the agent was started and {@link #stop() stop()} was not called yet. 
	 */
	public boolean isStarted() {
		return started;
	}

	private String extractItemId(String itemId) {
		if (itemId == null || !itemId.startsWith("PLUGIN=")) return itemId;
		
		int start = "PLUGIN=".length();
		int end = itemId.indexOf(";");
		if (end < 0) return itemId;
		PLUGIN_VERSION_PREFIX = itemId.substring(start, end) + "-";
		
		String result = itemId.substring(end + 1);
				
		return (result.length() > 0) ? result : null;
	}
	
	private void startRemoteConfigLoading() {
		if (isThreadStarted(CONFIG_THREAD_KEY)) return;

		Thread configThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String url = String.format(GaltaFenConfig.CONFIG_URL, appId, clientId, uuid, getSdkVersion());
					String result = GaltaFenUtils.executeHttpGet(activity, url, verbose, true);
					if (verbose) Log.v(TAG, "Configuration: " + result);
										
					GaltaFenConfig.fromJson((JSONObject) new JSONTokener(result).nextValue());
					if (verbose) Log.v(TAG, "Remote configuration successfully read and parsed");					
				} catch (Exception e) {
					if (verbose) Log.e(TAG, "Remote configuration couldn't be processed: " + e.toString());
				}
				
				final int reloadInterval = GaltaFenConfig.RELOAD_INTERVAL.get();
				if (reloadInterval != 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (started) scheduleReloads(reloadInterval);
						}
					});
				}
			}
		});
		
		threads.put(CONFIG_THREAD_KEY, configThread);
		configThread.start();
	}
	
	final void scheduleReloads(final int reloadInterval) {
		if (verbose) Log.v(TAG, "Interval for background reloads: " + reloadInterval + " ms");
		
		unscheduleReloads();
		reloadsScheduler = new Timer();
		reloadsScheduler.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						startPreload(GaltaFenConfig.PREFS_OFFERS_CACHE);
						startPreload(GaltaFenConfig.PREFS_POPUP_APPS_CACHE);
						startPreload(GaltaFenConfig.PREFS_POPUP_VIDEO_CACHE);
					}
				});
			}
		}, reloadInterval, reloadInterval);
	}

	private void unscheduleReloads() {
		if (reloadsScheduler == null) return;
		
		reloadsScheduler.cancel();
		reloadsScheduler.purge();
	}
	
	final void startPreload(String prefKey) {
		String urlString = urlOf(prefKey);
		
		preloadHtml(urlString, prefKey);
	}
	
	private String urlOf(String prefKey) {
		String urlString;
		
		if (prefKey.equals(GaltaFenConfig.PREFS_OFFERS_CACHE)) { 
			urlString = GaltaFenUtils.generateOffersUrl(activity, appId, clientId, itemId, uuid, customParams);
		} else if (prefKey.equals(GaltaFenConfig.PREFS_POPUP_VIDEO_CACHE)) {
			urlString = GaltaFenUtils.generatePopupOfferUrl(activity, appId, clientId, itemId, uuid, customParams, PopupType.VIDEOs);
		} else if (prefKey.equals(GaltaFenConfig.PREFS_POPUP_APPS_CACHE)) {
			urlString = GaltaFenUtils.generatePopupOfferUrl(activity, appId, clientId, itemId, uuid, customParams, PopupType.APP_INSTALLs);
		} else {
			throw new RuntimeException("Internal error in urlOf("+prefKey+")");
		}

		return urlString;
	}

	/**
	 * Sets the trace logging status
	 * <p> Normally, trace logging should be disabled in production deployment for optimized performance</p>
	 * @param status new trace logging status
	 */
	public void setVerbose(boolean status) {
		verbose = status;
	}
	
	/**
	 * Sets the custom parameters of the current user that is sent to GaltaFen service 
	 * @param customParams user parameters (something like "param1=value1&param2=value2")
	 */
	public void setCustomParams(String customParams) {
		this.customParams = customParams;
	}
	
	private boolean verifyAgentStarted() {
		if (!started) {
			if (!eventListener.onError(GaltaFenEventListener.Error.API_ERROR_AGENT_NOT_STARTED)) {
				throw new RuntimeException(GaltaFenEventListener.Error.API_ERROR_AGENT_NOT_STARTED.toString());
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sets external webView to be used for offer pages
	 * 
	 * <br> This form of displaying offer pages is distracting to the user since there is no straightforward return to the app. 
	 * Use it only if it is obvious (and desirable) to your users.
	 * <br> Make sure you know the implications when using external WebView, for example state management, javascript parties and WebView tweaks
	 * <br> GaltaFen SDK tries to compensate for applying some known WebView tweaks to the passed component
	 * But still there are many parameters that can't be fixed using the SDK only and should be taken care of using the other API params
	 * <br> Using external WebView means that some functions of the offerwall will not work properly 
	 * so it is recommended to rely on the provided default implementation.
	 * 
	 * @param externalWebView external WebView to be used instead of default one
	 * @param webViewClient WebViewClient (can be null). 
	 * Make all possible efforts to make sure the passed WebViewClient doesn't oevrwrite the functionality of the passed WebView 
	 * tweaked by the agent, or it will result in undefined agent behavior.
	 * @param progressBar ProgressBar component to use with the passed WebView
	 */
	public void setWebView(WebView externalWebView, WebViewClient webViewClient, ProgressBar progressBar) {
		if (externalWebView == null) {
			throw new NullPointerException("Not all mandatory values passed");
		}
		
		this.externalWebView = externalWebView;
		GaltaFenWebViewTweak.tweak(externalWebView, webViewClient, progressBar, null, verbose, true);
	}
	
	/**
	 * Displays offerwall content
	 * <br> Standard offerwall rendering is an activity that is 
	 * launched on top of the current activity and uses full screen size.
	 * <br> When an external WebView is set, the offers page is loaded into it instead.
	 */
	public void showOffers() {
		if (!verifyAgentStarted()) return;
		
		if (externalWebView == null) {
			if (!GaltaFenUtils.checkInternetAccess(activity)) {
				eventListener.onError(GaltaFenEventListener.Error.API_ERROR_NO_INTERNET_CONNECTION);
				return;
			}
			
			resetCache(GaltaFenConfig.PREFS_OFFERS_CACHE);

			Intent offersActivity = new Intent(activity, OffersActivity.class);
			offersActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			offersActivity.putExtra(GaltaFenConfig.EXTRA_VERBOSE, verbose);
			
			activity.startActivity(offersActivity);
		} else {
			String offersURL = GaltaFenUtils.generateOffersUrl(activity, appId, clientId, itemId, uuid, customParams);
			
			externalWebView.loadUrl(offersURL);
		}
	}
	
	/**
	 * Displays popup content using default size
	 * <br> This is equivalent to calling {@link #showPopup(Rect)} with null param
	 */
	public void showPopup() {
		showPopup(null);
	}
	
	/**
	 * Displays popup content using custom size template
	 * 
	 * @param suggestedMargins a Rect to describe preferred margins of the layout that popup expected to fit inside. 
	 * The top and left are describing the left-top corner for placing popup. 
	 * The right and bottom are describing the width and height of popup rectangle.
	 * Default values can be retrieved by passing null to this method. 
	 */
	public void showPopup(Rect suggestedMargins) {
		if (!verifyAgentStarted()) return;
		
		if (!GaltaFenUtils.checkInternetAccess(activity)) {
			eventListener.onError(GaltaFenEventListener.Error.API_ERROR_NO_INTERNET_CONNECTION);
			return;
		}
		
		resetCache(popupContent.prefKey);

		if (verbose) Log.v(TAG, "Suggested Margins: " + (suggestedMargins != null ? suggestedMargins.toString() : "N/A"));
			
		Intent popupActivity = new Intent(activity, PopupActivity.class);
		popupActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		popupActivity.putExtra(GaltaFenConfig.EXTRA_PREF_KEY, new String(popupContent.prefKey));
		popupActivity.putExtra(GaltaFenConfig.EXTRA_MARGINS, suggestedMargins);
		popupActivity.putExtra(GaltaFenConfig.EXTRA_VERBOSE, verbose);
			
		activity.startActivity(popupActivity);
	}
	
	/**
	 * Sets popup type
	 * 
	 * @param popupType {@link PopupType#APP_INSTALLs App Install} or {@link PopupType#VIDEOs Video} popup types
	 */
	public void setPopupContent(PopupType popupType) {
		popupContent = popupType;
	}
	
	/**
	 * Queries points from GaltaFen server
	 * <br> Result can be received from {@link GaltaFenEventListener#onReceivePoints(String)}
	 */
	public void queryPoints() {
		if (isThreadStarted(GET_POINTS_THREAD_KEY)) return;
		if (!verifyAgentStarted()) return;
		
		if (!GaltaFenUtils.checkInternetAccess(activity)) {
			eventListener.onError(GaltaFenEventListener.Error.API_ERROR_NO_INTERNET_CONNECTION);
			return;
		}

		PointsGetter pointsGetter = new PointsGetter(clientId, appId, secretKey, customParams, uuid, verbose, activity, eventListener, handler);
		
		threads.put(GET_POINTS_THREAD_KEY, pointsGetter);
		pointsGetter.start();
	}

	private boolean isThreadStarted(String threadKey) {
		if (threads.containsKey(threadKey)) {
			if (threads.get(threadKey).isAlive()) {
				return true;
			} else {
				threads.remove(threadKey);
			}
		}
		return false;
	}
	
	private void resetCache(String prefKey) {
		final SharedPreferences prefs = activity.getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE);
		
		String page = prefs.getString(prefKey, null);
		
		if (page == null) {
			startPreload(prefKey);
			return;
		}
		
		long cacheTime = prefs.getLong(prefKey + "_ts", 0);
		
		boolean expired = System.currentTimeMillis() > cacheTime + GaltaFenConfig.CACHE_INVALIDITY.get();

		if (expired) {
			if (verbose) Log.v(TAG, "Invalidating " + prefKey);
			prefs.edit().remove(prefKey).commit();
		} else {
			if (verbose) Log.v(TAG, "Using previously cached content for " + prefKey);
		}
	}
	
	private void preloadHtml(final String url, final String prefKey) {
		if (isThreadStarted(prefKey)) return;
		
		if (verbose) Log.v(TAG, "Preloading " + prefKey + " from " + url);
		
		Thread preloadThread = new Thread(new Runnable() {
			
			@Override
			public void run() {

				String page;

				try {
					page = GaltaFenUtils.executeHttpGet(activity, url, verbose, true);
					if (verbose) Log.v(TAG, "Successfully preloaded " + prefKey);
					SharedPreferences prefs = activity.getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE);
					prefs.edit()
							.putString(prefKey, page)
							.putLong(prefKey + "_ts", System.currentTimeMillis())
							.commit();
				} catch (Exception e) {
					if (verbose) Log.e(TAG, "Network error: " + e.toString());
				}
				
			}
		});
		
		threads.put(prefKey, preloadThread);
		preloadThread.start();
	}

	private void registerPrefsListener() {
		if (prefsListener == null) {
			prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					if (!(key.equals(GaltaFenConfig.PREFS_OFFERS_CACHE) ||
							key.equals(GaltaFenConfig.PREFS_POPUP_APPS_CACHE) ||
							key.equals(GaltaFenConfig.PREFS_POPUP_VIDEO_CACHE))) return;
					
					String html = sharedPreferences.getString(key, null);
					if (html != null) return;
				
					startPreload(key);
				}
			};
		}
		
		SharedPreferences sharedPreferences = activity.getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE);
		sharedPreferences.registerOnSharedPreferenceChangeListener(prefsListener);
		
	}
	
	private void unregisterPrefsListener() {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(GaltaFenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE);
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(prefsListener);
	}
	
	/**
	 * @return current SDK version
	 */
	public static String getSdkVersion() {
		return PLUGIN_VERSION_PREFIX + SDK_VERSION;
	}
	
	/** @return application Id provided in SDK constructor */
	public String getAppId() {
		return appId;
	}

	/** @return client Id provided in SDK constructor (or defaulted to uuid) */
	public String getClientId() {
		return clientId;
	}
	
	/** @return Item Id provided in SDK constructor */
	public String getItemId() {
		return itemId;
	}
	
	/** @return device Id */
	public String getUuid() {
		return uuid;
	}
	
	/** @return custom parameters string provided by user */
	public String getCustomParams() {
		return customParams;
	}
	
	private String countURLOf(String prefKey) {
		String urlString;
		
		if (prefKey.equals(GaltaFenConfig.PREFS_OFFERS_CACHE)) { 
			urlString = GaltaFenUtils.generateOffersCountUrl(activity, appId, clientId, itemId, uuid, customParams);
		} else if (prefKey.equals(GaltaFenConfig.PREFS_POPUP_VIDEO_CACHE)) {
			urlString = GaltaFenUtils.generatePopupCountUrl(activity, appId, clientId, itemId, uuid, customParams, PopupType.VIDEOs);
		} else if (prefKey.equals(GaltaFenConfig.PREFS_POPUP_APPS_CACHE)) {
			urlString = GaltaFenUtils.generatePopupCountUrl(activity, appId, clientId, itemId, uuid, customParams, PopupType.APP_INSTALLs);
		} else {
			throw new RuntimeException("Internal error in countURLOf("+prefKey+")");
		}

		return urlString;
	}

	/**
	 * Queries offers count to be presented using the fetched offers page
	 * <br> Result can be received from {@link GaltaFenEventListener#onOffersCount(int)}
	 */
	public void queryOffersCount() {
		requestCount(GaltaFenConfig.PREFS_OFFERS_CACHE);
	}

	/**
	 * Queries pop-up offers count to be presented using the fetched pop-up offer page
	 * <br> Result can be received from {@link GaltaFenEventListener#onPopupCount(int, PopupType)}
	 */
	public void queryPopupCount() {
		String prefKey;
		
		if (popupContent == PopupType.APP_INSTALLs) {
			prefKey = GaltaFenConfig.PREFS_POPUP_APPS_CACHE;			
		} else if (popupContent == PopupType.VIDEOs) {
			prefKey = GaltaFenConfig.PREFS_POPUP_VIDEO_CACHE;
		} else {
			throw new RuntimeException("Internal error in getPopupCount("+popupContent+")");
		}

		requestCount(prefKey);
	}
	
	private void requestCount(final String prefKey) {
		if (isThreadStarted(prefKey + "_count")) return;
		if (!verifyAgentStarted()) return;
		
		if (!GaltaFenUtils.checkInternetAccess(activity)) {
			eventListener.onError(GaltaFenEventListener.Error.API_ERROR_NO_INTERNET_CONNECTION);
			return;
		}

		final String countUrl = countURLOf(prefKey);
				
		if (verbose) Log.v(TAG, "Counting..." + countUrl);
		
		Thread countingThread = new Thread(new Runnable() {
			
			@Override
			public void run() {

				if ("None".equals(GaltaFenUtils.getNetworkType(activity))) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!eventListener.onError(GaltaFenEventListener.Error.API_ERROR_NO_INTERNET_CONNECTION)) {
								throw new RuntimeException(GaltaFenEventListener.Error.API_ERROR_NO_INTERNET_CONNECTION.toString());
							}
						}
					});
					return;
				}

				int count;
				String response;
				
				try {
					response = GaltaFenUtils.executeHttpGet(activity, countUrl, verbose, false);
					JSONObject jObj = (JSONObject) new JSONTokener(response).nextValue();
					if (verbose) Log.v(TAG, "Counted: " + prefKey);
					count = jObj.getInt("count");
				} catch (Exception e) {
					if (verbose) Log.e(TAG, "Network error: " + e.toString());
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!eventListener.onError(GaltaFenEventListener.Error.API_ERROR_SERVER)) {
								throw new RuntimeException(GaltaFenEventListener.Error.API_ERROR_SERVER.toString());
							}
						}
					});
					return;
				}
				
				final int offerCount = count;
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifiyCountByType(prefKey, offerCount);							
					}
				});

			}
		});
		
		threads.put(prefKey + "_count", countingThread);
		countingThread.start();
	}

	final void notifiyCountByType(String prefKey, int count) {
		if (prefKey.equalsIgnoreCase(GaltaFenConfig.PREFS_OFFERS_CACHE)) {
			eventListener.onOffersCount(count);
		} else if (prefKey.equalsIgnoreCase(GaltaFenConfig.PREFS_POPUP_APPS_CACHE)) {
			eventListener.onPopupCount(count, PopupType.APP_INSTALLs);
		} else if (prefKey.equalsIgnoreCase(GaltaFenConfig.PREFS_POPUP_VIDEO_CACHE)) {
			eventListener.onPopupCount(count, PopupType.VIDEOs);
		}
	}

}
