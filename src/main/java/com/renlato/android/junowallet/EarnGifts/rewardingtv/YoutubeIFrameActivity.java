/*
 * Hosts a YouTube iframe player in a WebView built from an inline page and carries its state
 * events back to Java. onCreate reads the video from the shared list, writes a page whose script
 * creates the player and forwards onStateChange to the object registered as "Player", then loads
 * it. State events move to the UI thread through webView.post, and the ad callbacks close the
 * screen.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardVideo;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdCallback;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdConstants;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.player.AdPlayer;
import com.renlato.android.junowallet.R;

import org.json.JSONObject;

/**
 * Plays one video of the shared list ("video_Position") in a web page with the YouTube iframe
 * player (script from the setting youtube_iframe_api). The page reports the player's state through
 * onStateChange: playing brings the done button, the end starts the post-roll ad. The screen
 * closes with RESULT_OK when the ad has stopped, or on an ad error.
 */
public class YoutubeIFrameActivity extends SherlockFragmentActivity implements AdCallback {

	WebView webView;
	View doneButton;
	AdConstants.AdPosition rollStage;
	TextView popUpText;
	FrameLayout frameLayout;
	ProgressBar progressBar;
	RewardVideo video;

	@Override
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_player);
		getSupportActionBar().hide();

		doneButton = findViewById(R.id.doneButton);
		popUpText = (TextView) findViewById(R.id.popUpText);
		frameLayout = (FrameLayout) findViewById(R.id.adFrame);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		// The list position must exist in RewardsData's offer list; without the extra it is 0.
		video = RewardsData.getInstance().getOfferList().get(getIntent().getIntExtra("video_Position", 0));
		((TextView) findViewById(R.id.titleBar)).setText(video.getTitle());
		doneButton.setOnClickListener(new PostRollButtonClick(this));

		webView = new WebView(this);
		((FrameLayout) findViewById(R.id.playerHolder)).addView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// The name "Player" must match the Player.onStateChange call in the page script.
		webView.addJavascriptInterface(this, "Player");
		String api = getString(R.string.youtube_iframe_api);
		// JSONObject.quote wraps the id in quotes and escapes it, so an id with quotes or
		// backslashes cannot break out of the script string.
		String page = "<html><body style='margin:0;background:#000'><div id='player'></div>"
				+ "<script src='" + api + "'></script><script>var player;"
				+ "function onYouTubeIframeAPIReady(){player=new YT.Player('player',{width:'100%',height:'100%',"
				+ "videoId:" + JSONObject.quote(video.getVideoId()) + ",playerVars:{autoplay:1},"
				+ "events:{onStateChange:function(e){Player.onStateChange(e.data);}}});}"
				+ "function stopVideo(){if(player)player.stopVideo();}</script></body></html>";
		// The API URL serves as the base URL, so the page gets that origin rather than a blank
		// one.
		webView.loadDataWithBaseURL(api, page, "text/html", "UTF-8", null);
	}

	/** Player states from the page: 1 playing, 0 ended. */
	@JavascriptInterface
	public void onStateChange(int state) {
		// Bridge calls arrive off the UI thread, so the view work is posted. States other than 1
		// and 0, such as paused or buffering, are ignored.
		if (state == 1)
			webView.post(new ShowPlayerRunnable(this));
		else if (state == 0)
			webView.post(new PostRollRunnable(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView was added in code, so it is destroyed here, along with the shared ad player.
		webView.destroy();
		AdPlayer.release();
	}

	@Override
	public void onAdStarted(AdConstants.AdPosition position) {
		popUpText.setVisibility(View.GONE);
	}

	@Override
	public void onAdStopped(AdConstants.AdPosition position) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onAdError(AdConstants.AdPosition position) {
		// An ad error ends the same way as a finished ad, so the caller sees RESULT_OK either way.
		setResult(RESULT_OK);
		finish();
	}
}
