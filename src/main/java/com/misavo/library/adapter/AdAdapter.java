/*
 * A RelativeLayout base for ad adapters that is also an event source: listener registration and
 * dispatch go to one EventDispatcher per instance, built with this adapter as its source. Callers
 * must call initAd before anything else, because getParam, the timeout getters and subclass code
 * read the config and settings fields it stores. Subclasses supply playback control and timing,
 * and report problems through dispatchError.
 */
package com.misavo.library.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.misavo.library.settings.AdSettings;
import com.misavo.library.event.Event;
import com.misavo.library.event.EventDispatcher;
import com.misavo.library.event.EventListener;
import com.misavo.library.event.EventSource;
import com.misavo.library.model.AdConfig;

import java.util.HashMap;

public abstract class AdAdapter extends RelativeLayout implements EventSource {
	/**
	 * Created at construction, so listeners can be added before initAd runs.
	 */
	private final EventDispatcher dispatcher = new EventDispatcher(this);
	protected AdSettings settings;
	protected AdConfig config;
	
	public AdAdapter(Context context) {
		super(context);
	}
	
	public abstract String getTAG();
	public abstract boolean supportsFeature(AdFeature feature);
	public abstract void startAd();
	public abstract void pauseAd();
	public abstract void resumeAd();
	public abstract void stopAd();
	public abstract void destroy();
	public abstract int getAdDuration();
	public abstract int getAdRemainingTime();
	
	protected abstract void initialize();
	
	/**
	 * Returns null when config has no parameters map, and casts whatever is stored to String;
	 * config must already be set by initAd.
	 */
	protected final String getParam(String key){
		return config.parameters == null ? null : (String)config.parameters.get(key);
	}
	
	public final void initAd(AdConfig config, AdSettings settings){
		this.settings = settings;
		this.config = config;

		initialize();
	}
	
	/**
	 * Reads settings directly, so it needs a non-null settings from initAd.
	 */
	public final int getTimeoutInit(){
		return settings.initTimeout;
	}
	
	protected final int getTimeoutStart(){
		return settings.startTimeout;
	}
	
	public final void dispatchError(int id, String message){
		// Holds the two payload entries, "id" and "message", sent with the "AdError" event.
		HashMap<String, Object> p = new HashMap<String, Object>(2);
		p.put("id",id);
		p.put("message", message);
		dispatcher.dispatch(new Event("AdError", p));
	}
	
	@Override
	public final void addEventListener(String type, EventListener listener){
		dispatcher.addListener(type,listener);
	}
	
	@Override
	public final boolean hasEventListener(String type, EventListener listener){
		return dispatcher.hasListener(type, listener);
	}
	
	@Override
	public final void dispatchEvent(Event event){
		dispatcher.dispatch(event);
	}
	
	@Override
	public final void removeEventListener(String type, EventListener listener){
		dispatcher.removeListener(type, listener);
	}

}
