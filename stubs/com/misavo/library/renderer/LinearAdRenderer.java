// Stand-in for the MisaVo video-ad (VPAID-style) SDK, which can't be had: the linear ad player. It plays no video: it shows the skin
// message (LR_LAYOUT_SKIN_MESSAGE, {COUNTDOWN} replaced by the seconds left) for the creative's duration, counting
// down once a second, and then reports completion. A creative without a duration completes at once.
package com.misavo.library.renderer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misavo.library.model.AdConfig;
import com.misavo.library.settings.AdSettings;

public class LinearAdRenderer extends FrameLayout {
	private final TextView message;
	private RendererListener listener;
	private AdSettings settings;
	private String skin;
	private int secondsLeft;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (secondsLeft <= 0) {
				if (listener != null) {
					listener.onCompleted();
				}
				return;
			}
			message.setText(skin.replace("{COUNTDOWN}", String.valueOf(secondsLeft--)));
			postDelayed(this, 1000);
		}
	};

	public LinearAdRenderer(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		message = new TextView(context);
		message.setTextColor(Color.WHITE);
		message.setGravity(Gravity.CENTER);
		addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setPublisherData(AdSettings settings) {
		this.settings = settings;
	}

	public void setListener(RendererListener listener) {
		this.listener = listener;
	}

	public void play(AdConfig config) {
		String s = config.parameters == null ? null : config.parameters.get("LR_LAYOUT_SKIN_MESSAGE");
		skin = s == null ? "{COUNTDOWN}" : s;
		secondsLeft = config.creative == null ? 0 : config.creative.duration;
		if (listener != null) {
			listener.onLoaded();
			listener.onStarted();
		}
		removeCallbacks(tick);
		post(tick);
	}

	public void pause() {
		removeCallbacks(tick);
	}

	public void resume() {
		removeCallbacks(tick);
		postDelayed(tick, 1000);
	}

	public void stop() {
		removeCallbacks(tick);
	}

	public void destroy() {
		removeCallbacks(tick);
		listener = null;
	}
}
