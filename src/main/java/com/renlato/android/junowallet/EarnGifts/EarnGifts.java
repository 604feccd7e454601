/*
 * Shows the screen of ways to earn credits. It turns a fixed catalogue of offer rows into a
 * filtered list for the adapter, runs a daily check-in banner in the custom action bar, and loads
 * the user's balance from the server. onCreate builds the catalogue, starts the first balance load
 * when the app flag allows it, and wires the views. onResume re-checks the check-in window,
 * refreshes row visibility, and acts on the app-level needsOffersLoad and needsGiftReset flags.
 * Server replies come back through onGiftsLoaded, which on success calls refreshBalance; that
 * rebuilds the visible rows and then decides between requesting a snap reward and running the
 * credit-threshold check. State is shared through the JunoWalletApp object, AppPreferences, and
 * the static inviteCode.
 */
package com.renlato.android.junowallet.EarnGifts;

import a.a.b.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.CommonView.TabView;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.MysteryOffers;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.SnapRewardsDialog;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.SnapRewardsPrefs;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.data.TrackDetails;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.networking.ResultCallback;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.networking.SnapRewardsRequest;
import com.renlato.android.junowallet.EarnGifts.OfferTypes.OfferType;
import com.renlato.android.junowallet.EarnGifts.dailycheckin.DailyChekinService;
import com.renlato.android.junowallet.EarnGifts.hasoffers.HasOffersActivity;
import com.renlato.android.junowallet.EarnGifts.hasoffers.HasOffersTestActivity;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.EarnGifts.model.GiftStore;
import com.renlato.android.junowallet.EarnGifts.promotions.api.MessageCallback;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionRequest;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.RaffleHelper;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.TVTaggingActivity;
import com.renlato.android.junowallet.EarnGifts.rewardspercall.RewardsPerCall;
import com.renlato.android.junowallet.EarnGifts.rewardspervideo.RewardsPerVideo;
import com.renlato.android.junowallet.EarnGifts.surveys.RewardsPerSurvey;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AnimationUtils2;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.DialogHelper;
import com.renlato.android.junowallet.Util.DialogListener;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.NoticeDialogFragment;
import com.renlato.android.junowallet.Util.WebViewActivity;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.DatabaseHelper;
import com.renlato.android.junowallet.homescreenoffers.ReceiverService;
import com.renlato.android.junowallet.homescreenoffers.RewardsUtils;
import com.renlato.android.junowallet.homescreenoffers.TutorialActivity;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.CardRedeemer;
import com.renlato.android.junowallet.net.DataLoader;
import com.renlato.android.junowallet.net.OfferLoadTask;
import com.renlato.android.junowallet.net.Types.ResultCode;
import com.renlato.android.junowallet.net.model.WalletAccount;
import com.renlato.android.junowallet.net.callbacks.AccountCallback;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EarnGifts extends SherlockFragmentActivity implements View.OnClickListener, ResultCallback, MessageCallback, DialogListener, AccountCallback, GiftListCallback {
   /**
    * Holds the runtime simple class name, so log lines carry this activity's class name; used when
    * unregistering the receiver fails.
    */
   final String logTag = this.getClass().getSimpleName();
   private TabView tabView = null;
   /**
    * venueIds, venueNames and totalVenueAmount are reset and rebuilt together in onActivityResult
    * for request 7003; nothing else in this class writes them.
    */
   private String venueIds = null;
   private String venueNames = null;
   private int totalVenueAmount = 0;
   /**
    * Static, so its value outlives this activity instance. It is written from the 7007 activity
    * result, passed into the inviter-code dialog, and compared with the app's partner keys when an
    * invite validation reply arrives.
    */
   static String inviteCode;

   private ProgressDialog progressDialog;
   private JunoWalletApp walletApp;
   TextView countDownText;
   TextView checkInText;
   RelativeLayout checkInLayout;
   TextView checkInDetailText;
   View bgView;

   /**
    * Blocks loadOffers from sending a second balance request while one is outstanding;
    * dismissLoading clears it, and onGiftsLoaded calls dismissLoading first.
    */
   private boolean isLoading = false;
   /**
    * A single main-thread handler carries all the check-in runnables, so checkDailyCheckin can
    * drop every pending one at once with removeCallbacksAndMessages(null).
    */
   Handler handler = new Handler();
   Runnable countdownRunnable = new CheckinCompleteRunnable(this);
   private Runnable checkInDelayRunnable = new DailyCheckInStarter(this);
   Runnable removeCheckInRunnable = new DeferredRefreshRunnable(this);
   private TextView balanceView;
   private ProgressBar balanceSpinner;
   /**
    * Registered in onResume for the check-in countdown action and unregistered in onPause, so it
    * receives broadcasts only while the screen is in the foreground.
    */
   private BroadcastReceiver checkInReceiver = new DailyCheckInReceiver(this);
   private EditText rewardCodeEdit;
   private RelativeLayout instaLayout;
   private ImageView instaInfoButton;
   private ImageView redeemButton;
   private static String nullText = "null";

   /**
    * Kept under the tag "kiip_fragment_tag" so that, after the activity is recreated, onCreate
    * finds the same instance rather than adding a second one.
    */
   private b kiipFragment;
   /**
    * offerItems is the full catalogue in display order. visibleOffers is the subset whose
    * isEnabled() is true, and it is the exact list object handed to the adapter, so it is changed
    * in place rather than replaced.
    */
   private List<EarnGiftItem> offerItems;
   private EarnGiftsAdapter offerAdapter;
   private List<EarnGiftItem> visibleOffers;
   /**
    * Becomes true once a snap reward dialog is shown or a snap reward request is started from
    * checkRewardCredits; while true, refreshBalance skips updateRewardBalance.
    */
   private boolean rewardShown = false;

   private ImageView rateImageView;
   private TextView rateMessageOne;
   private TextView rateMessageTwo;

   private ListView listView;

   /**
    * Created by JunoUtil.initialize in onCreate. Its cache is flushed in onPause and closed and
    * cleared in onDestroy, and it is also handed to SnapRewardsDialog.
    */
   private ImageLoader rewardsController;

   @Override
   public void onCreate(Bundle icicle) {
      super.onCreate(icicle);

      // On restore, the fragment manager re-creates the fragment it held, so look it up by tag;
      // adding a new one here would leave two fragments under the same tag.
      if (icicle != null) {
         kiipFragment = (b) getSupportFragmentManager().findFragmentByTag("kiip_fragment_tag");
      } else {
         kiipFragment = new b();
         getSupportFragmentManager().beginTransaction().add(kiipFragment, "kiip_fragment_tag").commit();
      }

      // The layout must be set before setupActionBar and the findViewById calls below, or those
      // lookups find nothing.
      this.setContentView(R.layout.earn_gifts);
      this.setupActionBar();

      listView = (ListView) findViewById(R.id.listview);
      rewardCodeEdit = (EditText) findViewById(R.id.rewardCodeEdt);
      instaLayout = (RelativeLayout) findViewById(R.id.instaLayout);
      redeemButton = (ImageView) findViewById(R.id.redeemBtn);
      redeemButton.setOnClickListener(this);
      instaInfoButton = (ImageView) findViewById(R.id.insta_info);
      instaInfoButton.setOnClickListener(this);

      rewardCodeEdit.setOnEditorActionListener(new ImeActionListener(this));

      listView.setOnItemClickListener(new GridItemClickListener(this));

      // rate app and help section
      LayoutInflater helpInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View rateHelpView = helpInflater.inflate(R.layout.rate_app_snippet, null, false);
      // The footer is added before refreshOffers first calls setAdapter; older Android releases
      // accept addFooterView only before an adapter is set.
      listView.addFooterView(rateHelpView);

      rateImageView = (ImageView) rateHelpView.findViewById(R.id.rateImageView);
      rateMessageOne = (TextView) rateHelpView.findViewById(R.id.rateTxtView_1);
      rateMessageTwo = (TextView) rateHelpView.findViewById(R.id.rateTxtView_2);

      rateMessageOne.setText(Localizer.getString("rate_app_msg_1"));
      rateMessageTwo.setText(Localizer.getString("rate_app_msg_2"));

      rateImageView.setOnClickListener(new RateAppClickListener(this));


      // Rows appear in the order they are added here. Entries with icon -1 and an empty title take
      // the OfferType of the row above them, so the type-keyed switch in updateOfferVisibility
      // enables and disables them together with that row.
      offerItems = new ArrayList<>();
      offerItems.add(new EarnGiftItem(R.drawable.device_icon, "Rewards+ Home", true, false, OfferType.REWARDS_PLUS, R.id.rewards_plus));
      offerItems.add(new EarnGiftItem(-1, "", false, true, OfferType.REWARDS_PLUS));

      offerItems.add(new EarnGiftItem(R.drawable.promo_icon, Localizer.getString("junowallet_promotions"), true, false, OfferType.PROMOTIONS, R.id.promotions));
      offerItems.add(new EarnGiftItem(-1, "", false, true, OfferType.PROMOTIONS));

      offerItems.add(new EarnGiftItem(R.drawable.reward_per_task, Localizer.getString("hasoffers_incent"), true, false, OfferType.FEATURED_OFFERS, R.id.hasoffers_incent));
      // The incentivized and non-incentivized rows share one trailing entry typed
      // FEATURED_MYSTERY_OFFERS, so that entry follows the non-incentivized credit flag rather
      // than the incentivized one.
      offerItems.add(new EarnGiftItem(R.drawable.reward_per_task, Localizer.getString("hasoffers_nonincent"), true, false, OfferType.FEATURED_MYSTERY_OFFERS, R.id.hasoffers_nonincent));
      offerItems.add(new EarnGiftItem(-1, "", false, true, OfferType.FEATURED_MYSTERY_OFFERS));

      offerItems.add(new EarnGiftItem(R.drawable.reward_per_task, "HasOffers TestOffers", true, false, OfferType.TEST_HASOFFERS, R.id.hasoffers_test));
      offerItems.add(new EarnGiftItem(-1, "", false, true, OfferType.TEST_HASOFFERS));

      offerItems.add(new EarnGiftItem(R.drawable.rew_tv, Localizer.getString("rewards_tv"), true, false, OfferType.REWARDING_TV, R.id.rewarding_tv));
      offerItems.add(new EarnGiftItem(-1, "", false, true, OfferType.REWARDING_TV));

      offerItems.add(new EarnGiftItem(R.drawable.question, Localizer.getString("mystery_offers"), false, false, OfferType.MYSTERY_OFFERS, R.id.mystery_offers));
      offerItems.add(new EarnGiftItem(-1, "", false, true, OfferType.MYSTERY_OFFERS));

      offerItems.add(new EarnGiftItem(R.drawable.question, "Snap Mystery Rewards", false, false, OfferType.SNAP_MYSTERY_REWARDS, R.id.snapmystery_rewards));
      offerItems.add(new EarnGiftItem(-1, "", false, true, OfferType.SNAP_MYSTERY_REWARDS));

      // Of the rows from here to REWARDS_PER_FAN, only REWARDS_PER_TASK and REWARDS_PER_CALL have
      // a case in updateOfferVisibility; the invite, survey, video and fan rows fall to the
      // default case and keep the enabled value passed to the constructor.
      offerItems.add(new EarnGiftItem(R.drawable.reward_per_invite, Localizer.getString("rewards_per_referral"), false, false, OfferType.REWARDS_PER_INVITE, R.id.rewards_per_invite));
      offerItems.add(new EarnGiftItem(R.drawable.reward_per_task, Localizer.getString("rewards_per_task"), false, false, OfferType.REWARDS_PER_TASK, R.id.rewards_per_task));

      offerItems.add(new EarnGiftItem(R.drawable.per_survey, Localizer.getString("rewards_per_survey"), false, false, OfferType.REWARDS_PER_SURVEY, R.id.rewards_per_survey));
      offerItems.add(new EarnGiftItem(R.drawable.reward_per_video, Localizer.getString("rewards_per_video"), false, false, OfferType.REWARDS_PER_VIDEO, R.id.rewards_per_video));
      offerItems.add(new EarnGiftItem(R.drawable.reward_per_call, Localizer.getString("rewards_per_call"), false, false, OfferType.REWARDS_PER_CALL, R.id.rewards_per_call));
      offerItems.add(new EarnGiftItem(R.drawable.reward_per_fan, Localizer.getString("rewards_per_fan"), false, false, OfferType.REWARDS_PER_FAN, R.id.rewards_per_fan));

      // Built through a different constructor that takes a trailing boolean instead of an
      // OfferType.
      offerItems.add(new EarnGiftItem(-1, "", false, true, true));


      offerItems.add(new EarnGiftItem(R.drawable.credit_history, Localizer.getString("JC_history"), false, false, OfferType.JUNOCREDITS_HISTORY, R.id.junocredits_history));
      offerItems.add(new EarnGiftItem(R.drawable.leaderboard, Localizer.getString("leader_boards"), false, false, OfferType.LEADERBOARD, R.id.leader_boards));

      Localizer.setTextById(this, R.id.tv_junocredits, "junocredits");
      Localizer.setTextById(this, R.id.junocredits_balance, "zero_");

      // The background ReceiverService runs only when Rewards+ is activated and test mode is on.
      // Otherwise the service is stopped and the activation flag is cleared, so the row state and
      // the service cannot disagree after a test-mode switch.
      if (RewardsUtils.isRewardsPlusActivated(this) && AppPreferences.getTestMode(false)) {
         this.startService(new Intent(this, ReceiverService.class));
      } else {
         this.stopService(new Intent(this, ReceiverService.class));
         RewardsUtils.setRewardsPlusActivated(this, false);
      }

      this.bindCreditsSummary();

      walletApp = (JunoWalletApp) this.getApplication();
      balanceView = (TextView) this.findViewById(R.id.junocredits_balance);
      balanceSpinner = (ProgressBar) this.findViewById(R.id.balance_spinner);

      ((TextView) this.findViewById(R.id.updated_info)).setText("updated " + JunoUtil.currentTimeAmPm());
      rewardsController = JunoUtil.initialize(this);

      // Exactly one of onCreate and onResume starts the first load. When the app flag is clear,
      // the load starts here and onResume skips it; when the flag is set, onResume clears it and
      // loads.
      if (walletApp.needsOffersLoad == false) {
         this.loadOffers();
      }

      com.aarki.a_2.a(this, walletApp.getDeviceIdentifier(), AppPreferences.getUserIdentifier("-1"));

      com.b.a.d.a(this);

      tabView = (TabView) findViewById(R.id.tabView);
      // Marks tab index 1 as this screen's tab in the shared bottom tab bar.
      tabView.setSelectedTab(1);
   } // onCreate

   /**
    * Replaces the standard title, icon and home button with a custom layout. The check-in banner
    * views live inside that custom view, so they are found through getCustomView() and not through
    * the activity.
    */
   private void setupActionBar() {
      ActionBar ab = getSupportActionBar();
      ab.setDisplayHomeAsUpEnabled(false);
      ab.setIcon(android.R.color.transparent);
      ab.setDisplayShowHomeEnabled(false);
      ab.setDisplayShowTitleEnabled(false);
      ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      ab.setCustomView(R.layout.titlebar_mysteryoffers_section);

      Localizer.setTextById(this, R.id.tv_title, "earn_gifts");
      bgView = ab.getCustomView().findViewById(R.id.bgView);
      countDownText = (TextView) ab.getCustomView().findViewById(R.id.txtCountDown);
      checkInText = (TextView) ab.getCustomView().findViewById(R.id.checkInTxt);
      checkInDetailText = (TextView) ab.getCustomView().findViewById(R.id.checkInDetailTxt);
      checkInLayout = (RelativeLayout) ab.getCustomView().findViewById(R.id.dailyCheckInLayout);

      countDownText.setOnClickListener(new ReloadClickListener(this));
   }

   /**
    * Builds visibleOffers lazily on the first call and refills it when mustRebuild is true. A
    * first call with mustRebuild true simply fills it twice. When mustRebuild is false and the
    * list already exists, only notifyDataSetChanged runs, so rows whose enabled flag changed are
    * not added or removed until a later call passes true (refreshBalance does).
    */
   private void refreshOffers(boolean mustRebuild) {
      if (visibleOffers == null) {
         visibleOffers = new ArrayList<>();
         for (EarnGiftItem item : offerItems) {
            if (item.isEnabled())
               visibleOffers.add(item);
         }
      }
      if (mustRebuild) {
         visibleOffers.clear();
         for (EarnGiftItem item : offerItems) {
            if (item.isEnabled())
               visibleOffers.add(item);
         }
      }

      // The adapter is created once around the same list object; later rebuilds mutate that list,
      // so a change notification is enough.
      if (offerAdapter == null) {
         offerAdapter = new EarnGiftsAdapter(visibleOffers, this);
         listView.setAdapter(offerAdapter);
      } else {
         offerAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Derives each row's visibility from stored credit values and the test, ambassador and
    * new-badge preferences, writes it onto the catalogue items, then hands mustRebuild on to
    * refreshOffers.
    */
   private void updateOfferVisibility(boolean mustRebuild) {
      // Needs a positive mystery credit and a false result from the JunoUtil device check.
      boolean mysteryVisible = AppPreferences.getMysteryCredit(0) > 0 && !JunoUtil.isAmazonDevice();
      boolean rewardsPerCallVisible = AppPreferences.getRingRevenueCredit(0) > 0 || AppPreferences.getTestMode(false);
      boolean featuredVisible = AppPreferences.getAmbassadorMode(false) || AppPreferences.getTestMode(false);     // if ambassador or dev mode
      // Both REWARDS_PER_TASK and FEATURED_OFFERS are driven by this incentivized credit value.
      boolean featuredIncentVisible = ((AppPreferences.getHasOffersIncentCredit(0) > 0) ? true : false);
      boolean featuredNonIncentVisible = (AppPreferences.getHasOffersNonIncentCredit(0) > 0);

      // The instant reward code box is toggled directly on its layout, outside the list, so it
      // updates even when the list is not rebuilt.
      boolean instantRewardEnabled = AppPreferences.getTestMode(false) || AppPreferences.getEnableInstantRewardCode(0) > 0;
      if (instantRewardEnabled) {
         instaLayout.setVisibility(View.VISIBLE);
      } else {
         instaLayout.setVisibility(View.GONE);
      }

      boolean rewardsPlusVisible = AppPreferences.getTestMode(false);
      // The new badge shows while the counter is at most 10; a count of 10 shows it and 11 hides
      // it.
      boolean showNewImage = AppPreferences.getNewFlagCount() <= 10 ? true : false;

      boolean snapRewardsVisible = AppPreferences.getTestMode(false);

      boolean promotionsVisible = (AppPreferences.getPromotionsCredit(0) > 0);

      // Types without a case here keep their previous enabled value; REWARDING_TV is forced on
      // every time.
      for (EarnGiftItem item : offerItems) {
         switch (item.getRewardType()) {
            case REWARDS_PLUS:
               item.setEnabled(rewardsPlusVisible);
               item.setNew(showNewImage);
               break;
            case REWARDS_PER_TASK:
               item.setEnabled(featuredIncentVisible);
               item.setNew(showNewImage);
               break;
            case REWARDS_PER_CALL:
               item.setEnabled(rewardsPerCallVisible);
               break;
            case MYSTERY_OFFERS:
               item.setEnabled(mysteryVisible);
               break;
            case FEATURED_OFFERS:
               item.setEnabled(featuredIncentVisible);
               item.setNew(showNewImage);
               break;
            case FEATURED_MYSTERY_OFFERS:
               item.setEnabled(featuredNonIncentVisible);
               item.setNew(showNewImage);
               break;
            case TEST_HASOFFERS:
               item.setEnabled(featuredVisible);
               item.setNew(showNewImage);
               break;
            case REWARDING_TV:
               item.setEnabled(true);
               item.setNew(showNewImage);
               break;
            case PROMOTIONS:
               item.setEnabled(promotionsVisible);
               item.setNew(showNewImage);
               break;
            case SNAP_MYSTERY_REWARDS:
               item.setEnabled(snapRewardsVisible);
               break;
            default:
               break;
         }
      }

      this.refreshOffers(mustRebuild);
   }

   /**
    * The check-in window is one day, shortened to two minutes in test mode. Example: outside test
    * mode, a last check-in 25 hours ago gives 90,000,000 ms, which is not below 86,400,000, so the
    * else branch animates the banner and stamps the current time; reopening a minute later lands
    * in the first branch. On the first run the stored time defaults to 0, so the elapsed time is
    * huge and the banner shows.
    */
   private void checkDailyCheckin() {
      long currentTime = System.currentTimeMillis();
      // one day, or two minutes in test mode
      if ((((currentTime - AppPreferences.getDailyCheckinLastUpdatedTime(0)) < 86400000L &&
            (AppPreferences.getTestMode(false) == false ||
            (currentTime - AppPreferences.getDailyCheckinLastUpdatedTime(0)) < 120000L))) || DailyChekinService.isRunning()) {
         // Inside the window with the service neither running nor complete, nothing visible
         // changes.
         if (DailyChekinService.isRunning()) {
            bgView.setVisibility(View.GONE);
            checkInText.setVisibility(View.GONE);
            checkInLayout.setVisibility(View.VISIBLE);

         } else if (DailyChekinService.isCheckinComplete()) {
            checkInText.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
            bgView.setVisibility(View.GONE);
            handler.removeCallbacks(removeCheckInRunnable);
            // Clears every pending runnable on this handler, including a delay posted by an
            // earlier resume, so at most one 2-second start is queued.
            handler.removeCallbacksAndMessages(null);
            checkInLayout.setVisibility(View.VISIBLE);
            handler.postDelayed(checkInDelayRunnable, 2000); // 2 seconds
         }
      } else {
         this.animateCheckIn(true);
         AppPreferences.setDailyCheckinLastUpdatedTime(currentTime);
      }
   }

   /**
    * One Animation instance is started on two views, and the listener receives the show flag, so
    * it can tell a show from a hide when the animation ends.
    */
   final void animateCheckIn(boolean show) {
      Animation fadeAni = AnimationUtils2.createFadeAnimation();
      fadeAni.setAnimationListener(new ShowCheckInAnimationListener(this, show));
      if (show) {
         bgView.startAnimation(fadeAni);
         checkInLayout.startAnimation(fadeAni);
      } else {
         bgView.startAnimation(fadeAni);
         checkInDetailText.startAnimation(fadeAni);
      }
   }

   /**
    * Reports a "Check-in" event through OfferLoadTask.
    */
   final void trackCheckIn() {
      OfferLoadTask loadTask = new OfferLoadTask(EarnGifts.this);
      loadTask.send("Check-in");
   }

   final void fadeOutCheckIn() {
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
      bgView.startAnimation(animation);

      // On API levels 14 and 15 the detail text is not animated; only the background view fades.
      if (Build.VERSION.SDK_INT < 14 || Build.VERSION.SDK_INT > 15) {
         checkInDetailText.startAnimation(animation);
      }
      animation.setAnimationListener(new AnimationHideListener(this));
   }

   @Override
   public void onResume() {
      super.onResume();
      // Pairs with the unregister in onPause; registering on each resume without that unregister
      // would leak the receiver.
      this.registerReceiver(checkInReceiver, new IntentFilter("com.renlato.android.junowallet.CheckinCountdownEvent"));

      this.checkDailyCheckin();
      // Passes false, so newly enabled or disabled rows are not added or removed from the list
      // until refreshBalance rebuilds it.
      this.updateOfferVisibility(false);
      tabView.updateCounts();  // update new message count

      this.showSignupDialog();

      // The flag is cleared before loading, so a later resume does not repeat the load.
      if (walletApp.needsOffersLoad) {
         walletApp.needsOffersLoad = false;
         this.loadOffers();
      }
      // Reloads cards from the database into the in-memory store, requests a server offer-status
      // update, and records the last-seen time; the flag is cleared first, so this runs once per
      // reset request.
      if (walletApp.needsGiftReset) {
         CardStore.getCards(this);       // update card store in-memory collection from database

         walletApp.needsGiftReset = false;
         this.refreshServerData();
         walletApp.setLastSeenTime(System.currentTimeMillis());
      }
   }

   @Override
   protected void onPause() {
      super.onPause();

      // unregisterReceiver throws when the receiver is not registered; the error is only logged,
      // so pausing continues.
      try {
         this.unregisterReceiver(checkInReceiver);
      } catch (Exception e) {
         LogUtil.error(logTag, "" + e.getMessage());
      }
      rewardsController.setPauseWork(false);
      rewardsController.flushCache();
   }

   @Override
   public void onDestroy() {
      // The progress dialog is dismissed before the activity is torn down, so its window is not
      // leaked.
      this.dismissLoading();
      rewardsController.closeCache();
      rewardsController.clearCache();
      super.onDestroy();
   }

   @Override
   public void onStart() {
      super.onStart();
      // Called on every start; pairs with the matching call in onStop.
      a.a.b.a_2.a().a(new EarnGiftsRequestListener(this));
   }

   public void onKiipAchievement(a.a.b.f achievement) {
      // Skipped while the activity is finishing, so the fragment is not touched during teardown.
      if (!isFinishing()) {
         kiipFragment.a(achievement);
      }
   }

   public void onKiipError(Exception exception) {
      // Exception.getMessage() can return null, so a fixed text is logged instead.
      String exceptionMsg = exception.getMessage() != null ? exception.getMessage() : "Kiip has crashes for unknown reasons";
      Log.e("kiip_fragment_tag", exceptionMsg);
   }

   @Override
   public void onStop() {
      super.onStop();
      a.a.b.a_2.a().b(new KiipSessionEndCallback(this));

   }

   /**
    * The activity caches dialogs by id. Ids 1000 and 1001 build the same inviter-code dialog: 1001
    * always makes it read-only, and 1000 makes it read-only when no inviter code is stored. Id
    * 2000 builds the invite-friends dialog, and any other id returns null.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog = null;
      switch (id) {
         case 1000:
         case 1001:
            boolean isReadOnly = JunoUtil.isBlank(AppPreferences.getJunoInviterCode(""));
            if (id == 1001) isReadOnly = true;
            InviteCodeCallback cb = new InviteCodeCallback(EarnGifts.this);
            dialog = new InviterCodeDialog(this, inviteCode, isReadOnly, cb);
            break;

         case 2000:
            InviteCodeDialogCallback cb1 = new InviteCodeDialogCallback(this);
            dialog = new InviteFriendsDialog(this, cb1);
            break;
      }
      return dialog;
   }

   private void showBalanceSpinner() {
      balanceSpinner.setVisibility(View.VISIBLE);
      balanceView.setVisibility(View.INVISIBLE);
   }

   /**
    * Showing the spinner sets the balance text INVISIBLE, which keeps its layout space; hiding the
    * spinner uses GONE.
    */
   private void hideBalanceSpinner() {
      balanceSpinner.setVisibility(View.GONE);
      balanceView.setVisibility(View.VISIBLE);
   }

   @Override
   public void onGiftsLoaded(ArrayList<GiftRecord> gifts) {
      // Also clears isLoading, so after any reply the credits summary can start a new load.
      this.dismissLoading();

      JunoUtil.VenueResult result = JunoUtil.extractVenueResult(this, gifts);
      GiftRecord rec = null;
      String account = null;
      // Routing is decided by the first record's method name only; an empty or null list leaves
      // rec null and falls through to the result checks below.
      if (gifts != null && gifts.size() > 0) {
         rec = gifts.get(0);
         account = rec.getMethod();
      }

      if (!JunoUtil.isBlankOrNullLiteral(account)) {
         if (account.equals("UpdateOfferStatus")) {
            // The messages text is JSON holding a "WalletTID" array. Only ids not already stored
            // in CardStore are queried, as one comma-joined string; for ids A, B and C with B
            // already stored, the query lists A and C. If none are missing, no query is sent.
            String messages = rec.getMessages();

            try {
               JSONObject json = new JSONObject(messages);
               JSONArray tidList = json.getJSONArray("WalletTID");
               ArrayList<String> tidQry = new ArrayList<String>();
               for (int i = 0; i < tidList.length(); i++) {
                  String tid = tidList.getString(i);
                  if (!CardStore.containsPin(tid, this)) {
                     tidQry.add(tid);
                  }
               }
               if (tidQry.size() > 0) {
                  String queryList = JunoUtil.joinWithComma(tidQry);
                  new CardRedeemer(this, this).queryCards(queryList);
               }
            } catch (JSONException e) {
               Log.e("juno", "offer-status json parse error");
               e.printStackTrace();
               com.b.a.d.a(e);
            }

            // Returning here skips the login check and the balance update, so the status-update
            // path leaves the balance view as it was.
            return;
         }

         // The dialog appears only when the result carries a non-blank message. Partner reporting
         // additionally needs success, a message containing "Congratulations", and a non-blank
         // static inviteCode.
         if (account.equals("ValidateInviteCode")) {
            if (!JunoUtil.isBlankOrNullLiteral(result.message)) {
               String resultMsg = result.message;
               boolean success = result.success;
               if (success && JunoUtil.containsText(resultMsg, "Congratulations", false)) {
                  if (!JunoUtil.isBlank(EarnGifts.inviteCode)) {
                     String refUrl = AppPreferences.getReferrerUrl("");
                     // The stored referrer URL is split on commas, and each partner branch reads
                     // positional fields, substituting an empty string when the array is too
                     // short. An empty stored value still splits into one empty element, so
                     // params[0] is "" and params[1] falls back to "".
                     String[] params = refUrl.split(",");
                     for (int i = 0; i < params.length; ++i) {
                        Log.v("Juno", "Invite ReferrerURL (" + EarnGifts.inviteCode + "): [" + params[i] + "]");
                     }

                     // The invite code is compared with each partner key in turn, and only the
                     // first match reports a conversion through a DataLoader request; a code
                     // matching no key reports nothing.
                     if (EarnGifts.inviteCode.equals(walletApp.getAarkiKey())) {
                        com.aarki.a_2.b(this, walletApp.getAarkiOfferId());
                        Log.v("Juno", "aarki actionTaken reported: " + EarnGifts.inviteCode + ":" + walletApp.getAarkiOfferId());
                     } else if (EarnGifts.inviteCode.equals(walletApp.appLovinKey)) {
                        String android_id = JunoUtil.getDeviceIdOrAndroidId(this);
                        // When the device-or-Android id lookup returns null, the JunoUtil default
                        // device id is used.
                        String deviceId = (android_id == null) ? JunoUtil.getDeviceIdOrDefault() : android_id;
                        String url = String.format("https://a.applovin.com/conv?aid=APPLOVIN_APP_ID&did=%s&adid=%s&pkg=%s"
                              , deviceId, Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID), getPackageName());
                        new DataLoader(this, null).load(url, false);
                        Log.v("Juno", "appLovin actionTaken reported: " + EarnGifts.inviteCode + "  " + url);
                     } else if (EarnGifts.inviteCode.equals(walletApp.tapItKey)) {
                        String refCid = params.length > 0 ? params[0] : "";
                        String url = "http://tapit.go2cloud.org/aff_lsr?offer_id=1053&transaction_id=" + refCid;

                        new DataLoader(this, null).load(url, false);
                        Log.v("Juno", "TapIt actionTaken reported: " + EarnGifts.inviteCode + "  " + url);
                     } else if (EarnGifts.inviteCode.equals(walletApp.matomyKey)) {
                        String refPid = params.length > 0 ? params[0] : "";
                        String refAid = params.length > 1 ? params[1] : "";
                        String url = "http://network.adsmarket.com/cevent?type=lead&programid=" + refPid + "&visitor_cid=" + refAid + "&p1=" + Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

                        new DataLoader(this, null).load(url, false);
                        Log.v("Juno", "Matomy actionTaken reported: " + EarnGifts.inviteCode + "  " + url);
                     } else if (EarnGifts.inviteCode.equals(walletApp.fluentoKey)) {
                        String url = "";
                        new DataLoader(this, null).load(url, false);
                        Log.v("Juno", "Fluento actionTaken reported: " + EarnGifts.inviteCode + "  " + url);
                     } else if (EarnGifts.inviteCode.equals(walletApp.integrateKey)) {
                        String refCid = params.length > 0 ? params[0] : "";
                        String url = "http://inttrax.com/pixel.server?cid=21080&clickid=" + refCid;

                        new DataLoader(this, null).load(url, false);
                        Log.v("Juno", "Integrate actionTaken reported: " + EarnGifts.inviteCode + "  " + url);
                     } else if (EarnGifts.inviteCode.equals(walletApp.mundoMediaKey)) {
                        String udid = params.length > 0 ? params[0] : "";
                        String tid = params.length > 1 ? params[1] : "";
                        String userid = params.length > 2 ? params[2] : "";

                        String url = "http://www.mmtracking.com/lead/MMTRACKING_CODE/" + userid + "&cookieid=" + udid;

                        new DataLoader(this, null).load(url, false);
                        Log.v("Juno", "MundoMedia actionTaken reported: " + EarnGifts.inviteCode + "  " + url);
                     } else if (EarnGifts.inviteCode.equals(walletApp.goopyGamesKey)) {
                        String ident = params.length > 0 ? params[0] : "";
                        String url = "http://a.gmtrack.com/pixel.track?CID=235660&ClickID=" + ident;

                        new DataLoader(this, null).load(url, false);
                        Log.v("Juno", "GoopyGames actionTaken reported: " + EarnGifts.inviteCode + "  " + url);
                     } else if (EarnGifts.inviteCode.equals(walletApp.ringtonePartnerKey)) {
                        String clickId = params.length > 0 ? params[0] : "";
                        String url = "http://aff.adjmps.com/conversion?method=s2s&type=leads&key=ADJMPS_KEY&uc=" + clickId;

                        new DataLoader(this, null).load(url, false);
                        Log.v("Juno", "RingtonePartner actionTaken reported: " + EarnGifts.inviteCode + "  " + url);
                     }
                  }
               }

               // The result dialog is shown whether validation succeeded or failed; the success
               // flag goes to DialogChoiceListener, which handles the OK press.
               AlertDialog.Builder dialog = new AlertDialog.Builder(this);

               dialog.setIcon(R.drawable.info_circle_mini)
                     .setTitle(null).setMessage(resultMsg).setPositiveButton(Localizer.getString("ok", this),
                     new DialogChoiceListener(this, success));

               AlertDialog alert = dialog.create();

               // Showing a dialog on a finishing activity can throw a bad-token error, so display
               // is skipped then.
               if (alert != null && !isFinishing()) {
                  alert.show();
               }
            }

            return;
         }
      }

      if (rec != null) {
         // A login-required record stores the flag and returns the server message under
         // "requireLogin" with RESULT_CANCELED, then finishes this screen without touching the
         // balance.
         if (rec.isLoginRequired()) {
            AppPreferences.setRequireLogin(true);
            Bundle resultBundle = new Bundle();
            Intent result2 = new Intent();
            resultBundle.putString("requireLogin", result.message);
            result2.putExtras(resultBundle);

            this.setResult(
                  Activity.RESULT_CANCELED, result2);

            finish();
            return;
         } else {
            AppPreferences.setRequireLogin(false);
         }
      }

      if (!result.success) {
         // On failure the balance shows "?.??" and an alert appears, using the check_internet text
         // when the server gave no message.
         String message = JunoUtil.isBlank(result.message) ? Localizer.getString("check_internet", this) : result.message;

         balanceView.setText("?.??");
         this.hideBalanceSpinner();
         JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), message);
      } else {
         this.refreshBalance();
      }
   }

   // pop up invitation dialog, action is handled in dialog ok button callback
   private void showSignupDialog() {
      if (AppPreferences.getAiPopInviterCode(false)) {
         AppPreferences.setAiPopInviterCode(false);

         AlertDialog.Builder dialog = new AlertDialog.Builder(this);
         String title = Localizer.getString("signup_after_title", this);
         String message = Localizer.getString("signup_after_msg", this)
               .replaceAll("\\$KEY_EMAIL\\$", AppPreferences.getAiEmail(""))
               .replaceAll("\\$KEY_INVITE_CODE\\$", AppPreferences.getMyInviteCode("XXX"));

         dialog.setIcon(R.drawable.info_circle_mini)
               .setTitle(title).setMessage(message).setPositiveButton(Localizer.getString("ok", this),
               new DialogRetryListener(this));

         AlertDialog alert = dialog.create();

         if (alert != null && !isFinishing()) {
            alert.show();
         }
      }
   }

   private void bindCreditsSummary() {
      View creditsSummary = (View) this.findViewById(R.id.juno_credits_summary);
      creditsSummary.setOnClickListener(this);
   }

   /**
    * The keyboard is hidden first. Only codes that RaffleHelper accepts as phone numbers are
    * submitted to PromotionRequest, which receives this activity as its callback; any other code
    * shows an invalid-code notice.
    */
   final void redeemRewardCode() {
      String code = rewardCodeEdit.getText().toString().trim();

      InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(rewardCodeEdit.getWindowToken(), 0);

      if (RaffleHelper.isValidPhoneNumber(code)) {
         PromotionRequest request = new PromotionRequest(this);
         request.submit(code);
      } else {
         try {
            NoticeDialogFragment f = NoticeDialogFragment.newDialog(Localizer.getString("failed"),
                  this.getString(R.string.reward_code_invalid_msg), android.R.drawable.ic_dialog_alert,
                  Localizer.getString("ok"));
            f.show(getSupportFragmentManager(), "failure_dialog");
         } catch (Exception e) {
         }
         return;
      }
   }// redeemRewardCode

   @Override
   public void onClick(View v) {
      // Dispatches on view id. The offer ids are the ones given to catalogue entries; the credits
      // summary, info and redeem ids are wired in onCreate. Of the request codes used,
      // onActivityResult acts only on 100.
      switch (v.getId()) {
         case R.id.rewards_per_task: {
            Intent intent = new Intent(this, RewardsPerTasks.class);
            this.startActivityForResult(intent, 0);
            break;
         }
         case R.id.rewards_per_call: {
            Intent intent = new Intent(this, RewardsPerCall.class);
            this.startActivityForResult(intent, 0);
            break;
         }
         case R.id.rewards_per_invite: {
            Intent intent = new Intent(this, RewardsPerInvite.class);
            this.startActivityForResult(intent, 0);
            break;
         }
         case R.id.rewards_per_survey: {
            Intent intent = new Intent(this, RewardsPerSurvey.class);
            this.startActivityForResult(intent, 0);
            break;
         }
         case R.id.rewards_per_video: {
            Intent intent = new Intent(this, RewardsPerVideo.class);
            this.startActivityForResult(intent, 0);
            break;
         }
         case R.id.rewards_per_fan: {
            Intent intent = new Intent(this, RewardsPerFan.class);
            this.startActivityForResult(intent, 0);
            break;
         }
         case R.id.mystery_offers: {
            Intent i = new Intent(this, MysteryOffers.class);
            this.startActivityForResult(i, 0);
            break;
         }
         case R.id.rewarding_tv:
            startActivity(new Intent(this, TVTaggingActivity.class));
            break;
         // Toggles Rewards+. When it is inactive, the tutorial opens with request 100 and
         // onActivityResult activates Rewards+ on RESULT_OK; when it is active, it is switched off
         // and the service stopped immediately.
         case R.id.rewards_plus:
            if (!RewardsUtils.isRewardsPlusActivated(this)) {
               Intent i = new Intent(this, TutorialActivity.class);
               startActivityForResult(i, 100);
            } else {
               RewardsUtils.setRewardsPlusActivated(this, false);
               offerAdapter.notifyDataSetChanged();
               EarnGifts.this.stopService(new Intent(this, ReceiverService.class));
            }
            break;
         case R.id.hasoffers_incent: {
            Intent i = new Intent(this, HasOffersActivity.class);
            i.putExtra("Incentivized", true);
            this.startActivity(i);
            break;
         }
         case R.id.hasoffers_nonincent: {
            Intent i = new Intent(this, HasOffersActivity.class);
            i.putExtra("Incentivized", false);
            this.startActivity(i);
            break;
         }
         case R.id.hasoffers_test: {
            Intent i = new Intent(this, HasOffersTestActivity.class);
            this.startActivity(i);
            break;
         }
         case R.id.junocredits_history: {
            Intent i = new Intent(this, JunoCreditHistorySummary.class);
            this.startActivityForResult(i, 0);
            break;
         }
         case R.id.leader_boards: {
            Intent i = new Intent(this, JunoCreditLeaders.class);
            this.startActivityForResult(i, 0);
            break;
         }
         case R.id.snapmystery_rewards: {
            // A stored user id of -1 means none has been saved yet, so request(true) is used.
            // onFailure then stores the returned id and issues the plain request().
            if (SnapRewardsPrefs.getUserId(this) == -1) {
               new SnapRewardsRequest(this).request(true);
            } else {
               new SnapRewardsRequest(this).request();
            }
            break;
         }
         case R.id.promotions:
            JunoUtil.openRaflitApp(this);
            break;
         // Tapping the credits summary reloads the balance; isLoading stops repeated taps from
         // stacking requests.
         case R.id.juno_credits_summary:
            this.loadOffers();
            break;
         case R.id.insta_info:
            Intent infoIntent = new Intent(this, WebViewActivity.class);
            infoIntent.putExtra("url_type", 6);
            this.startActivityForResult(infoIntent, 1);
            break;
         case R.id.redeemBtn:
            this.redeemRewardCode();
            break;
      }
   }

   /**
    * Shows the reward in a translucent panel window that dims what is behind it by 70 percent.
    * rewardShown is set even when the activity is finishing and the dialog was not shown.
    */
   private void showRewardDialog(TrackDetails trackDetails) {
      SnapRewardsDialog dialog = new SnapRewardsDialog(this, android.R.style.Theme_Translucent_NoTitleBar, trackDetails, rewardsController);

      WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.RGBA_8888);
      params.dimAmount = 0.7f;
      dialog.getWindow().setAttributes(params);
      try {
         if (!isFinishing()) {
            dialog.show();
         }
      } catch (Exception e) {
      }
      rewardShown = true;
   }

   final void showLoading() {
      progressDialog = JunoUtil.createProgressDialog(this, null, Localizer.getString("loading", this));
   }

   /**
    * isLoading is reset even when no dialog exists. dismiss can throw IllegalArgumentException
    * when the dialog's window is no longer attached; that is passed to the error reporter rather
    * than crashing.
    */
   private void dismissLoading() {
      this.isLoading = false;
      try {
         if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
         }
      } catch (IllegalArgumentException e) {
         com.b.a.d.a(e);
      }
   }

   /**
    * Returns early when not signed in, without setting isLoading. Otherwise it sends one balance
    * request; the stored last message id defaults to 0 and the last-checked time to "2000-01-01
    * 00:00:00" when nothing has been saved yet.
    */
   protected void loadOffers() {
      if (!AppPreferences.getAiSignedIn(false)) return;

      if (!isLoading) {
         isLoading = true;
         String lastMessageId = JunoUtil.formatIntPlain(AppPreferences.getLastMessageId(0));
         String lastChecked = AppPreferences.getLastChecked("2000-01-01 00:00:00");
         this.showBalanceSpinner();
         ApiClient client = new ApiClient(this);
         client.getUserBalance(null, lastMessageId, lastChecked, true);
      }
   }

   /**
    * Order matters: the list is rebuilt with true so visibility changes take effect, and
    * checkRewardCredits runs before the rewardShown test, so starting a snap reward in this pass
    * suppresses the threshold check in updateRewardBalance.
    */
   public void refreshBalance() {
      Date dt = new Date();
      String time = JunoUtil.formatTimeAmPm(dt);

      ((TextView) this.findViewById(R.id.updated_info)).setText("updated " + time);
      balanceView.setText(JunoUtil.getDefaultFormattedAmount());
      this.hideBalanceSpinner();
      this.updateOfferVisibility(true);
      this.checkRewardCredits();
      if (rewardShown == false) {
         this.updateRewardBalance();
      }
   }

   /**
    * Runs only when the snap rewards credit is positive. diff is the current credits minus the
    * last saved amount. Example: saved 0 and credits 120 gives diff 120; since saved is 0, credits
    * are at least 1 and diff is at least 1, the else branch saves 120 and starts a reward. Next,
    * credits 300 against saved 120 give diff 180, so a reward starts only if a week has passed
    * since the last one. Credits 700 against 120 give diff 580, at least 500, so 700 is saved and
    * a reward starts.
    */
   private void checkRewardCredits() {
      if (AppPreferences.getSnapRewardsCredit(0) > 0) {
         boolean shown = false;
         int snapCredits = AppPreferences.getUserJunoCredits(0);
         int savedSnap = AppPreferences.getKlickPushCredits(0);

         int diff = snapCredits - savedSnap;
         long day = System.currentTimeMillis() - SnapRewardsPrefs.getLastSnapRewardedDuration(this);
         if (diff < 500 && (diff < 1 || snapCredits < 1 || savedSnap != 0)) {
            if (day >= DateUtils.WEEK_IN_MILLIS) {
               SnapRewardsPrefs.setLastSnapRewardedDuration(this, System.currentTimeMillis());
               shown = true;
            } else if (diff < 0) {
               AppPreferences.setKlickPushCredits(snapCredits);
            }
         } else {
            AppPreferences.setKlickPushCredits(snapCredits);
            shown = true;
         }

         if (shown) {
            rewardShown = true;
            DatabaseHelper.getInstance(this, "junowallet_db.db", null, 6);
            if (SnapRewardsPrefs.getUserId(this) == -1) {
               new SnapRewardsRequest(this).request(true);
            } else {
               new SnapRewardsRequest(this).request();
            }
         } else {
            // With no reward started, rewardShown goes back to false so refreshBalance runs the
            // threshold check; when the snap credit is 0, rewardShown is left unchanged.
            rewardShown = false;
         }
      }
   }

   private void updateRewardBalance() {
      // show Kiip based on minimum credits saved
      float minKiipCredits = 0.01f;
      if (!AppPreferences.getKiipEnabled(false) && AppPreferences.getTestMode(false)) {
      }

      // A stored value of 0 keeps the 0.01 default. The threshold is this saved amount plus the
      // baseline kept in walletApp.getLocationAccuracy().
      float savedKiip = AppPreferences.getKiipCredits(0.01f);
      if (savedKiip != 0) {
         minKiipCredits = savedKiip;
      }

      float currentCredits = AppPreferences.getUserJunoCredits(0);
      boolean isRewarded = false;

      minKiipCredits += (float) (walletApp.getLocationAccuracy());
      long timeDiff = 0;
      // Example: saved 0.01 and baseline 100 give a threshold of 100.01. Credits of 100.5 are
      // above it, and a first-seen value of 0 triggers the call, after which the baseline becomes
      // 100.5 and the current time is stored. Credits of 101 five seconds later clear the new
      // threshold, but 5,000 ms is under 10,000, so nothing changes.
      if (currentCredits > minKiipCredits){
         long firstSeen = walletApp.getFirstSeenTime();
         long currentTime = System.currentTimeMillis();
         timeDiff = currentTime;
         if (firstSeen == 0 || ((currentTime - firstSeen) >= 10000)) {
            a.a.b.a_2.a().a("Mystery Rewards", new KiipSessionListener(this));
            isRewarded = true;
         }
      } else if (currentCredits < minKiipCredits) { // user spent some credits. adjust min range
         timeDiff = 0;
         isRewarded = true;
      }
      if (isRewarded) {
         walletApp.setLocationAccuracy(currentCredits);
         walletApp.setFirstSeenTime(timeDiff);
      }
   }

   private void refreshServerData() {
      ApiClient client = new ApiClient(this);
      client.updateOfferStatus();
   }

   @Override
   public void setState(WalletAccount state) {
      tabView.updateCounts();
   }

   @Override
   public void onAccountUpdated(WalletAccount account) {
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch (requestCode) {
         // Reached from the Rewards+ tutorial; only RESULT_OK activates Rewards+ and starts the
         // service, and the adapter is notified so the row redraws.
         case 100:
            if (resultCode == RESULT_OK) {
               RewardsUtils.setRewardsPlusActivated(this, true);
               offerAdapter.notifyDataSetChanged();
               EarnGifts.this.startService(new Intent(this, ReceiverService.class));
            }
            break;
         // selected venues
         case 7003:
            // Rebuilds the three venue fields from scratch. Each non-negative index is turned into
            // plain text and looked up in GiftStore, and found gifts append a comma-joined venue
            // id and rank. Example: indices 3, -1, 5 with both found at ranks 10 and 20 give
            // venueNames "10,20" and a total of 30; -1 is skipped. Result 7004 expects extras to
            // be present.
            if (resultCode == 7004) {
               Bundle bundle = data.getExtras();
               int[] rawIndecies = bundle.getIntArray("venueIndex");

               venueIds = "";
               venueNames = "";
               totalVenueAmount = 0;

               if (rawIndecies != null && rawIndecies.length > 0) {
                  for (int i = 0; i < rawIndecies.length; ++i) {
                     GiftRecord gift = null;
                     int rawIndex = rawIndecies[i];
                     if (rawIndex >= 0) {
                        gift = GiftStore.findByVenueId(JunoUtil.formatIntPlain(rawIndex));
                        if (gift != null) {
                           venueIds += String.format("%s%s", ((venueIds.length() > 0 ? "," : "")), gift.getVenueId());
                           venueNames += String.format("%s%s", ((venueNames.length() > 0 ? "," : "")), JunoUtil.formatIntPlain(gift.getRank()));
                           totalVenueAmount += gift.getRank();
                        }
                     }
                  }
               }
            }
            break;
         case 7007:
            // Cleared first, so a result other than 7008 leaves an empty invite code. removeDialog
            // discards the cached dialog 1000, and the next showDialog builds it again with the
            // new code.
            EarnGifts.inviteCode = "";
            if (resultCode == 7008) {
               Bundle bundle = data.getExtras();
               EarnGifts.inviteCode = bundle.getString("inviteCode");
            }
            this.removeDialog(1000);
            this.showDialog(1000);
            break;
      }
   } // onActivityResult

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Every key is passed to JunoUtil; if it does not handle the key, false is returned without
      // calling the superclass.
      if (JunoUtil.onKeyDownHandled(this, keyCode, event)) {
         return true;
      }

      return false;
   }

   @Override
   public void onSuccess(ResultCode result, TrackDetails trackDetails, String msg) {
      // A successful reply with track details opens the reward dialog; a successful reply without
      // details shows a fixed failure text. A network error falls back to the check_internet text,
      // and other codes are ignored.
      switch (result) {
         case RESPONSE_SUCCESS:
            if (trackDetails != null) {
               this.showRewardDialog(trackDetails);
            } else {
               if (!isFinishing()) {
                  JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), "Sorry, failed to fetch reward!");
               }
            }
            break;
         case NETWORK_ERROR:
            if (JunoUtil.isBlank(msg)) {
               msg = Localizer.getString("check_internet", this);
            }
            if (!isFinishing()) {
               JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), msg);
            }
            break;
         default:
            break;
      }
   }

   @Override
   public void onFailure(ResultCode result, int userId, String msg) {
      // RESPONSE_SUCCESS with a real user id stores the id and immediately requests the reward, so
      // later taps and reward checks take the plain request() branch; an id of -1 shows the
      // failure text.
      switch (result) {
         case RESPONSE_SUCCESS:
            if (userId != -1) {
               SnapRewardsPrefs.setUserId(this, userId);
               new SnapRewardsRequest(this).request();
            } else {
               if (!isFinishing()) {
                  JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), "Sorry, failed to fetch reward!");
               }
            }
            break;
         case NETWORK_ERROR:
            if (JunoUtil.isBlank(msg)) {
               msg = Localizer.getString("check_internet", this);
            }
            if (!isFinishing()) {
               JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), msg);
            }
            break;
         default:
            break;
      }
   }

   @Override
   public void onResult(ResultCode result, String msg) {
      // Handles the promotion reply. Success and server failure use fragment dialogs tagged
      // "success_dialog" and "failure_dialog", and blank failure messages fall back to
      // server_down. Network and unknown codes use a plain alert, shown only while the activity is
      // not finishing.
      switch (result) {
         case RESPONSE_SUCCESS:
            DialogHelper.showDialog(Localizer.getString("congrats"), msg, "success_dialog", R.drawable.info_circle_mini, this.getSupportFragmentManager());
            break;
         case RESPONSE_FAILURE:
            String message = JunoUtil.isBlank(msg) ? Localizer.getString("server_down") : msg;
            DialogHelper.showDialog(Localizer.getString("failed"), message, "failure_dialog", android.R.drawable.ic_dialog_alert, this.getSupportFragmentManager());
            break;
         case NETWORK_ERROR:
            if (JunoUtil.isBlank(msg)) {
               msg = Localizer.getString("check_internet", this);
            }
            if (!isFinishing()) {
               JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), msg);
            }
            break;
         default:
            if (JunoUtil.isBlank(msg)) {
               msg = Localizer.getString("server_down");
            }
            if (!isFinishing()) {
               JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), msg);
            }
            break;
      }
   }

   @Override
   public void onDialogInputToggle(DialogFragment dialog, DialogInterface dialogInterface, String s, boolean isChecked) {
      // Any toggle from a dialog clears the reward code field.
      rewardCodeEdit.setText("");
   }

   @Override
   public void onDialogInput(DialogFragment dialog, DialogInterface dialogInterface, String s) {
   }

   @Override
   public void onDialogButton(DialogFragment dialogFragment, DialogInterface dialogInterface) {

   }
} // EarnGifts
