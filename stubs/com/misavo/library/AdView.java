// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: the ad view. a(Map) loads the ad's
// configuration with the request properties (LR_*) through config.ConfigLoader, gets the adapter the configuration
// names from the SDK's own AdapterFactory and initializes it, which reports AdLoaded; a() starts it: AdStarted, then
// AdImpression; when its renderer has played the creative's duration it is stopped and reports AdStopped. A failed
// load, an unknown adapter or a renderer error comes as AdError. The adapter's events reach the listeners added here.
package com.misavo.library;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.misavo.library.adapter.AdAdapter;
import com.misavo.library.adapter.AdapterFactory;
import com.misavo.library.config.ConfigListener;
import com.misavo.library.config.ConfigLoader;
import com.misavo.library.event.Event;
import com.misavo.library.event.EventDispatcher;
import com.misavo.library.event.EventListener;
import com.misavo.library.event.EventSource;
import com.misavo.library.log.Log2;
import com.misavo.library.settings.AdSettings;

import java.util.HashMap;
import java.util.Map;

public class AdView extends FrameLayout implements EventSource {
	private static final String[] ADAPTER_EVENTS = {"AdLoaded", "AdStarted", "AdCompleted", "AdError"};
	private final Activity activity;
	private final EventDispatcher dispatcher = new EventDispatcher(this);
	private ConfigLoader loader;
	private AdAdapter adapter;

	private final EventListener relay = new EventListener() {
		@Override
		public void a(com.misavo.library.h.a_2 event) {
			if ("AdCompleted".equals(event.type)) {
				adapter.stopAd();
				end(new Event("AdStopped"));
			} else if ("AdError".equals(event.type)) {
				end((Event) event);
			} else {
				dispatchEvent((Event) event);
				if ("AdStarted".equals(event.type)) {
					dispatchEvent(new Event("AdImpression"));
				}
			}
		}
	};

	private final ConfigListener configListener = new ConfigListener() {
		@Override
		public void onComplete() {
			adapter = AdapterFactory.INSTANCE.getAdapter(loader.adapterId, activity);
			if (adapter == null) {
				onError("No adapter " + loader.adapterId);
				return;
			}
			if (adapter.getParent() != null) {
				((ViewGroup) adapter.getParent()).removeView(adapter);
			}
			addView(adapter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			for (String type : ADAPTER_EVENTS) {
				adapter.addEventListener(type, relay);
			}
			adapter.initAd(loader.config, new AdSettings());
		}

		@Override
		public void onError(String message) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("id", 0);
			params.put("message", message);
			end(new Event("AdError", params));
		}
	};

	public AdView(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void setDebug(boolean debug) {
		Log2.debugging = debug;
	}

	/** Adds a listener of the event type. */
	public void a(String type, com.misavo.library.h.b listener) {
		addEventListener(type, listener);
	}

	/** Loads an ad with the request properties. */
	public void a(Map<String, String> properties) {
		loader = new ConfigLoader(activity, properties, configListener);
		loader.load();
	}

	/** Starts the loaded ad. */
	public void a() {
		adapter.startAd();
	}

	/** The ad is over: the (cached) adapter no longer reports here. */
	private void end(Event event) {
		if (adapter != null) {
			for (String type : ADAPTER_EVENTS) {
				adapter.removeEventListener(type, relay);
			}
		}
		dispatchEvent(event);
	}

	@Override
	public void addEventListener(String type, EventListener listener) {
		dispatcher.addListener(type, listener);
	}

	@Override
	public boolean hasEventListener(String type, EventListener listener) {
		return dispatcher.hasListener(type, listener);
	}

	@Override
	public void dispatchEvent(Event event) {
		dispatcher.dispatch(event);
	}

	@Override
	public void removeEventListener(String type, EventListener listener) {
		dispatcher.removeListener(type, listener);
	}
}
