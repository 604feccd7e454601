/*
 * Drives the account screen, which serves both first-time sign-up and later profile editing.
 * onCreate fills the form from stored preferences or a saved instance state and sets a group of
 * step flags. submitForm reads those flags and runs the next pending step: email confirmation,
 * registration, photo upload, demographics save or demographics download. Each server step shows a
 * loading dialog. When its callback (onGiftsLoaded or handlePhotoUploadResult) succeeds, it clears
 * that step's flag and calls submitForm again, so the steps run one at a time until the activity
 * finishes. Touch, key, click and spinner listeners set profileEdited and move focus, scroll and
 * pick values between steps.
 */
package com.renlato.android.junowallet.Setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.CommonView.SimpleWeb;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.ServerConfig;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.ImageDownloader;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.net.callbacks.ProgressCallback;
import com.renlato.android.junowallet.photo.PhotoDir;
import com.renlato.android.junowallet.photo.PhotoUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One activity listens for all of its own events. It is passed as the listener to the image
 * downloader and the photo uploader, and ApiClient is built with it, so the network results come
 * back to methods on this instance.
 */
public class SignUp extends SherlockFragmentActivity implements View.OnClickListener,
View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemSelectedListener,
ProgressCallback, GiftListCallback {

    /**
     * Filled in onCreate. trackRegistration fetches it again if it is still null.
     */
    private com.mobileapptracker.g tracker;

    /**
     * Static and always true here, so every "juno" verbose log guarded by it is written.
     */
    private static boolean logEnabled = true;
    /**
     * Tag used for LogUtil and JunoUtil error logging, taken from the runtime class name.
     */
    private final String logTag = getClass().getSimpleName();

    // UI resources
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText emailField;
    private EditText passwordField;
    private TextView birthdayText;
    private Spinner genderSpinner;
    private ProgressDialog progressDialog;
    private ImageView doneIcon;
    private ScrollView scrollView;

    // photo upload resources
    private AvatarStore profilePhoto;

    // state variables
    private boolean needSignUp;

    /**
     * Package-private, unlike the other flags. submitForm reads it and calls confirmEmail while it
     * stays true during sign-up.
     */
    boolean needVerifyEmail;
    /**
     * Makes submitForm check for a changed email only once. submitForm clears it before asking, so
     * a later submit skips the prompt.
     */
    private boolean needConfirmEmailChange;
    /**
     * True only for a user who is not signed in, so a new account downloads its demographics after
     * registering.
     */
    private boolean needDownloadDemo;
    /**
     * Set in onActivityResult when the photo picker leaves an avatar file. handlePhotoUploadResult
     * clears it whether the upload succeeds or fails, so submitForm moves past the upload step.
     */
    private boolean photoChanged;
    /**
     * Set by touching a text field, picking a date or choosing a different gender. It is cleared
     * only after UpdateDemographics succeeds, and the back key uses it to decide whether to ask
     * about saving.
     */
    private boolean profileEdited;
    /**
     * Read once in onCreate from preferences and not changed afterwards. It picks between
     * finishing normally and completing a sign-up, and it decides whether the password is
     * required.
     */
    private boolean isLoggedIn;

    // demographics data
    private String pendingValue;

    // date picker
    private int birthYear = 2000;
    /**
     * Month is 1-based here; onCreateDialog subtracts 1 for the picker. Together with the day and
     * the year above, it defaults to 1-1-2000 when no stored birthday parses.
     */
    private int birthMonth = 1;
    private int birthDay = 1;

    // for profile view
    private boolean isProfileEdit = false;

    // server api
    private ApiClient demographicsApi;

    // image download service
    private ImageDownloader imageDownloader;

    // IME
    private InputMethodManager inputMethodManager;

    // gender spinner
    private String[] genderOptions;
    /**
     * Set by populateFields when the stored gender is -1 or 2. onResume uses it to hide an already
     * known gender section, and saveDemographics uses it to choose which update call to make.
     */
    private boolean genderNotSelected = true;
    /**
     * True when the birthday string given to populateFields is empty. It plays the same role as
     * genderNotSelected for the birthday section and for saveDemographics.
     */
    private boolean birthdayNotSet = true;


    /**
     * Built when the field is initialised and handed to the DatePickerDialog created in
     * onCreateDialog.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new SignUpDateSetListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before setupActionBar and the Localizer calls look up views by
        // id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);

        setupActionBar();

        Localizer.setTextById(this, R.id.tv_gender, "gender");
        Localizer.setTextById(this, R.id.tv_birthday, "birthday");
        Localizer.setTextById(this, R.id.tv_signup_desc, "fill_out_all");
        Localizer.setHintById(this, R.id.first_name, "first_name");
        Localizer.setHintById(this, R.id.last_name, "last_name");
        Localizer.setHintById(this, R.id.email, "email");
        Localizer.setHintById(this, R.id.password, "password");

        firstNameField = (EditText) findViewById(R.id.first_name);
        lastNameField = (EditText) findViewById(R.id.last_name);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        birthdayText = (TextView) findViewById(R.id.birthday);
        genderSpinner = (Spinner) findViewById(R.id.gender);
        // Obtained here so that trackRegistration usually finds it ready.
        tracker = com.mobileapptracker.g.a();

        // wire up controls
        registerClickListeners();

        // check for update personal account or new account
        if ((getIntent() != null) && (getIntent().getExtras() != null))
        	isProfileEdit = getIntent().getExtras().getBoolean("isProfileEdit", false);

        // A user counts as signed in for this screen's layout only if a first name is also stored.
        // Otherwise the button is shown and labelled as the join action.
        isLoggedIn = AppPreferences.getAiSignedIn(false);
        String firstname = AppPreferences.getAiFirstName("");
        if (isLoggedIn && (!JunoUtil.isBlank(firstname))) {
        	// case 1 - update - hide the sign-up text on top
        	findViewById(R.id.tv_signup_desc).setVisibility(View.GONE);
        	Localizer.setTextById(this, R.id.change_password_btn, "change_password");
        } else {
        	// case 2 - new signup - show the button labelled as join
        	findViewById(R.id.change_password_btn).setVisibility(View.VISIBLE);
        	Localizer.setTextById(this, R.id.change_password_btn, "join");
        }

        // set initial user record for photo store
        String userId = AppPreferences.getUserIdentifier("-1");
        // An unparsable or negative identifier becomes 0, and 0 skips loading the photo. For
        // example, the default "-1" parses to -1, is clamped to 0, and no photo is shown.
        int validUserId = JunoUtil.parseIntOrDefault(userId, -1);
        if (validUserId < 0)
            validUserId = 0;

        // set up user photo store and load existing profile photo
        profilePhoto = new AvatarStore();
        profilePhoto.setUserId(JunoUtil.formatIntPlain(validUserId));
        if (validUserId != 0) {
            showProfilePhoto();
        }

        // get server api interface
        demographicsApi = new ApiClient(this);

        // get image downloader service
        imageDownloader = new ImageDownloader(this, 1, this);

        // set up spinner
        loadGenderOptions();
        // genderOptions must be loaded first, because its index order (0 not selected, 1 male, 2
        // female) is what the gender/position mapping methods assume.
        ArrayAdapter<String> spinnerDataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, genderOptions);
        spinnerDataAdapter
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        genderSpinner.setAdapter(spinnerDataAdapter);
        // Attaching the listener can fire onItemSelected for the initial selection. That callback
        // only marks the profile as edited when the shown gender differs from the stored one.
        genderSpinner.setOnItemSelectedListener(this);

        genderSpinner.setPrompt(Localizer.getString("gender", this));

        // set keyboard behavior
        firstNameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        lastNameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordField.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // restore window state from saved instance
        if (null == savedInstanceState) {
            // singup or update procedure is identified by session variable
            needSignUp = !isLoggedIn;

            // A fresh screen always asks the user to confirm the email before registering.
            needVerifyEmail = true;

            // restore first activity to initial state
            needConfirmEmailChange = true;
            // Only a new account downloads demographics after signing up. A signed-in user starts
            // with no pending download.
            needDownloadDemo = isLoggedIn ? false : true;
            photoChanged = false;
            profileEdited = false;

            // load profile to edit
            populateFields(AppPreferences.getAiFirstName(""),
                    AppPreferences.getAiLastName(""),
                    AppPreferences.getAiEmail(""),
                    "",
                    AppPreferences.getAiGender(2),
                    AppPreferences.getAiBirthday(""));

        } else {
            // restore Activity to previous state
            needSignUp = savedInstanceState.getBoolean("mNeedSignUp");
            needVerifyEmail = savedInstanceState.getBoolean("mNeedVerifyEmail");

            needConfirmEmailChange = savedInstanceState
                    .getBoolean("mNeedConfirmEmailChange");
            needDownloadDemo = savedInstanceState.getBoolean("mNeedDownloadDemo");
            photoChanged = savedInstanceState.getBoolean("mPhotoChanged");
            profileEdited = savedInstanceState.getBoolean("mEdited");

            // Restoring from the bundle replaces the preference values, so text typed before a
            // configuration change survives. It also recomputes genderNotSelected and
            // birthdayNotSet from the restored values.
            populateFields(savedInstanceState.getString("firstName"),
                    savedInstanceState.getString("lastName"),
                    savedInstanceState.getString("email"),
                    savedInstanceState.getString("password"),
                    savedInstanceState.getInt("gender"),
                    savedInstanceState.getString("dob"));
        }

        // Must be set before any submitForm call, since hideKeyboard uses it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        scrollView = (ScrollView) findViewById(R.id.scroll_section);

        // Keeps the keyboard closed when the screen opens until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Replaces the standard action bar with a custom title view. The view with id right in that
     * layout becomes the done icon, which registerClickListeners wires to submitForm.
     */
    private void setupActionBar() {
        final ActionBar t_ab = getSupportActionBar();
        t_ab.setDisplayHomeAsUpEnabled(false);
        t_ab.setIcon(android.R.color.transparent);
        t_ab.setDisplayShowHomeEnabled(false);
        t_ab.setDisplayShowTitleEnabled(false);
        t_ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        t_ab.setCustomView(R.layout.titlebar_hasoffers_section);

        Localizer.setTextById(this, R.id.tv_title, "my_account");

        // registerClickListeners later finds this same view through findViewById(R.id.right),
        // which only works because the custom view is already attached here.
        doneIcon = (ImageView) t_ab.getCustomView().findViewById(R.id.right);
        doneIcon.setVisibility(View.VISIBLE);
        int padding_size = getResources().getDimensionPixelSize(R.dimen.fade_length);
        doneIcon.setPadding(padding_size, padding_size, padding_size, padding_size);
        doneIcon.setImageDrawable(getResources().getDrawable(
                R.drawable.done_icon));
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the section visibility always follows the current flags.
        super.onResume();

        // When editing a profile, a gender or birthday that is already stored is hidden. If
        // exactly one of the two sections is left, it gets the full-round background. For example,
        // with a known gender and no birthday, the gender section is hidden and the birthday
        // section becomes full-round.
        if (isProfileEdit) {
            // hide data fileds that are already set
            if (!genderNotSelected) {
                if (birthdayNotSet) {
                    findViewById(R.id.birthday_section).setBackgroundResource(R.drawable.list_fullround_bg_default);
                }
                findViewById(R.id.gender_section).setVisibility(View.GONE);
            }
            if (!birthdayNotSet) {
                if (genderNotSelected) {
                    findViewById(R.id.gender_section).setBackgroundResource(R.drawable.list_fullround_bg_default);
                }
                findViewById(R.id.birthday_section).setVisibility(View.GONE);
            }

            // The optional label stays only while at least one of gender or birthday is still
            // unknown.
            if (!(birthdayNotSet || genderNotSelected))
            	findViewById(R.id.tv_optional).setVisibility(View.GONE);

            // Profile editing never shows the password field. Passwords are changed through the
            // web page opened by change_password_btn instead.
            findViewById(R.id.password).setVisibility(View.GONE);

            findViewById(R.id.email).setBackgroundResource(R.drawable.list_fullround_bg_default);
        } else {
            // For sign-up, every optional section and the password field are forced visible.
            findViewById(R.id.gender_section).setVisibility(View.VISIBLE);
            findViewById(R.id.birthday_section).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_optional).setVisibility(View.VISIBLE);
            findViewById(R.id.password).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves each step flag and the current field values under the keys that onCreate reads
        // back on restore.
        super.onSaveInstanceState(outState);

        outState.putBoolean("mNeedSignUp", needSignUp);
        outState.putBoolean("mNeedVerifyEmail", needVerifyEmail);
        outState.putBoolean("mNeedConfirmEmailChange",
                needConfirmEmailChange);
        outState.putBoolean("mNeedDownloadDemo", needDownloadDemo);
        outState.putBoolean("mPhotoChanged", photoChanged);
        outState.putBoolean("mEdited", profileEdited);

        outState.putString("firstName", getFirstName());
        outState.putString("lastName", getLastName());
        outState.putString("email", getEmail());
        outState.putString("password", getPassword());
        // Stores the gender code, not the spinner position. populateFields maps it back through
        // setGender.
        outState.putInt("gender", getGender());
        outState.putString("dob", getBirthday());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open loading dialog so it does not outlive the activity.
        dismissLoadingDialog();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for any id other than 1000, the birthday picker id used by onClick.
        Dialog dialog = null;
        switch (id) {
        // show date picker dialog
        case 1000:
            // DatePickerDialog takes a zero-based month, hence the minus 1. For example, a stored
            // birthday of 3-15-1990 opens the picker on March 15, 1990, with month index 2.
            dialog = new DatePickerDialog(this, dateSetListener, birthYear,
                    birthMonth - 1, birthDay);
            break;
        }
        return dialog;
    }

    /**
     * The last step of a new sign-up. It marks the application as signed in with login no longer
     * in progress, opens the activity that JunoUtil maps to index 1, and closes this screen.
     */
    private void completeSignUp() {
        AppPreferences.setAiPopInviterCode(true);
        JunoWalletApp app = (JunoWalletApp) getApplication();
        app.signedIn = true;
        app.shouldFinish = true;
        app.loginInProgress = false;

        if (logEnabled)
            Log.v("juno", "Signup: signUpDone");

        JunoUtil.startActivityByIndex(this, 1);
        finish();
    }

    final void finishActivity() {
        finish();
    }

    /**
     * Used when the user backs out before signing in. It wipes every stored preference so no
     * half-made account remains.
     */
    final void clearSessionAndFinish() {
        AppPreferences.resetAll();
        finish();
    }

    /**
     * Sends only the password and the email to registerUser. The reply comes back through
     * onGiftsLoaded with method RegisterUser.
     */
    private void sendSignUpRequest() {
        if (logEnabled)
            Log.v("juno", "Signup: signUpRequest");
        showLoadingDialog();
        // The loading dialog shown above stays open until onGiftsLoaded dismisses it.
        demographicsApi.registerUser("JunoWallet", getPassword(), null,
                getEmail());
    }

    /**
     * Sends the profile fields plus locality, admin area and country from JunoUtil's location
     * helpers. Which update call is used depends on which demographics are already known.
     */
    private void saveDemographics() {
        if (logEnabled)
            Log.v("juno", "Signup: saveDemographics");

        // get location
        String lastLocation = JunoUtil.getLocalityFromLocation(this);
        String adminArea = JunoUtil.getAdminAreaFromLocation(this);
        String countryName = JunoUtil.getCountryNameFromLocation(this);

        showLoadingDialog();

        // Editing a profile with both birthday and gender known uses the basic update, which sends
        // neither value.
        if (isProfileEdit && (!birthdayNotSet) && (!genderNotSelected)) {
        	// updata demographics only - birthday and gender are already known
            demographicsApi.updateDemographicsBasic(getFirstName(), getLastName(),
                    getEmail(), null, lastLocation, adminArea, countryName);
        } else if (isProfileEdit && (!birthdayNotSet) && genderNotSelected) {
            // updata demographics and gender only - birthday known and gender not known
            demographicsApi.updateDemographics(getFirstName(), getLastName(),
                    getEmail(), null, getGender(), "", lastLocation,
                    adminArea, countryName);
        } else {
            // normal sign up or profile edit with unknown birthday
            demographicsApi.updateDemographics(getFirstName(), getLastName(),
                    getEmail(), null, getGender(), getBirthday(), lastLocation,
                    adminArea, countryName);
        }
    }

    /**
     * Asks the server for the stored demographics. onGiftsLoaded clears needDownloadDemo when the
     * reply is GetDemographics.
     */
    private void downloadDemographics() {
        if (logEnabled)
            Log.v("juno", "Signup: downloadDemographics");
        showLoadingDialog();
        demographicsApi.getDemographics();
    }

    /**
     * Sends the avatar file with the user id to the photo upload URL. When there is no avatar file
     * it returns before showing the loading dialog and before starting any upload.
     */
    private void uploadPhoto() {
        // load file list
        ArrayList<File> fileList = new ArrayList<File>();
        File f = profilePhoto.getAvatarFile();
        if (f == null) {
            JunoUtil.logDebugNoOp("uploadPhoto error: invalid imag file");
            return;
        }
        fileList.add(f);

        // set up post params
        Hashtable<String, String> postParams = new Hashtable<String, String>();
        // Falls back to "-1" when no user id is stored.
        String uid = AppPreferences.getUserIdentifier("-1");
        postParams.put("UserID", uid);

        // upload photo
        showLoadingDialog();
        PhotoUploader.uploadAsync(ServerConfig.getPhotoUploadUrl(), postParams,
                fileList, this);
    }

    /*
     * Upload completed - backend responded about photo upload.
     */
    public void handlePhotoUploadResult(String result) {
        // Clears photoChanged before continuing, whatever the result, so the next submitForm call
        // goes on to the demographics steps instead of uploading again.
        dismissLoadingDialog();
        photoChanged = false;

        // check if upload returned "Success"
        if (JunoUtil.containsTextIgnoreCase(result, "Success")) {
            JunoUtil.logDebugNoOp("photo upload completed: " + result);
        } else {
            // clear avatar for failed upload
            profilePhoto.clearAvatar();
        }

        // continue form submit
        submitForm();
    }

    /**
     * Exceptions from the tracker calls are caught and logged, so a tracking failure never stops
     * the sign-up flow.
     */
    private void trackRegistration() {
        try {
            // make sure tracker is initialized
            if (tracker == null) {
                tracker = com.mobileapptracker.g.a();
            }
            tracker.e(AppPreferences.getUserIdentifier("-1"));
            tracker.a("registration");
        } catch (Exception ex) {
            LogUtil.error(logTag, "" + ex.getMessage());
        }
    }

    /*
     * CALLBACK ROUTINE FOR REGISTER, UPDATE and DOWNLOAD RESPONSE - cbDownloadCompleted
     */
    @Override
    public void onGiftsLoaded(ArrayList<GiftRecord> list) {
        // Shared reply handler for RegisterUser, UpdateDemographics and GetDemographics. On
        // success it updates the matching flag or preferences and re-enters submitForm for the
        // next step. On failure it shows at most one alert, chosen from the reply message or a
        // generic connection message.
        boolean reqSuccess = false;
        boolean showAlert = false;

        if (logEnabled)
            Log.v("juno", "Signup: cbDownloadCompleted");
        dismissLoadingDialog();
        String firstRecordMessage = null;

        // result object verification
        if (JunoUtil.isVenueSuccessNoAlert(this, list)) {
            GiftRecord record = list.get(0);
            String responseStatus = record.getStatus();
            firstRecordMessage = record.getMessage();
            reqSuccess = (JunoUtil.isBlank(responseStatus)) ? false : (responseStatus.equals("Success") ? true : false);

            if (!reqSuccess)
                showAlert = false;
            else {
                // process response for different register, update, download procedures
                if (record.getMethod().equals("RegisterUser")) {
                    // Registration done: clearing needSignUp sends the next submitForm into the
                    // update and download branch.
                    needSignUp = false;
                    trackRegistration();
                } else if (record.getMethod().equals(
                        "UpdateDemographics")) {
                    // clear modifications flag
                    profileEdited = false;

                    // update shared preferences with modified values
                    AppPreferences.setAiFirstName(getFirstName());
                    AppPreferences.setAiLastName(getLastName());
                    AppPreferences.setAiEmail(getEmail());
                    AppPreferences.setAiGender(getGender());
                    AppPreferences.setAiBirthday(getBirthday());

                    // pendingValue is saved as the photo URL only when it is not blank.
                    if (!JunoUtil.isBlank(pendingValue))
                        AppPreferences.setAiPhotoUrl(pendingValue);

                } else if (record.getMethod().equals(
                        "GetDemographics")) {
                    // clear download item flag
                    needDownloadDemo = false;
                }
                // Returning here skips every error dialog below. submitForm then runs the next
                // pending step, or finishes.
                submitForm();
                return;
            }
        } else if ((list != null) && (list.size() > 0)) {
            String firstMessage = list.get(0).getMessage();

            if (!JunoUtil.isBlank(firstMessage)) {
                JunoUtil.showAlertDialog(this,
                        Localizer.getString("failed", this),
                        firstMessage);
                showAlert = true;
            }
        }

        // don't show connection related dialogs to users that already signed-in
        if (isLoggedIn) {
            if (!JunoUtil.isBlank(firstRecordMessage) && !isFinishing()) {
                JunoUtil.showAlertDialog(this, null, firstRecordMessage);
            }
        }
        // not logged in yet and no alert shown so far, then show the error
        else if (!showAlert) {
            // Example: a user who is not signed in gets status "Error" with message "Email taken".
            // No alert has been shown yet, so the dialog shows "Email taken". With a null or empty
            // list the message is null, and the generic check_internet text is used.
            String networkError = "";

            if (!JunoUtil.isBlank(firstRecordMessage)) {
                networkError = firstRecordMessage;
            } else {
                // very generic error
                networkError = Localizer.getString("check_internet", this);
            }

            // Log error to logcat
            Log.v("juno", "Signup: cbDownloadCompleted FAILED: " + networkError);

            // show alert dialog and handle user's response
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(
                    null)
            .setMessage(networkError).setPositiveButton(
                    Localizer.getString("ok", this), new SignUpPositiveClickListener(this))
            .create();
            if (dialog != null) {
                // Showing a dialog can throw if the window is gone. The exception is passed to
                // com.b.a.d.a instead of crashing.
                try {
                    if (!isFinishing()) {
                        dialog.show();
                    }
                } catch (Exception e) {
                    com.b.a.d.a(e);
                }
            }
        }
    }

    /**
     * Does nothing when there is no store or no decoded avatar, so the layout's current image
     * stays in place.
     */
    private void showProfilePhoto() {
        if (profilePhoto != null) {
            Bitmap avatar = profilePhoto.getAvatar();
            if (avatar != null) {
                ImageView photoImage = (ImageView) findViewById(R.id.photo);
                photoImage.setImageBitmap(avatar);
            }
        }
    }

    /*
     * Image download callback, show the photo when finished
     */
    @Override
    public void onProgress(int photoHandle, int percentComplete,
            boolean isFinished) {
        // Called by the image downloader. A failed download is only logged. A finished one redraws
        // the photo from the avatar store.
        if (isFinished == false) {
            JunoUtil.logError("image download failed", logTag);
        } else {
            showProfilePhoto();
        }
    }

    /**
     * Validates the user input. Displays an error message if mandatory fields are
     * not filled out.
     *
     */
    private boolean validateInput() {
        // Returns false after showing exactly one alert: the missing-data alert takes priority
        // over the bad-email alert.
        boolean isInputOK = true;

        // First name, last name and email are always required. The password is required only for a
        // user who is not signed in, so a signed-in user with an empty password passes.
        boolean requiredInput = (!JunoUtil.isBlank(getFirstName())
                && !JunoUtil.isBlank(getLastName()) && !JunoUtil
                .isBlank(getEmail()))
                && (isLoggedIn || !JunoUtil.isBlank(getPassword()));

        // check input validity
        if (!requiredInput) {
            JunoUtil.showAlertDialog(this,
                    Localizer.getString("incomplete", this),
                    Localizer.getString("missing_data", this));
            isInputOK = false;
        } else if (!JunoUtil.isValidEmail(getEmail())) {
            JunoUtil.showAlertDialog(this, null,
                    Localizer.getString("wrong_email", this));
            isInputOK = false;
        }
        return isInputOK;
    }

    /**
     * Shows the entered email and asks the user to confirm it. This method only shows the dialog;
     * what happens next depends on the listeners attached to the OK and cancel buttons.
     */
    private void confirmEmail() {
        String dlgMessage1 = Localizer.getString("ask_email_correct_1", this);
        // The message is the entered email, a blank line, then the second localized prompt.
        String dlgMessage2 = new StringBuilder(String.valueOf(getEmail())).append("\n\n").append(Localizer.getString("ask_email_correct_2", this)).toString();
        AlertDialog dialog = new AlertDialog.Builder(this).setIcon(
                R.drawable.info_circle_mini).setTitle(dlgMessage1).setMessage(dlgMessage2)
                .setPositiveButton(Localizer.getString("ok", this), new SignUpResetClickListener(this)).setNegativeButton(
                        Localizer.getString("cancel", this), new SignUpNoOpClickListener(this)).create();
        if (dialog != null) {
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * This checks if the user's inital registration email changed.
     *
     * @return True if the email is the same or no email was stored before
     */
    private boolean confirmEmailChange() {
        boolean continueSubmit = true;

        // if this is not the signup link but a profile update then check if the email did not change
        String oldEmail = AppPreferences.getAiEmail("");
        String emailField = getEmail();

        // user changed a stored email, ask for confirmation
        if (!emailField.equalsIgnoreCase(oldEmail) && !JunoUtil.isBlank(oldEmail)) {
            String msgText = new StringBuilder(String.valueOf(Localizer.getString("ask_email_change",
                    this))).append(": ").append(emailField).toString();

            AlertDialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.info_circle_mini).setTitle(
                    "Email Changed").setMessage(msgText).setPositiveButton(Localizer.getString("continue", this),
                            new SignUpRetryClickListener(this)).setNegativeButton(Localizer.getString("cancel", this),
                                    new SignUpCancelClickListener(this)).create();
            if (dialog != null && !isFinishing()) {
                dialog.show();
            }
            // Stops this submit. Continuing depends on the listeners attached to the dialog
            // buttons.
            continueSubmit = false;

        }

        return continueSubmit;
    }

    /**
     * Validates the data submitted in the form, then proceeds to the next step.
     *
     */
    final void submitForm() {
        // Every pass re-validates the form, including the passes re-entered from network
        // callbacks.
        if (!validateInput()) {
            return;
        }
        hideKeyboard(firstNameField);

        // check if registration needed
        if (needSignUp) {
            // During sign-up the email confirmation comes before the registration request. Each
            // call makes at most one request, and the reply drives the next call.
            if (this.needVerifyEmail) {
                confirmEmail();
                return;
            }
            sendSignUpRequest();
        } else {
            // After sign-up the steps run in a fixed order: email-change check, photo upload,
            // demographics save, demographics download. Each branch makes one call and returns,
            // and the next step starts only when that call's callback re-enters here.
            if (needConfirmEmailChange) {
                needConfirmEmailChange = false;
                if (!confirmEmailChange()) {
                    return;
                }
            }

            if (photoChanged) {
                uploadPhoto();
            } else if (profileEdited) {
                saveDemographics();
            } else if (needDownloadDemo) {
                downloadDemographics();
            } else {
                // With nothing left to do, a signed-in user whose login is not in progress just
                // closes the screen. Everyone else goes through completeSignUp.
                if (isLoggedIn && !((JunoWalletApp) getApplication()).loginInProgress)
                    finishActivity();
                else
                    completeSignUp();
            }
        }
    }

    /**
     * Clicks go to onClick. Touches go to onTouch, which marks edits and scrolls. Key events go to
     * onKey, which moves focus on Enter.
     */
    private void registerClickListeners() {
        findViewById(R.id.right).setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);
        findViewById(R.id.birthday_section).setOnClickListener(this);
        findViewById(R.id.gender_section).setOnClickListener(this);
        findViewById(R.id.change_password_btn).setOnClickListener(this);

        // listen to data entry events
        findViewById(R.id.first_name).setOnTouchListener(this);
        findViewById(R.id.last_name).setOnTouchListener(this);
        findViewById(R.id.email).setOnTouchListener(this);
        findViewById(R.id.password).setOnTouchListener(this);
        findViewById(R.id.first_name).setOnKeyListener(this);
        findViewById(R.id.last_name).setOnKeyListener(this);
        findViewById(R.id.email).setOnKeyListener(this);
        findViewById(R.id.password).setOnKeyListener(this);
        findViewById(R.id.birthday_section).setOnTouchListener(this);
        findViewById(R.id.gender_section).setOnTouchListener(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // The offset from computeViewOffset is scaled and then applied to the scroll view, so the
        // touched field is scrolled toward the top of the view.
        int scrollPositionPixels;

        switch (v.getId()) {
        case R.id.first_name:
            // Any touch on a text field marks the profile as edited, even if the text is never
            // changed.
            profileEdited = true;
            firstNameField.requestFocus();

            scrollPositionPixels = toScaledPixels(computeViewOffset(firstNameField));

            scrollView.scrollTo(0, scrollPositionPixels);
            break;
        case R.id.last_name:
            profileEdited = true;
            lastNameField.requestFocus();
            scrollPositionPixels = toScaledPixels(computeViewOffset(lastNameField));
            scrollView.scrollTo(0, scrollPositionPixels);

            break;
        case R.id.email:
            profileEdited = true;
            emailField.requestFocus();
            scrollPositionPixels = toScaledPixels(computeViewOffset(emailField));
            scrollView.scrollTo(0, scrollPositionPixels);

            break;
        case R.id.password:
            profileEdited = true;
            passwordField.requestFocus();

            scrollPositionPixels = toScaledPixels(computeViewOffset(passwordField));
            scrollView.scrollTo(0, scrollPositionPixels);

            break;
        case R.id.birthday_section:
            v.requestFocus();
            break;
        case R.id.gender_section:
            v.requestFocus();
            break;
        }
        // Returning false leaves the touch unconsumed, so the view still does its own handling
        // (cursor placement, click) after this.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.photo:
            // go to PhotoDir to choose a photo
            startActivityForResult(new Intent(this, PhotoDir.class), 5010);
            break;
        case R.id.right:
            submitForm();
            break;
        case R.id.birthday_section:
            // Opens the picker through onCreateDialog id 1000 only while the activity is not
            // finishing.
            if (!isFinishing()) {
                showDialog(1000);
            }
            break;
        case R.id.gender_section:
            // The gender section opens the spinner's own drop-down.
            genderSpinner.performClick();
            break;
        case R.id.change_password_btn:
        	// When editing, this button opens a change-password web page with the URL-encoded
        	// current email as a query parameter. During sign-up it acts as the join button and
        	// submits the form.
        	if (isProfileEdit) {
                Intent i = new Intent (this, SimpleWeb.class);
                i.putExtra ("url", Constants.getBaseUrl() + "ch_pswd_phone.php?email=" + Uri.encode(getEmail()));
                i.putExtra ("title", (String) Localizer.getString("change_password", this));
                i.putExtra ("showKeyboard", (boolean) true);
                startActivity(i);
        	} else
        		submitForm();
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // listen to ENTER and switch focus on key down
        switch (v.getId()) {
        case R.id.first_name:
        case R.id.last_name:
        case R.id.email:
        case R.id.password:
            // Only Enter and D-pad center are handled. Both key-up and key-down are consumed, but
            // focus moves only on key-down and only when the current field is not blank. The
            // password field has no next field, so pressing Enter there does nothing beyond
            // consuming the key.
            if ((event.getAction() == KeyEvent.ACTION_UP)
                    || (event.getAction() == KeyEvent.ACTION_DOWN)) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    }
                    switch (v.getId()) {
                    case R.id.first_name:
                        if (!JunoUtil.isBlank(getFirstName())) {
                            lastNameField.requestFocus();
                        }
                        break;
                    case R.id.last_name:
                        if (!JunoUtil.isBlank(getLastName())) {
                            emailField.requestFocus();
                        }
                        break;
                    case R.id.email:
                        if (!JunoUtil.isBlank(getEmail())) {
                            passwordField.requestFocus();
                        }
                    }
                    return true;
                default:
                    return false;
                }
            }
            return false;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed. Every other key returns false and keeps its default
        // handling.
        boolean handled = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            dismissLoadingDialog();

            // A signed-in user with no stored first name cannot leave and gets the missing-data
            // alert. With unsaved edits or a new photo, the user is asked whether to save.
            // Otherwise the screen closes.
            if (isLoggedIn) {
                // Make sure client has data locally before exit
                if (JunoUtil.isBlank(AppPreferences.getAiFirstName(""))) {
                    JunoUtil.showAlertDialog(this,
                            Localizer.getString("incomplete", this),
                            Localizer.getString("missing_data", this));
                } else {
                    // changes made
                    if (profileEdited || photoChanged) {
                        String dialogTitle = Localizer.getString("save_acct_title", this);
                        String dialogMsg = Localizer.getString("save_acct_msg", this);
                        AlertDialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.info_circle_mini).setTitle(dialogTitle).setMessage(
                                dialogMsg).setPositiveButton(Localizer.getString("yes", this), new SignUpResultListener(this)).setNegativeButton(
                                        Localizer.getString("cancel", this), new SignUpCancelListener(this)).create();
                        if (dialog != null) {
                            if (!isFinishing()) {
                                dialog.show();
                            }
                        }
                    } else {
                        finishActivity();
                    }
                }
            } else {
                // Backing out before sign-in wipes all stored preferences through
                // clearSessionAndFinish.
                clearSessionAndFinish();
            }
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    /**
     * Exceptions are swallowed, so a failure to create the dialog never stops the request that
     * follows.
     */
    private void showLoadingDialog() {
        String msg = Localizer.getString("loading", this);
        try {
            if (!isFinishing()) {
                progressDialog = JunoUtil.createProgressDialog(this, null, msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clearing the field makes repeat calls no-ops. This matters because both the callbacks and
     * onDestroy call it.
     */
    private void dismissLoadingDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // PhotoDir's result code and data are not read. The avatar store's file alone decides
        // whether a photo is pending.
        switch (requestCode) {
        case 5010:
            // mark the photo for upload, if one was saved, and show it
            photoChanged = profilePhoto.getAvatarFile() != null;
            showProfilePhoto();
            break;
        }

        super.onActivityResult(requestCode,resultCode, data);

    }

    /**
     * Hide the keyboard.
     *
     * @param v
     *            view
     */
    public void hideKeyboard(View v) {
        try {
            // A missing window token or service error is swallowed, so submitForm keeps going.
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception ex) {

        }
    }

    /**
     * Sums the top offsets of the view and each ancestor until it reaches the view with the
     * scroll_section id. This gives the view's position inside the scrolled content. A null view
     * gives 0.
     */
    private int computeViewOffset(View v) {
        int totalOffset = 0;
        if (v != null) {
            View parent = v;
            final int scrollViewId = R.id.scroll_section;
            while (parent != null && parent.getId() != scrollViewId) {
                totalOffset += parent.getTop();
                parent = (View) parent.getParent();
            }
        }
        return totalOffset;
    }

    /**
     * Scales the pixel offset by 1.14 and keeps it in pixels, as scrollTo expects. E.g. 300 px
     * gives 300 * 1.14 = 342.
     */
    public int toScaledPixels(int pixels) {
        float realPixels = pixels;
        int scaledPixels = (int) (realPixels * 1.14f);

        return scaledPixels;
    }

    /**
     * getChildAt(0) is the spinner's visible selected view. The placeholder text is drawn white.
     * Any other choice is drawn blue and marks the profile as edited if it differs from the stored
     * gender.
     */
    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
            int position, long id) {
        // The text colour tells the placeholder apart from a real choice. Only a real choice that
        // differs from the stored gender sets profileEdited.
        TextView selectedView = (TextView) parentView.getChildAt(0);
        if (selectedView != null) {
            selectedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            selectedView.setTypeface(null, Typeface.BOLD);
            if (selectedView.getText().equals(Localizer.getString("gender_not_selected", this))) {
                selectedView.setTextColor(Color.WHITE);
            } else {
                selectedView.setTextColor(getResources().getColor(
                        R.color.blue_text));
                if (spinnerPositionToGender(position) != AppPreferences.getAiGender(2)) {
                    profileEdited = true;
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The order of these entries is what genderToSpinnerPosition and spinnerPositionToGender
     * assume: index 0 is the not-selected placeholder, 1 is male, 2 is female.
     */
    private void loadGenderOptions() {
        genderOptions = new String[3];
        genderOptions[1] = Localizer.getString("male", this);
        genderOptions[2] = Localizer.getString("female", this);
        genderOptions[0] = Localizer.getString("gender_not_selected", this);
    }

    /**
     * Maps a stored gender code to a spinner index. Codes 2 and -1, and any other unknown code,
     * all land on the not-selected placeholder.
     */
    private int genderToSpinnerPosition(int gender) {
        // gender 0 -> position 1, gender 1 -> position 2, any other -> position 0
        if (gender == 0) {
            return 1;
        }
        if (gender == 1) {
            return 2;
        }
        return 0;
    }

    /**
     * Inverse of genderToSpinnerPosition for positions 0 to 2. Any position other than 0 or 1 maps
     * to gender 1.
     */
    private int spinnerPositionToGender(int position) {
        // position 0 -> gender 2, position 1 -> gender 0, any other -> gender 1
        int gender = 1;
        if (position == 0) {
            gender = 2;
        } else if (position == 1) {
            gender = 0;
        }
        return gender;
    }

    private String getFirstName() {
        // All getters trim their text, so validation and the server see values without leading or
        // trailing spaces.
        return JunoUtil.trimString(firstNameField.getText().toString());
    }

    private String getLastName() {
        return JunoUtil.trimString(lastNameField.getText().toString());
    }

    private String getEmail() {
        return JunoUtil.trimString(emailField.getText().toString());
    }

    private String getPassword() {
        return JunoUtil.trimString(passwordField.getText().toString());
    }

    private int getGender() {
        // Returns a gender code, not a position. For example, the placeholder at position 0
        // returns 2.
        return spinnerPositionToGender(genderSpinner.getSelectedItemPosition());
    }

    private String getBirthday() {
        // Trimming removes the trailing space that setBirthdate appends.
        return JunoUtil.trimString(birthdayText.getText().toString());
    }

    private void setFirstName(String fn) {
        firstNameField.setText(fn);
    }

    private void setLastName(String ln) {
        lastNameField.setText(ln);
    }

    private void setEmail(String em) {
        // Centers the email text only while editing a profile. The text itself is set through
        // JunoUtil.fitTextToWidth rather than setText.
        if (isProfileEdit) {
            emailField.setGravity(Gravity.CENTER);
        }
        JunoUtil.fitTextToWidth(emailField, em, 16.0F, 170);
    }

    private void setPassword(String pw) {
        JunoUtil.fitTextToWidth(passwordField, pw, 16.0F, 170);
    }

    private void setGender(int gender) {
        genderSpinner.setSelection(genderToSpinnerPosition(gender));
    }

    /**
     * Shows the text as given, then parses it as month-day-year after removing whitespace so the
     * picker can open on that date. Text that does not match leaves the previous picker values in
     * place. For example, "7-4-1985 " gives month 7, day 4 and year 1985.
     */
    private void setBirthday(String bd) {
        birthdayText.setText(bd);
        if (!JunoUtil.isBlank(bd)) {
            Pattern pattern = Pattern.compile("(\\d+)-(\\d+)-(\\d+)");
            Matcher match = pattern.matcher(JunoUtil.stripWhitespace(bd));
            if (match.matches() && match.groupCount() >= 3) {
                // Each part falls back to its default when parseIntOrDefault rejects it: month 1,
                // day 1, year 2000.
                birthMonth = JunoUtil.parseIntOrDefault(match.group(1), 1);
                birthDay =  JunoUtil.parseIntOrDefault(match.group(2), 1);
                birthYear = JunoUtil.parseIntOrDefault(match.group(3), 2000);
            }
        }
    }

    /**
     * Stores the picked date for the next picker, marks the profile as edited, and writes the date
     * in the same month-day-year order that setBirthday parses.
     */
    void setBirthdate(int year, int month, int day) {
        profileEdited = true;
        birthMonth = month;
        birthDay = day;
        birthYear = year;
        birthdayText.setText(new StringBuilder().append(month).append("-")
                .append(day).append("-").append(year).append(" "));
    }

    /**
     * Writes every field through its setter, then derives the two "already known" flags that
     * onResume and saveDemographics rely on.
     */
    private void populateFields(String fn, String ln, String em, String pw,
            int gen, String bd) {
        setFirstName(fn);
        setLastName(ln);
        setEmail(em);
        setPassword(pw);
        setGender(gen);
        setBirthday(bd);

        // An empty birthday string means the birthday is not set. Any other text, even one that
        // does not parse, counts as set.
        if (bd.compareToIgnoreCase("") == 0)
            birthdayNotSet = true;
        else
            birthdayNotSet = false;

        // Codes -1 and 2 mean no gender. 2 is the preference default used in onCreate, and -1 is
        // the code that genderToSpinnerPosition maps to the placeholder.
        if ((gen == -1) || (gen == 2)) {
            genderNotSelected = true;
        } else {
            genderNotSelected = false;
        }
    }
}
