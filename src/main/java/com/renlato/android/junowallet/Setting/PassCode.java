/*
 * Collects four-character passcodes and acts on them according to the integer reqType extra: 0
 * sets a new passcode by asking for it twice, 1 checks the saved passcode and flips the enabled
 * flag, and 2 or 3 verify the saved passcode and report success with result code 2000. onResume
 * loads the saved passcode and enabled flag from AppPreferences and lays out the screen.
 * onPasscodeEntered acts on each completed entry, keeping step and firstPasscode between calls for
 * the two-entry setup. When a passcode is already on outside the verify modes, the activity
 * launches another copy of itself in verify mode and finishes on return, turning the passcode off
 * first if verification succeeded. The reset link wipes preferences and sends the user to SignIn.
 */
package com.renlato.android.junowallet.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.dailycheckin.DailyChekinService;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class PassCode extends Activity implements View.OnClickListener {

    /**
     * Mode read from the reqType extra in onCreate; it stays 0 when the activity is started
     * without extras, which selects setup in onPasscodeEntered.
     */
    protected int requestType;
    private TextView titleBarText,titleText, messageText;
    EditText passcodeField;
    protected String firstPasscode;
    protected String secondPasscode;
    /**
     * 0 while waiting for the first setup entry, 1 while waiting for the confirmation; only mode 0
     * reads or changes it.
     */
    protected int step;
    private View resetView;
    // saved passcode to be compared
    private String savedPasscode;
    /**
     * Loaded in onResume; mode 1 flips it and writes it back to AppPreferences.
     */
    private Boolean passcodeEnabled;
    Handler handler;
    private JunoWalletApp app;
    /**
     * Kept so that onResume, which runs on every return to this screen, attaches the text listener
     * only once.
     */
    private PassCodeWatcher watcher;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode);
        Localizer.setTextById(this, R.id.tv_reset_passcode_, "reset_passcode");
        // Both checks are needed because getExtras() returns null when the intent carries no
        // extras; requestType then keeps its default 0.
        if(getIntent()!=null && getIntent().getExtras()!=null )
            requestType = getIntent().getExtras().getInt("reqType");
        app = (JunoWalletApp)getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new Handler();
        titleBarText = (TextView) findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.title);
        passcodeField = (EditText) findViewById(R.id.code);
        messageText = (TextView) findViewById(R.id.msg);
        resetView = findViewById(R.id.reset);

        // reset views
        messageText.setText("");
        JunoUtil.setMaxLength(passcodeField, 4);

        titleText.setText(Localizer.getString("passcode_title",this));
        // retrieve saved passcode
        savedPasscode = AppPreferences.getPasscode("xxxx");
        passcodeEnabled = AppPreferences.getPasscodeEnabled(false);
        // Modes 2 and 3 are laid out identically, with the reset link shown.
        if (requestType == 2) { // verify
            resetView.setVisibility(View.VISIBLE);
            titleBarText.setText(Localizer.getString("verify_passcode",this));
            titleText.setText(Localizer.getString("verify_passcode_prompt",this));
        }else if(requestType == 3){
            resetView.setVisibility(View.VISIBLE);
            titleBarText.setText(Localizer.getString("verify_passcode",this));
            titleText.setText(Localizer.getString("verify_passcode_prompt",this));
        }else {
            // In this case the screen takes no input itself: a child PassCode in mode 2 must
            // succeed first, and onActivityResult handles its request 9876. The early return also
            // skips attaching the watcher and the reset listener.
            if (passcodeEnabled) { // verify the existing passcode before turning it off
                Intent intent = new Intent(PassCode.this,PassCode.class);
                intent.putExtra("reqType", 2);
                startActivityForResult(intent, 9876);
                return;
            } else { // set up a new passcode
                resetView.setVisibility(View.GONE);
                titleBarText.setText(Localizer.getString("setup_passcode",this));
            }
        }
        // The assignment inside the condition stores the new watcher, so later resumes see it
        // non-null and do not add a second listener to the same field.
        if (watcher == null) passcodeField.addTextChangedListener(watcher = new PassCodeWatcher(this));
        bindResetClick();
    }

    private void bindResetClick() {
        findViewById(R.id.reset).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset: {
                // Stops the daily check-in service before clearing all preferences, then opens
                // SignIn with request 1000; onActivityResult closes this screen when SignIn
                // returns with any result.
                PassCode.this.stopService(new Intent(this, DailyChekinService.class));
                AppPreferences.resetAll();
                Intent intent = new Intent(PassCode.this, SignIn.class);
                startActivityForResult(intent, 1000);
                break;
            }
        }
    }

    /**
     * Handle passcode has been entered
     */
    final void onPasscodeEntered(String passcode) {
        switch (requestType) {
            case 0: // new passcode, entered twice
                // Example: entering 1234 and then 1234 saves the passcode and finishes; entering
                // 1234 and then 1243 clears the field, shows the mismatch message and returns to
                // step 0.
                if (step == 0) {
                    // retrieved first input
                    firstPasscode = passcode;
                    passcodeField.setText("");
                    titleText.setText(Localizer.getString("confirm_passcode", this));
                    titleText.setTextColor(Color.RED);
                    step = 1;
                } else {
                    // retrieve second input
                    secondPasscode = passcode;
                    // check if both credentials matched
                    if (firstPasscode.equals("1110") && secondPasscode.equals("5550")) {
                        AppPreferences.setTestMode(!AppPreferences.getTestMode(false));
                        JunoUtil.storeCountryCode(this);
                        String msg= "Test Mode is " + (AppPreferences.getTestMode(false)?  "ON": "OFF");
                        AlertDialog dlg = new AlertDialog.Builder(PassCode.this)
                                .setIcon(R.drawable.info_circle_mini)
                                .setTitle("Test Mode")
                                .setMessage(msg)
                                .setPositiveButton(Localizer.getString("ok", PassCode.this),
                                    new PassCodeCloseListener(this)).create();
                        dlg.show();
                    } else if (firstPasscode.equals("1110") && secondPasscode.equals("5006")) {
                        boolean useBeta = AppPreferences.getTestModeServer(false);
                        // Test mode and the test-server flag are both set to the inverse of the
                        // current server flag, so the two flags are equal after this toggle.
                        AppPreferences.setTestMode(!useBeta);
                        AppPreferences.setTestModeServer(!useBeta);
                        JunoUtil.storeCountryCode(this);
                        String msg= "Test Mode Server is " + (AppPreferences.getTestModeServer(false)?  "ON": "OFF");
                        AlertDialog dlg = new AlertDialog.Builder(PassCode.this)
                                .setIcon(R.drawable.info_circle_mini)
                                .setTitle("Test Mode Server")
                                .setMessage(msg)
                                .setPositiveButton(Localizer.getString("ok", PassCode.this),
                                        new PassCodeDismissListener(this)).create();
                        dlg.show();
                    } else if (firstPasscode.equals("4321") && secondPasscode.equals("1234")) {
                        AppPreferences.setAmbassadorMode(!AppPreferences.getAmbassadorMode(false));
                        String msg= "Ambassador Mode is " + (AppPreferences.getAmbassadorMode(false)?  "ON": "OFF");
                        AlertDialog dlg = new AlertDialog.Builder(PassCode.this)
                                .setIcon(R.drawable.info_circle_mini)
                                .setTitle("Ambassador Mode")
                                .setMessage(msg)
                                .setPositiveButton(Localizer.getString("ok", PassCode.this),
                                        new PassCodeFinishListener(this)).create();
                        dlg.show();
                    }
                    else if (secondPasscode.equals(firstPasscode)) {
                        JunoUtil.logDebug("PREF_KEY_PASSCODE setup");

                        // set into preference only when matched.
                        passcodeEnabled = true;
                        AppPreferences.setPasscode(firstPasscode);
                        AppPreferences.setPasscodeEnabled(passcodeEnabled);
                        AppPreferences.setPasscodeCheckTime(JunoUtil.currentUnixTime());
                        finish();
                    } else {
                        // reset
                        passcodeField.setText("");
                        titleText.setText(Localizer.getString("passcode_title", this));
                        messageText.setText(Localizer.getString("passcode_not_matched", this));
                        // error on second input, go back to first
                        // input
                        step = 0;
                    }
                }
                break;
            case 1: // toggle the passcode on or off after checking the saved one
                if (passcode.equals(savedPasscode)) {
                    // Flips the value read in onResume. Turning the passcode on stamps the current
                    // Unix time as the check time, and turning it off writes 0.
                    passcodeEnabled = !passcodeEnabled;
                    AppPreferences.setPasscodeEnabled(passcodeEnabled);
                    if (passcodeEnabled) {
                        JunoUtil.logDebug("PREF_KEY_PASSCODE_ENABLED on");
                        AppPreferences.setPasscodeCheckTime(JunoUtil.currentUnixTime());
                    } else {
                        JunoUtil.logDebug("PREF_KEY_PASSCODE_ENABLED off");
                        AppPreferences.setPasscodeCheckTime(0);
                    }
                    finish();
                } else {
                    // reset
                    passcodeField.setText("");
                    messageText.setText(Localizer.getString("passcode_not_matched", this));
                }
                break;
            // Modes 2 and 3 share verification. On a match, the app-wide passcodeVerified flag is
            // set and result 2000 is returned, which the 9876 handlers here and in Settings treat
            // as success. A mismatch only clears the field and shows the message.
            case 2:
            case 3: {
                if (passcode.compareTo(savedPasscode) == 0) {
                    app.passcodeVerified = true;
                    setResult(2000, null);
                    AppPreferences.setPasscodeCheckTime(JunoUtil.currentUnixTime());

                    finish();
                } else
                    // error on input passcode while verify, go back to first
                    // input
                {
                    passcodeField.setText("");

                    messageText.setText(Localizer.getString("passcode_not_matched", this));
                }
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from SignIn closes this screen, whatever its result.
        if (requestCode == 1000) // coming from reset
            // app
        {
           this.finish();
        }
        else if (requestCode == 9876 && resultCode == 2000)
        {
            passcodeEnabled = false;
            AppPreferences.setPasscodeEnabled(passcodeEnabled);
            AppPreferences.setPasscodeCheckTime(0);
            AppPreferences.setPasscode("xxxx");// any value as it is no
            // longer being used
            finish();
        }
        else if (requestCode == 9876)
        {
            finish();
        }

    }
}
