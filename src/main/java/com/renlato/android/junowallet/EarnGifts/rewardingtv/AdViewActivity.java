/*
 * Shows one reward as a full-screen tappable image in a WebView by filling an HTML template with
 * the reward's link and image. The reward and a from-wallet flag are read from saved state or the
 * launching intent, and together they pick one of three modes: a local asset item, a shake
 * overlay, or a wallet view with share and delete options. The shake mode's accelerometer listener
 * is registered in onResume and removed in onPause, using the same test as onCreate. Share targets
 * are routed by package name to Facebook or to the sharing helpers. Dialog callbacks then decide
 * whether the activity stays open or finishes.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.promotions.api.MessageCallback;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsModel;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SNS.FacebookOpenGraphController;
import com.renlato.android.junowallet.SNS.ShareEventListener;
import com.renlato.android.junowallet.SNS.ShareTargetListener;
import com.renlato.android.junowallet.SNS.ShareUtils;
import com.renlato.android.junowallet.Util.DialogHelper;
import com.renlato.android.junowallet.Util.DialogListener;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.Util.NoticeDialogFragment;
import com.renlato.android.junowallet.Util.StepDetector;
import com.renlato.android.junowallet.card.DatabaseHelper;
import com.renlato.android.junowallet.net.Types;
import com.renlato.android.junowallet.wallet.MyJunoWallet;

import java.util.regex.Matcher;

public class AdViewActivity extends SherlockFragmentActivity implements MessageCallback, ShareEventListener,ShareTargetListener,DialogListener {

	private WebView webView;
	private LinearLayout optionsLayout;
	private RelativeLayout topLayout;

	private TextView mysteryLabel,
					 titleLabel,
					 shakeLabel1,
					 shakeLabel2,
					 ignoreTextView,
					 deleteTextView;
	TextView shareTextView;


	private SensorManager sensorManager;
	private Sensor sensor;
	RewardsModel rewardsModel;
	final String className = getClass().getSimpleName();

	private StepDetector shakeDetector;
	/**
	 * Link target used only for local items; these never use the reward's own link.
	 */
	private final String rewardsUrl = "junowallet://instantRewardsCode";
	private final String youtubeScheme = "vnd.youtube";
	private final String marketScheme = "market://";
	private final String playStoreUrl = "https://play.google.com/store/apps/details?id=";
	GestureDetectorCompat gestureDetector;
	ProgressBar progressBar;
	DatabaseHelper databaseHelper;

	private FacebookOpenGraphController facebookController;
	/**
	 * True when opened from the wallet. It picks the options mode over the shake overlay, makes
	 * back return RESULT_OK, and is saved across recreation.
	 */
	private boolean fromWallet = false;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interstitial_view);

		overridePendingTransition(R.anim.my_slide_in_left,R.anim.hold_animation);

		/* retrieve any saved data */
		if(savedInstanceState!=null){
			// Saved state wins over the intent, so a recreated activity uses the values stored by
			// onSaveInstanceState under the same keys. If neither source has a model, rewardsModel
			// stays null and no page is loaded.
			this.rewardsModel = savedInstanceState.getParcelable("rewards_model");
			this.fromWallet = savedInstanceState.getBoolean("from_wallet",false);
		}else{
			if(getIntent()!=null && getIntent().getExtras()!=null){
				rewardsModel = getIntent().getExtras().getParcelable("rewards_model");
				fromWallet = getIntent().getExtras().getBoolean("from_wallet",false);
			}
		}

		facebookController = new FacebookOpenGraphController(this,this);
		// The controller is given each lifecycle call this activity receives: create, resume,
		// pause, activity result, save state and destroy.
		facebookController.onCreate(this, savedInstanceState);

		databaseHelper = DatabaseHelper.getInstance(this,"junowallet_db.db", null, 6);

		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		/* set the webview */
		progressBar = (ProgressBar)findViewById(R.id.progressbar);

		optionsLayout = (LinearLayout)findViewById(R.id.optionsLayout);

		topLayout = (RelativeLayout)findViewById(R.id.topLayout);

		/* set the top text-views */
		mysteryLabel = (TextView)findViewById(R.id.mysteryLabel);
		titleLabel = (TextView)findViewById(R.id.titleLabel);
		shakeLabel1 = (TextView)findViewById(R.id.shakeLabel_1);
		shakeLabel2 = (TextView)findViewById(R.id.shakeLabel_2);

		/* bottom text views */
		webView = (WebView)findViewById(R.id.adImageView);
		ignoreTextView = (TextView)findViewById(R.id.ignoreTextView);
		shareTextView = (TextView)findViewById(R.id.shareTextView);
		deleteTextView = (TextView)findViewById(R.id.deleteTextview);

		/* set the text values */
		Localizer.setText2(ignoreTextView, "ad_overlay_swipe",this);
		Localizer.setText2(shareTextView, "share",this);
		Localizer.setText2(deleteTextView, "delete",this);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// A wide viewport makes the WebView honour the template's viewport meta tag, so the image
		// is laid out at device width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		/* draw the scroll bars over the content */
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		shareTextView.setOnClickListener(new AdShareListener(this));

		/* listener on the delete button click */
		deleteTextView.setOnClickListener(new AdDoneListener(this));
		if(rewardsModel!=null){

			// Local items hide both overlays. The relative image name resolves against the
			// android_asset base URL. Both substituted values are constants, so they are not
			// encoded.
			if(rewardsModel.isLocal()){
				/* if it is in fact a local item */
				optionsLayout.setVisibility(View.GONE);
				topLayout.setVisibility(View.GONE);

				String html = htmlTemplate.replaceAll("\\$URL\\$",rewardsUrl).replaceAll("\\$IMAGE\\$","reward_fullscreen_01.jpg");
				webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8","about:blank");
			}else{

				// Outside the wallet the shake overlay is shown. shakeDetector is created only in
				// this branch, which is why onResume and onPause test the same condition before
				// using it.
				if(!fromWallet){
					/* set the shake detector */
					shakeDetector = new StepDetector();

					/* not a local item: show the shake overlay */
					topLayout.setVisibility(View.VISIBLE);
					optionsLayout.setVisibility(View.GONE);

					// For an item already rewarded, the label keeps the text set by the layout
					// instead of the amount.
					if(!rewardsModel.isRewarded()){
						mysteryLabel.setText(String.valueOf(rewardsModel.getAmount()));
					}

					/* add the shake listener to remove the overlay */
					shakeDetector.setStepListener(new AddToWalletListener(this));
				}else{
					//mark the reward as no longer new in the database
					topLayout.setVisibility(View.GONE);
					// Wallet mode shows the share and delete options and clears the reward's new
					// flag, so it is not reported as new again.
					optionsLayout.setVisibility(View.VISIBLE);
					// The row is looked up by the model's row id.
					databaseHelper.updateRewardIsNew(rewardsModel.getId(),false);
				}

				// Remote values go inside single-quoted attributes and act as replaceAll
				// replacement strings, so both pass through htmlAttribute first. A quote in the
				// link becomes an entity and cannot close the href.
				String html = htmlTemplate.replaceAll("\\$URL\\$",htmlAttribute(rewardsModel.getLink())).replaceAll("\\$IMAGE\\$",htmlAttribute(rewardsModel.getImageUrl()));
				webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
			}
		}

		gestureDetector = new GestureDetectorCompat(this, new GestureListener());

		webView.setOnTouchListener(new AdTouchListener(this));


		webView.setWebChromeClient(new AdChromeClient(this));
		webView.setWebViewClient(new AdWebClient(this));

	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown claims the gesture, so the later move and up events can
			// still be reported as a fling.
			return true;
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {

			float dY = e2.getY() - e1.getY();
			float dX = e2.getX() - e1.getX();
			// Only mostly-horizontal flings count. For example, dX=150, dY=40, velocityX=300
			// passes both 100 thresholds and dX>0, so the activity slides out right. dX=-150
			// slides out left. dX=80 does nothing.
			if(Math.abs(dX)>Math.abs(dY)){

				/* the x distance and the x velocity must both exceed 100 */
				if(Math.abs(dX)>100 && Math.abs(velocityX) > 100){
					// Left to right swipe
					if(dX > 0){

						AdViewActivity.this.finish();

						// The transition is set after finish so it applies to this exit. Enter
						// animation 0 means the revealed activity appears without one.
						AdViewActivity.this.overridePendingTransition(0, R.anim.my_slide_out_right);

					}else{

						AdViewActivity.this.finish();

						AdViewActivity.this.overridePendingTransition(0, R.anim.my_slide_out_left);
					}
				}
			}
			// Returns false even after finishing, so the fling is never reported as consumed.
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {}

	}

	@Override
	protected void onResume() {
		super.onResume();
		facebookController.onResume();

		// The test mirrors the onCreate branch that builds shakeDetector, so a detector exists
		// whenever it is registered. It listens only while the activity is in the foreground.
		if(rewardsModel!=null && !rewardsModel.isLocal() && !fromWallet)
			sensorManager.registerListener(shakeDetector, sensor,SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		// Unregisters before super.onPause, under the same test that onResume used to register.
		if(rewardsModel!=null && !rewardsModel.isLocal() && !fromWallet)
			sensorManager.unregisterListener(shakeDetector);
		super.onPause();
		facebookController.onPause();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(facebookController!=null){
			facebookController.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {

		// Only wallet launches set RESULT_OK. Other launches keep the default canceled result.
		if(fromWallet){
			this.setResult(RESULT_OK);
		}

		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable("rewards_model", rewardsModel);
		outState.putBoolean("from_wallet", fromWallet);
		facebookController.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(facebookController!=null){
			facebookController.onDestroy();
		}
	}


	/**
	 * Filled by the instance initializer below, which runs at construction, before onCreate. The
	 * $URL$ and $IMAGE$ placeholders are matched with escaped dollars because $ is a regex anchor.
	 */
	private String htmlTemplate;

	/* encodes a value for use inside a quoted html attribute of the template */
	private static String htmlAttribute(String value) {
		// Encoding comes first, then quoting. For example, "a$1&b" becomes "a$1&amp;b", then
		// "a\$1&amp;b", and replaceAll inserts "a$1&amp;b".
		return Matcher.quoteReplacement(TextUtils.htmlEncode(value));
	}

	{
		htmlTemplate = "<head><meta charset='utf-8'>" +
				"<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'/>" +
				"</head>" +
				"<body style='margin:0; padding:0'>" +
				"<div style='width:100%; height:100%;'>" +
				"<a href='$URL$'>" +
				"<img src='$IMAGE$' style='width:100%;height:100%;'/>" +
				"</a>" +
				"</div></body></html>";
	}

	@Override
	public void onResult(Types.ResultCode result, String message) {

		// Success and failure use tagged dialogs. Since those tags are not share or add-to-wallet
		// tags, input from them makes onDialogInput finish the activity. Network and other errors
		// use an alert and skip it once the activity is finishing.
		switch (result) {
		case RESPONSE_SUCCESS:
			DialogHelper.showDialog(Localizer.getString("congrats"), message, "success_dialog", R.drawable.info_circle_mini, getSupportFragmentManager());
			break;
		case RESPONSE_FAILURE:
			// A blank server message falls back to the localized server-down text, so the dialog
			// never shows an empty body.
			String rmessage = JunoUtil.isBlank(message) ? Localizer.getString("server_down") : message;
			DialogHelper.showDialog(Localizer.getString("failed"),
					rmessage, "failure_dialog", android.R.drawable.ic_dialog_alert, getSupportFragmentManager());
			break;
		case NETWORK_ERROR:
			if (JunoUtil.isBlank(message))
				message = Localizer.getString("check_internet", this);
			if (!isFinishing())
				JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), message);
			break;
		default:
			if (JunoUtil.isBlank(message))
				message = Localizer.getString("server_down");
			if (!isFinishing())
				JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), message);
			break;
		}
	}

	@Override
	public void onDialogInputToggle(DialogFragment dialogFragment,
			DialogInterface dialog, String msg, boolean isChecked) {
	}

	@Override
	public void onDialogInput(DialogFragment dialogFragment,
			DialogInterface dialog, String msg) {
		// Adding to the wallet starts the wallet as the root of a fresh task with tab extra 1,
		// clearing this one. Share dialogs leave the screen open, and any other tag finishes it.
		if ("add_to_wallet_dialog".equals(dialogFragment.getTag())) {//successfully added to wallet.   Go visit it
			Intent mainIntent = new Intent(this, MyJunoWallet.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
					Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.putExtra("tab", 1);
			startActivity(mainIntent);
			finish();
		} else if ("share_dialog_success".equals(dialogFragment.getTag()) ||
				"share_dialog_failure".equals(dialogFragment.getTag())) {
			//close share dialogs
		} else
			finish();
	}

	@Override
	public void onDialogButton(DialogFragment dialogFragment,
			DialogInterface dialog) {
		// Any button finishes the activity, whatever the dialog's tag.
		finish();
	}

	// ---------------------------------------------------------------------//
	//		                    ShareTargetListener						    //
	//---------------------------------------------------------------------//

	@Override
	public void onShareTargetSelected(ResolveInfo resolveInfo,ShareUtils.ShareAction shareAction) {

		// A null target is ignored, while a non-null one requires rewardsModel to be set. Targets
		// are matched in order by package-name substrings from resources, so Facebook takes
		// priority when a package name contains more than one.
		if(resolveInfo!=null){

			String title = rewardsModel.getTitle();
			String description = rewardsModel.getBrand();

			if (resolveInfo.activityInfo.packageName.contains(getString(R.string.meta_fb))) {
				facebookController.postStatus(this,rewardsModel.getImageUrl(),title,description,rewardsModel.getLink());
			} else if(resolveInfo.activityInfo.packageName.contains(getString(R.string.meta_twitter)) ||
					resolveInfo.activityInfo.packageName.contains(getString(R.string.meta_whatsapp))){
				// Twitter and WhatsApp get only the link and title. Skype also gets the brand and
				// image, and other apps get the brand but no image.
				ShareUtils.shareText(resolveInfo, this, rewardsModel.getLink(), title);
			}else if(resolveInfo.activityInfo.packageName.contains(getString(R.string.meta_skype))){
				ShareUtils.shareViaIntent(resolveInfo,this,rewardsModel.getLink(),description,title,rewardsModel.getImageUrl());
			} else{
				ShareUtils.shareWithUri(resolveInfo,(Activity)this,rewardsModel.getLink(),
						description,title,null);
			}

		}
	}

	@Override
	public void onShareIntentReady(Intent intent,Uri imageUri) {

	}

	// ---------------------------------------------------------------------//
	//			                  ShareEventListener 					    //
	//---------------------------------------------------------------------//

	@Override
	public void setState(FacebookOpenGraphController.FacebookAction action) {
		// Only POST_STATUS is handled. It opens the Facebook share dialog with the same title,
		// brand, image and link used by postStatus, and other actions are ignored.
		switch(action){
		case POST_STATUS:
			String description = rewardsModel.getBrand();
			facebookController.presentShareDialog(this,rewardsModel.getImageUrl(),
					rewardsModel.getTitle(),description,
					rewardsModel.getLink());
			break;
		}
	}

	@Override public void showCommentCount(String postId) { }

	@Override
	public void showError(String error) {
		DialogFragment dlg;
		// Errors are shown under the share_dialog_failure tag, so dismissing the dialog leaves the
		// activity open. Any exception while building or showing it is swallowed.
		try {
			//show share error message
			dlg = NoticeDialogFragment.newDialog(
					Localizer.getString("failed"), error,
					android.R.drawable.ic_dialog_alert, Localizer.getString("dismiss"));

			if (!isFinishing())
				dlg.show(getSupportFragmentManager(), "share_dialog_failure");
		} catch ( Exception e){
		}

	}

	@Override
	public void showMessage(String success, String postId) {
		DialogFragment dlg;
		// Success uses the share_dialog_success tag, which onDialogInput also leaves open. As with
		// errors, exceptions are dropped and the dialog is skipped while finishing.
		try {
			dlg = NoticeDialogFragment.newDialog(
					Localizer.getString("success"), success,
					android.R.drawable.ic_dialog_info, Localizer.getString("ok"));

			if (!isFinishing())
				dlg.show(getSupportFragmentManager(), "share_dialog_success");
		} catch ( Exception e){
		}
	}
}
