/*
 * Shows the details of one video from the shared offer list and lets the user rate it on YouTube.
 * onCreate wires the views and click listeners, reads the list position from the intent and calls
 * bindVideo, which fills the views and resets the like button. The liked field links the button to
 * the rating requests: showRating sets it from a rating value, and onResult sends it once a token
 * is available. Token handling runs through AccountHelper: the chooser's pick leads to
 * requestAuthToken, its result comes back to onResult, and a 401 failure can restart that cycle.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.Pair;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardVideo;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RatingListener;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.parser.RewardLauncher;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.utils.AccountChooserDialog;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.utils.AccountHelper;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.DialogListener;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * One video of the shared list ("video_Position"): preview, title, counts and description, with
 * previous, next, play and like. Liking needs the user's YouTube token, asked for through the
 * account chooser when none is stored.
 */
public class VideoDetailActivity extends SherlockFragmentActivity implements DialogListener,
		AccountHelper.AccountCallback, RatingListener {

	/**
	 * Index into RewardsData's offer list; the list must hold an item there, and the position
	 * defaults to 0.
	 */
	int videoPosition;
	RewardVideo video;
	/** The rating the like button sends next: "like", or "none" once the video is liked. */
	String liked = "like";
	private AccountHelper accountHelper;
	private ImageLoader imageLoader;
	private ImageView previewView;
	private TextView titleView, countView, descriptionView;
	private Button likeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_detail);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_hasoffers_section);

		accountHelper = new AccountHelper(this);
		imageLoader = JunoUtil.initialize(this);
		previewView = (ImageView) findViewById(R.id.previewImgView);
		titleView = (TextView) findViewById(R.id.titleView);
		countView = (TextView) findViewById(R.id.countTxtView);
		descriptionView = (TextView) findViewById(R.id.descriptionTxtView);
		likeButton = (Button) findViewById(R.id.likeButton);

		findViewById(R.id.prevButton).setOnClickListener(new VideoDetailPrevClick(this));
		findViewById(R.id.nextButton).setOnClickListener(new VideoNextClickListener(this));
		findViewById(R.id.playButton).setOnClickListener(new VideoPlayClickListener(this));
		previewView.setOnClickListener(new VideoPlayClickListener(this));
		likeButton.setOnClickListener(new VideoRefreshClickListener(this));

		videoPosition = getIntent().getIntExtra("video_Position", 0);
		// Reads from the shared singleton list, so the position must still match the list the
		// previous screen showed.
		video = RewardsData.getInstance().getOfferList().get(videoPosition);
		bindVideo();
	}

	void bindVideo() {
		Localizer.setRawTextById(this, R.id.tv_title, video.getChannelTitle());
		titleView.setText(video.getTitle());
		descriptionView.setText(video.getDescription());
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		// For example, a view count string of "12345" shows as "12,345 Views", and a count that
		// does not parse shows as 0.
		countView.setText(JunoUtil.formatIsoDurationHms(video.getDuration()) + "  "
				+ format.format(JunoUtil.parseDoubleOrDefault(video.getViewCount(), 0)) + " Views  "
				+ format.format(JunoUtil.parseDoubleOrDefault(video.getLikeCount(), 0)) + " Likes");
		imageLoader.loadImageInMemory(video.getPreviewUrl(), previewView, R.drawable.plc_tv_rectangle,
				getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_dimen_width),
				getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_dimen_height));
		// Starts from the unliked state, so liked becomes "like" and the button shows the like
		// label until the server's rating arrives.
		showRating("none");
	}

	private void showRating(String rating) {
		// Worked case: rating "like" sets liked to "none" and shows the unlike label, so the next
		// press withdraws the like. Any other value, such as "none", sets liked to "like".
		boolean isLiked = "like".equals(rating);
		liked = isLiked ? "none" : "like";
		likeButton.setText(isLiked ? R.string.video_unlike : R.string.video_like);
	}

	void showAccountsDialog(boolean isRateVideo) {
		String[] accounts = accountHelper.getAccountNames(this);
		// With no accounts on the device there is nothing to choose, so only an alert appears and
		// no token is asked for.
		if (accounts.length == 0) {
			JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), getString(R.string.no_account_msg));
			return;
		}
		Bundle args = new Bundle();
		args.putStringArray("accounts_List", accounts);
		// isRateVideo travels through the chooser and comes back in onDialogInputToggle, so the
		// token result knows whether to send a rating.
		args.putBoolean("isRateVideo", isRateVideo);
		AccountChooserDialog dialog = new AccountChooserDialog();
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "accounts_dialog");
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageLoader.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
	}

	/** The account picked in the chooser: its token is asked for. */
	@Override
	public void onDialogInputToggle(DialogFragment dialog, DialogInterface dialogInterface, String accountName,
			boolean isRateVideo) {
		accountHelper.requestAuthToken(this, accountName, isRateVideo);
	}

	@Override
	public void onDialogInput(DialogFragment dialog, DialogInterface dialogInterface, String text) {
	}

	@Override
	public void onDialogButton(DialogFragment dialog, DialogInterface dialogInterface) {
	}

	/** The token is stored: the rating goes out. */
	@Override
	public void onResult(boolean isRateVideo) {
		// A token fetched without isRateVideo sends nothing.
		if (isRateVideo)
			new RewardLauncher(this).rateVideo(true, video.getVideoId(), liked);
	}

	/** The rating the server holds for the video. */
	@Override
	public void onRatingFailure(Types.ResultCode code, Pair pair, int status, String error) {
		// The server's value goes through showRating, so liked and the button label follow the
		// rating the server actually holds.
		showRating(pair.getValue());
	}

	/**
	 * A refused token (401) is dropped and, while its account is still on the device, a new one is
	 * asked for and the rating sent again.
	 */
	@Override
	public void onFailure(Types.ResultCode code, int status, String error) {
		// validateAccount must report the stored account as present. The new token ends in
		// onResult with isRateVideo true, which sends the rating again with the current liked
		// value.
		if (status == 401 && accountHelper.validateAccount(this)) {
			accountHelper.requestAuthToken(this, AppPreferences.getYoutubeAccountName(), true);
			return;
		}
		if (status == 401)
			AppPreferences.setYoutubeAuthToken("");
		// A NETWORK_ERROR asks the user to check the connection, a blank server error falls back
		// to server_down, and otherwise the server's own text is shown.
		String message = code == Types.ResultCode.NETWORK_ERROR ? Localizer.getString("check_internet", this)
				: JunoUtil.isBlank(error) ? Localizer.getString("server_down") : error;
		JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), message);
	}
}
