// Stand-in for the Elrario TV/music audio-matching SDK, which can't be had. init stores the app token as the developer
// key in the SDK's KeyStore and, on the SDK's worker thread, runs the SDK's own config.ConfigManager.init (device info,
// key split, config fetch from the setting elrario_config_url, country detection). There is no recognizer here: a
// matching run, in the foreground or as background auto discovery, starts on the worker after that config and ends
// with COUNTRY_NOT_AVAILABLE when the config's country check fails, NO_AUDIO_PERMISSION without RECORD_AUDIO, else it
// asks the config's TV server (foreground or background) what is on air now: a match (its JSON), or NO_MATCH when the
// server has none or can't be reached. Foreground results go to the ElrarioCallback on the main thread, background
// ones to the app's AutoReceiver.
package com.elrario.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.elrario.sdk.config.ConfigManager;
import com.elrario.sdk.security.KeyStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ElrarioSDK {
	private static ElrarioSDK instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Runs the config load, then each matching run, in order. */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private Context context;
	private boolean matching;
	/** Counts matching runs; a run reports only while it is the current one. */
	private int runs;

	public static ElrarioSDK getInstance() {
		if (instance == null) {
			instance = new ElrarioSDK();
		}
		return instance;
	}

	public void init(Context context, String appToken) {
		this.context = context.getApplicationContext();
		KeyStore keyStore = new KeyStore(this.context, "com.elrario.sdk", "CONFIG_USER:CONFIG_PASSWORD", true);
		keyStore.setValue("elrario.sdk.developer.key", appToken);
		final Context app = this.context;
		final ConfigManager config = ConfigManager.getInstance();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				config.init(app);
			}
		});
	}

	/** 1 debug, 666 verbose, anything else quiet. */
	public void setDebugLevel(int level) {
		ConfigManager.getInstance().setLogLevel(level);
	}

	/** The stand-in has no sandbox servers to switch to. */
	public void setSandboxMode(boolean sandbox) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		cancelMatching();
	}

	public boolean isMatching() {
		return matching;
	}

	public void startMatching(final ElrarioCallback callback, boolean tv) {
		cancelMatching();
		matching = true;
		final int run = runs;
		callback.onStartMatching();
		match(false, new Result() {
			@Override
			public void end(String json, FailureType failure) {
				if (run == runs) {
					matching = false;
					if (json != null) {
						callback.onMatch(json);
					} else {
						callback.onFailure(failure);
					}
				}
			}
		});
	}

	public void cancelMatching() {
		runs++;
		matching = false;
	}

	public static void startAutoDiscovery(final Context context) {
		getInstance().match(true, new Result() {
			@Override
			public void end(String json, FailureType failure) {
				context.sendBroadcast(AutoReceiver.event(context, "state").putExtra("on", true));
				context.sendBroadcast(AutoReceiver.event(context, "start"));
				context.sendBroadcast(json != null ? AutoReceiver.event(context, "match").putExtra("json", json)
						: AutoReceiver.event(context, "failure").putExtra("failure", failure.name()));
			}
		});
	}

	public static void stopAutoDiscovery(Context context) {
		context.sendBroadcast(AutoReceiver.event(context, "state").putExtra("on", false));
	}

	/** How a matching run ends: the match's JSON, or null and the failure. */
	private interface Result {
		void end(String json, FailureType failure);
	}

	/** Runs the checks and asks the TV server on the worker, once it has done what was queued before (the config); the
	 * result goes to the main thread. */
	private void match(final boolean background, final Result result) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				final FailureType failure = failure(context);
				final String json = failure == null ? onAir(background) : null;
				handler.post(new Runnable() {
					@Override
					public void run() {
						result.end(json, failure == null ? FailureType.NO_MATCH : failure);
					}
				});
			}
		});
	}

	/** The config's TV server's answer for the show on air now, or null for none. */
	private static String onAir(boolean background) {
		ConfigManager config = ConfigManager.getInstance();
		String server = background ? config.tvServerBackground + ":" + config.tvServerBackgroundPort
				: config.tvServerForeground + ":" + config.tvServerForegroundPort;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://" + server + "/sdk/elrario/tv").openConnection();
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK
					? new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next() : null;
		} catch (IOException e) {
			return null;
		}
	}

	private static FailureType failure(Context context) {
		if (!ConfigManager.getInstance().isLocationBypassed()) {
			return FailureType.COUNTRY_NOT_AVAILABLE;
		}
		return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
				? null : FailureType.NO_AUDIO_PERMISSION;
	}
}
