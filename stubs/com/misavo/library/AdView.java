// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: the ad view. a(Map) loads an ad from the request properties
// (LR_*) into the library's own adapter, which reports AdLoaded; a() starts it: AdStarted, then AdImpression; when it
// has played (AD_SECONDS) it is stopped and reports AdStopped. Renderer errors come as AdError.
package com.misavo.library;

import android.app.Activity;
import android.widget.FrameLayout;

import com.misavo.library.adapter.MisaVoAdapter;
import com.misavo.library.event.Event;
import com.misavo.library.event.EventListener;
import com.misavo.library.log.Log2;
import com.misavo.library.model.AdConfig;
import com.misavo.library.settings.AdSettings;

import java.util.Map;

public class AdView extends FrameLayout {
	private static final int AD_SECONDS = 5;
	private final MisaVoAdapter adapter;

	private final EventListener relay = new EventListener() {
		@Override
		public void a(com.misavo.library.h.a_2 event) {
			if ("AdStarted".equals(event.type)) {
				adapter.dispatchEvent(new Event("AdImpression"));
			} else {
				adapter.stopAd();
				adapter.dispatchEvent(new Event("AdStopped"));
			}
		}
	};

	public AdView(Activity activity) {
		super(activity);
		adapter = new MisaVoAdapter(activity);
		addView(adapter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adapter.addEventListener("AdStarted", relay);
		adapter.addEventListener("AdCompleted", relay);
	}

	public void setDebug(boolean debug) {
		Log2.debugging = debug;
	}

	/** Adds a listener of the event type. */
	public void a(String type, com.misavo.library.h.b listener) {
		adapter.addEventListener(type, listener);
	}

	/** Loads an ad with the request properties. */
	public void a(Map<String, String> properties) {
		AdConfig config = new AdConfig();
		config.parameters = properties;
		config.creative = new AdConfig.Creative();
		config.creative.duration = AD_SECONDS;
		adapter.initAd(config, new AdSettings());
	}

	/** Starts the loaded ad. */
	public void a() {
		adapter.startAd();
	}
}
