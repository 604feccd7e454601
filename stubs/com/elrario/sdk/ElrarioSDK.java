// Stand-in for the Elrario TV/music audio-matching SDK, which can't be had. There is no recognizer here: a matching
// run, in the foreground or as background auto discovery, starts and then ends with NO_MATCH (NO_AUDIO_PERMISSION
// without RECORD_AUDIO). Foreground results go to the ElrarioCallback on the main thread, background ones to the app's
// AutoReceiver.
package com.elrario.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.elrario.sdk.config.ConfigManager;

public class ElrarioSDK {
	private static ElrarioSDK instance;
	private Handler handler;
	private Context context;
	private ElrarioCallback callback;
	private boolean matching;

	private final Runnable finishMatching = new Runnable() {
		@Override
		public void run() {
			matching = false;
			callback.onFailure(failure(context));
		}
	};

	public static ElrarioSDK getInstance() {
		if (instance == null) {
			instance = new ElrarioSDK();
		}
		return instance;
	}

	public void init(Context context, String appToken) {
		this.context = context.getApplicationContext();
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

	public void startMatching(ElrarioCallback callback, boolean tv) {
		cancelMatching();
		this.callback = callback;
		matching = true;
		callback.onStartMatching();
		handler = new Handler(Looper.getMainLooper());
		handler.post(finishMatching);
	}

	public void cancelMatching() {
		if (handler != null) {
			handler.removeCallbacks(finishMatching);
		}
		matching = false;
	}

	public static void startAutoDiscovery(Context context) {
		context.sendBroadcast(AutoReceiver.event(context, "state").putExtra("on", true));
		context.sendBroadcast(AutoReceiver.event(context, "start"));
		context.sendBroadcast(AutoReceiver.event(context, "failure").putExtra("failure", failure(context).name()));
	}

	public static void stopAutoDiscovery(Context context) {
		context.sendBroadcast(AutoReceiver.event(context, "state").putExtra("on", false));
	}

	private static FailureType failure(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
				? FailureType.NO_MATCH : FailureType.NO_AUDIO_PERMISSION;
	}
}
