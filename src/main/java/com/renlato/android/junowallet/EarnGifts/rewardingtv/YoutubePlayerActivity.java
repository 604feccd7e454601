/*
 * Plays the chosen video in a YouTubePlayerView added to the layout at runtime and closes once the
 * post-roll ad ends. onCreate takes the video from the shared list by its intent position, loads
 * its id, and hands state and fullscreen events to separate listener classes. The ad callbacks
 * below end the screen.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardVideo;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdCallback;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdConstants;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdPlayer;
import com.renlato.android.junowallet.R;

/**
 * Plays one video of the shared list ("video_Position") in the native YouTube player. The done
 * button or the end of the video starts the post-roll ad; the screen closes with RESULT_OK when
 * the ad has stopped, or on an ad error.
 */
public class YoutubePlayerActivity extends SherlockFragmentActivity implements AdCallback {

	final String tag = getClass().getSimpleName();
	View titleBar;
	YouTubePlayer player;
	View doneButton;
	AdConstants.AdPosition rollStage;
	TextView popUpText;
	FrameLayout frameLayout;
	ProgressBar progressBar;
	RewardVideo video;
	/** The video played, or the player's error. */
	String videoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_player);
		getSupportActionBar().hide();

		titleBar = findViewById(R.id.titleBar);
		doneButton = findViewById(R.id.doneButton);
		popUpText = (TextView) findViewById(R.id.popUpText);
		frameLayout = (FrameLayout) findViewById(R.id.adFrame);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// The list position must exist in RewardsData's offer list; without the extra it is 0.
		video = RewardsData.getInstance().getOfferList().get(getIntent().getIntExtra("video_Position", 0));
		((TextView) titleBar).setText(video.getTitle());
		doneButton.setOnClickListener(new PlayerPostRollClick(this));

		YouTubePlayerView playerView = new YouTubePlayerView(this, null);
		((FrameLayout) findViewById(R.id.playerHolder)).addView(playerView);
		player = playerView;
		player.setPlayerStateChangeListener(new PlayerStateListener(this));
		player.setOnFullscreenListener(new FullscreenListener(this));
		// videoUrl starts out as the plain video id, not a full URL.
		videoUrl = video.getVideoId();
		player.loadVideo(videoUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player and the shared AdPlayer are both released after super.onDestroy.
		player.release();
		AdPlayer.release();
	}

	@Override
	public void onAdStarted(AdConstants.AdPosition position) {
		// The pop-up text is hidden once the ad has started.
		popUpText.setVisibility(View.GONE);
	}

	@Override
	public void onAdStopped(AdConstants.AdPosition position) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onAdError(AdConstants.AdPosition position) {
		setResult(RESULT_OK);
		// An ad error also returns RESULT_OK, the same as a finished ad, so the caller cannot tell
		// the two apart.
		finish();
	}
}
