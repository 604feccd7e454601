/*
 * An adapter tagged "LR" that plays the config through a LinearAdRenderer, created on the first
 * startAd and added as a full-size child. initialize dispatches "AdLoaded" at once. Renderer
 * callbacks become events: completion becomes "AdCompleted" and errors go out through
 * dispatchError, while the loaded and started callbacks do nothing. Pause, resume and stop do
 * nothing until both config and renderer exist.
 */
package com.misavo.library.adapter;

import android.content.Context;

import com.misavo.library.renderer.LinearAdRenderer;
import com.misavo.library.renderer.RendererListener;
import com.misavo.library.log.Log2;
import com.misavo.library.event.Event;

public class MisaVoAdapter extends AdAdapter {
	LinearAdRenderer renderer;
	int duration;
	int remainingTime;
	
	public MisaVoAdapter(Context context) {
		super(context);
	}
	
	@Override
	public String getTAG() {
		return "LR";
	}
	
	@Override
	public boolean supportsFeature(AdFeature feature) {
		return feature == AdFeature.COUNTDOWN;

	}
	
	@Override
	public void startAd() {
		// With no creative, duration is -2, which getAdDuration also reports.
		duration = config.creative != null ? config.creative.duration : -2;
		remainingTime = duration;
		if(renderer == null){
			Log2.debug("Creating Linear Renderer instance.");
			renderer = new LinearAdRenderer(getContext());
			// Publisher data is passed only when the renderer is created, not on later starts.
			renderer.setPublisherData(settings);
		}
		
		// Set on every start because destroy clears the listener.
		renderer.setListener(listener);
		
		// Guards against adding the same child twice, which Android rejects for a view that
		// already has a parent.
		if(indexOfChild(renderer) == -1){
			Log2.debug("Adding linear renderer to the view.");
			addView(renderer, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
		
		// Sent before play, so listeners see the start even if playback then reports an error.
		dispatchEvent(new Event("AdStarted"));

		renderer.play(config);
	}
	
	@Override
	public void pauseAd() {
		if(config != null && renderer != null){
			renderer.pause();
		}
	}
	
	@Override
	public void resumeAd() {
		if(config != null && renderer != null){
			renderer.resume();
		}
	}
	
	@Override
	public void stopAd() {
		if(config != null && renderer != null){
			renderer.stop();
		}
	}
	
	@Override
	public void destroy() {
		if(renderer != null){
			// The listener is detached first so no events come out while the renderer is torn
			// down.
			renderer.setListener(null);
			renderer.destroy();
		}

	}
	
	@Override
	public int getAdDuration() {
		// A duration of 0 or -2 reports -2; a duration of 30 reports 30.
		return config == null || renderer == null || duration <= 0 ? -2 : duration;
	}

	@Override
	public int getAdRemainingTime(){
		// Only a negative remaining time maps to -2, so 0 is returned as it is, unlike duration.
		return config == null || renderer == null || remainingTime < 0 ? -2 : remainingTime;
	}
	
	@Override
	protected void initialize() {
		Log2.debug("Initializing MisaVo Adapter");
		dispatchEvent(new Event("AdLoaded"));
	}
	
	private final RendererListener listener = new RendererListener(){

		@Override
		public void onCompleted() {
			dispatchEvent(new Event("AdCompleted"));
		}

		@Override
		public void onLoaded() {
			
		}

		@Override
		public void onStarted() {
			
		}

		@Override
		public void onError(int code, String description) {
			dispatchError(code, description);
		}
		
	};
	
	

}
