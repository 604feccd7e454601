// Stand-in for the YouTube Android Player API, which can't be had (it is not served): a player view. It plays no
// video: loadVideo reports loading, loaded and started and shows the video id; the video never ends by itself.
// A released player reports PLAYER_RELEASED on the next load. It never goes fullscreen.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer {
	private final TextView screen;
	private PlayerStateChangeListener listener;
	private boolean released;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		screen = new TextView(context);
		screen.setTextColor(Color.WHITE);
		screen.setGravity(Gravity.CENTER);
		addView(screen, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void loadVideo(final String videoId) {
		if (listener == null) {
			return;
		}
		if (released) {
			listener.onError(ErrorReason.PLAYER_RELEASED);
			return;
		}
		listener.onLoading();
		screen.setText(videoId);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onLoaded(videoId);
				listener.onVideoStarted();
			}
		});
	}

	@Override
	public void pause() {
	}

	@Override
	public void release() {
		released = true;
		screen.setText("");
	}

	@Override
	public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnFullscreenListener(OnFullscreenListener listener) {
	}
}
