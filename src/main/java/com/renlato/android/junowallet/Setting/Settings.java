/*
 * Settings hub. onCreate localizes labels, binds one click handler for every row and, until the
 * inviter data has been fetched once, asks ApiClient for demographics; onGiftsLoaded stores the
 * reply when it is a GetDemographics record. onResume redraws everything that other screens may
 * change: passcode and push status, app version, signed-in email, the test/ambassador mode label
 * and the inviter row. onClick routes each row to its screen, dialog, store link or service.
 * onActivityResult closes Settings whenever the user is no longer signed in, and turns the
 * passcode off when request 9876 returns 2000. AppPreferences is the shared state read here and
 * written by the launched screens.
 */
package com.renlato.android.junowallet.Setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.CommonView.TabView;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SNS.AccountFB;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.connect.UserProfile;
import com.renlato.android.junowallet.init.NotificationService;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.push.MyPushPreferencesActivity;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.util.ArrayList;

public class Settings extends SherlockFragmentActivity implements View.OnClickListener, GiftListCallback {

    /**
     * Log tag taken from the runtime class name and used by the store-link error logs.
     */
    private final String tag = getClass().getSimpleName();

    private boolean passcodeOn;
    /**
     * Created only when demographics still need fetching, so it stays null otherwise.
     */
    private ApiClient sessionHelper;
    private TabView tabView = null;
    private TextView testModeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        setupActionBar();
        Localizer.setTextById(this,R.id.tv_general,"general");
        Localizer.setTextById(this,R.id.tv_my_profile,"my_profile");
        Localizer.setTextById(this,R.id.tv_passcode_setup,"setup_passcode");
        Localizer.setTextById(this,R.id.test_mode,"tm");
        Localizer.setTextById(this,R.id.tv_logout,"logout");
        Localizer.setTextById(this,R.id.tv_feedback_community,"review");
        Localizer.setTextById(this,R.id.tv_feedback,"rate_JW");
        Localizer.setTextById(this,R.id.tv_info,"info");
        Localizer.setTextById(this,R.id.tv_junowallet_support,"support");
        Localizer.setTextById(this,R.id.tv_version,"version");
        Localizer.setTextById(this,R.id.tv_push_section,"notifications_section");
        Localizer.setTextById(this,R.id.tv_push,"notifications");
        Localizer.setTextById(this,R.id.tv_facebook,"facebook");

        testModeView = (TextView) findViewById(R.id.test_mode);
        bindClickListeners();
        // Once onGiftsLoaded sets the inviter-data flag, later launches skip this request.
        if(!AppPreferences.getInviterDataUpdated(false))
        {
            sessionHelper = new ApiClient (this);
            sessionHelper.getDemographics();
        }
        tabView = (TabView) findViewById(R.id.tabView);
        tabView.setSelectedTab(4);
    }

    private void  setupActionBar(){
        // Hides the home icon and the default title so that only the custom title bar layout
        // shows; its title text is localized at the end of this method.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar_mysteryoffers_section);
        Localizer.setTextById(this,R.id.tv_title,"settings");
    }

    @Override
    public void onResume() {
        super.onResume();
        tabView.updateCounts();
        // Statuses are read here rather than in onCreate so they are current after returning from
        // the passcode or push screens.
        passcodeOn = AppPreferences.getPasscodeEnabled(false);
        ((TextView) findViewById(R.id.passcode_status)).setText(JunoUtil.onOffLabel(passcodeOn));
        PushPreferences p = PushManager.shared().getPreferences();
        final boolean pushIsOn = p.isPushEnabled();
        ((TextView) findViewById(R.id.push_status)).setText(JunoUtil.onOffLabel(pushIsOn));
        TextView appVersionView = (TextView) findViewById(R.id.setting_version_view);
        try {
            // Any failure while reading the package info, not only a missing package, falls back
            // to the "x.x.x" label.
            PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            appVersionView.setText(pi.versionName);
        } catch (Exception e) {
            appVersionView.setText("x.x.x");
        }

        // finish() does not return, so the rest of this method still fills in the views before the
        // activity closes.
        if (!AppPreferences.getAiSignedIn(false)) {
            finish();
        }
        String login = AppPreferences.getAiEmail("");
        TextView loginView = (TextView) findViewById(R.id.my_account_login);
        // The login row is hidden when no email is stored.
        if (!JunoUtil.isBlank(login)) {
            loginView.setVisibility (View.VISIBLE);
            loginView.setText(JunoUtil.stripAtPrefix(login));
        }else{
            loginView.setVisibility (View.GONE);
        }
        // The label is built in two parts: an ambassador prefix with a trailing space, then a
        // test-mode suffix. With ambassador and test server both on, it reads ambassador text, a
        // space, then server text. With only test mode on, it is the test-mode text alone. With
        // only ambassador on, it is the prefix and the space.
        String text="";
        if(AppPreferences.getAmbassadorMode(false))
        {
            text=getString(R.string.ambassador_Mode)+" ";
        }
       if( AppPreferences.getAmbassadorMode(false) || AppPreferences.getTestMode(false))
       {
           testModeView.setVisibility(View.VISIBLE);
           // The server flag is checked first, so the server wording wins when both test flags are
           // on. The server flag alone never makes the label visible, because the outer test needs
           // ambassador mode or test mode.
           if(AppPreferences.getTestModeServer(false))
           {
               text+=getResources().getString(R.string.test_Mode_Server);
               testModeView.setText(text);
           }
           else if(AppPreferences.getTestMode(false))
           {
               text+=getResources().getString(R.string.test_Mode);
               testModeView.setText(text);

           }else{
               testModeView.setText(text);
           }
       }else{
           testModeView.setVisibility(View.GONE);
       }

        updateInviterView();
    }

    /**
     * Called from onResume and again after demographics are stored, so the row follows the stored
     * invite flag.
     */
    private void updateInviterView() {
        TextView inviterView = (TextView) findViewById(R.id.inviter_name);
        if (isInvited()) {
            Localizer.setTextById(this, R.id.tv_invited_by, "invited_by");
            inviterView.setText(getInviterName());
            inviterView.setVisibility(View.VISIBLE);
        } else {
            Localizer.setTextById(this, R.id.tv_invited_by, "enter_invite_code_desc");
            inviterView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the stored referrer first and last names through JunoUtil.joinNonBlank, reading each
     * with an empty default.
     */
    String getInviterName() {
        return JunoUtil.joinNonBlank(AppPreferences.getReferrerFirstName(""), AppPreferences.getReferrerLastName(""));
    }

    /**
     * Invited means an invite code is marked as associated, a flag that onGiftsLoaded stores.
     */
    boolean isInvited() {
        return  AppPreferences.getInviteCodeAssociated(false);
    }

    /**
     * Settings itself is the single listener for every row; onClick tells the rows apart by view
     * id.
     */
    private void bindClickListeners() {
        findViewById(R.id.setting_myaccount).setOnClickListener(this);
        findViewById(R.id.setting_invited_by).setOnClickListener(this);
        findViewById(R.id.setting_passcode).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_support).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
        findViewById(R.id.setting_push).setOnClickListener(this);
        findViewById(R.id.setting_facebook).setOnClickListener(this);
        findViewById(R.id.setting_info).setOnClickListener(this);
        testModeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.setting_myaccount:
                // When the user is signed out, Login is started and this screen finishes right
                // after queuing it.
                if(AppPreferences.getAiSignedIn(false))
                    intent = new Intent(this, MyAccount.class);
                else {
                    intent = new Intent(this, Login.class);
                    finish();
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.setting_invited_by:
                if (isInvited()) {
                    // The stored invite code loses its first two characters before being passed as
                    // the user id for the inviter's profile.
                    String userID = AppPreferences.getInviteCode("XXX");
                    userID = JunoUtil.stripLeadingTwoChars(userID);
                    intent = new Intent(this, UserProfile.class);
                    intent.putExtra("userID", userID);
                    intent.putExtra("name", getInviterName());
                    startActivity(intent);
                } else {
                    // isInvited() reads the same flag as the second test and is false in this
                    // branch. The invite-code screen therefore opens only while no invite reward
                    // is recorded; otherwise the one-invite-per-device alert is shown.
                    if (!AppPreferences.getInviteRewarded(false) || AppPreferences.getInviteCodeAssociated(false)) {
                        intent = new Intent(this, EnterInviteCode.class);
                        startActivityForResult(intent, 0);
                    } else {
                        JunoUtil.alert(this, null, Localizer.getString("one_invite_per_device", this));
                    }
                }
                break;
            case R.id.setting_passcode:
                startPasscodeTask(v);
                break;
            case R.id.setting_logout: {
                String title = Localizer.getString("logout", this);
                String message = Localizer.getString("confirm_logout", this);

                // Nothing is changed until one of the dialog buttons' listeners runs.
                AlertDialog dlg = new AlertDialog.Builder(Settings.this)
                        .setIcon(R.drawable.info_circle_mini)
                        .setTitle(title)
                        .setMessage(message)
                        .setNegativeButton(Localizer.getString("cancel", this), new SettingsNoOpClickListener(this))
                        .setPositiveButton(Localizer.getString("logout", this), new SettingsLogoutClickListener(this))
                        .create();
                dlg.show();
            }
            break;
            case R.id.setting_push:
                intent = new Intent(this, MyPushPreferencesActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.setting_feedback:
                final String appPackageName;
                try {
                    appPackageName = getApplicationContext().getPackageName();
                    // The build_store meta-data entry picks the store. An Amazon device, or a
                    // value of "amazon", opens the Amazon app store page for this package;
                    // anything else opens a market URI handled by the installed store app.
                    String store = getPackageManager().getApplicationInfo(appPackageName,
                            PackageManager.GET_META_DATA).metaData.getString("build_store");
                    final String marketUrl;
                    if (JunoUtil.isAmazonDevice() || "amazon".equals(store)) {
                        marketUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + appPackageName;
                    } else {
                        marketUrl = "market://details?id=" + appPackageName;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                } catch (ActivityNotFoundException anfe) {
                    LogUtil.error(tag, "" + anfe.getMessage());
                    JunoUtil.alert(Settings.this, null,"No configured play store found on this device.");
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtil.error(tag, "Failed to load meta-data, NameNotFound: " + e.getMessage());
               }
                break;
            case R.id.setting_support:
                intent = new Intent(this, Support.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.setting_facebook:
                intent = new Intent(this, AccountFB.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.setting_info:
                intent = new Intent(this, Info.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.test_mode:
                // Test mode only: the test notification service, whose notification opens Main.
                startService(new Intent(this, NotificationService.class));
                break;
        }
    }

    private void startPasscodeTask (View v) {
        // The passcode flow runs on a new SettingsPassCodeThread; the clicked view is not passed
        // on.
        new SettingsPassCodeThread(this).start();
    }

    @Override
    public void onGiftsLoaded(ArrayList<GiftRecord> list) {
        if (JunoUtil.isVenueSuccess(this, list) ){
            GiftRecord gr = list.get(0);
            if(gr.getMethod().equals("GetDemographics"))
            {
                AppPreferences.setInviterDataUpdated(true );
                AppPreferences.setInviteCodeAssociated(gr.isInviteCodeAssociated());
                AppPreferences.setInviteCode(gr.getInviteCodeText());
                AppPreferences.setReferrerFirstName(gr.getReferrerFirstName());
                AppPreferences.setReferrerLastName(gr.getReferrerLastName());
                updateInviterView();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A sign-out in any child screen closes Settings before any request code is examined.
        if (!AppPreferences.getAiSignedIn(false)) {
            finish();
        } else if (requestCode == 9876) {
            // 2000 is the result PassCode sets after a successful verify, so the passcode is
            // turned off and its check time set to 0. Other results leave the settings alone.
            if (resultCode == 2000) {
                AppPreferences.setPasscodeEnabled(false);
                AppPreferences.setPasscodeCheckTime(0);
                AppPreferences.setPasscode("xxxx"); // any value as it is no
                                                            // longer being used
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is left to JunoUtil.onKeyDownHandled, whose return value tells Android
        // whether the key was consumed.
        return JunoUtil.onKeyDownHandled(this,keyCode,event);
    }

}
