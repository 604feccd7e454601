/*
 * Drives sign-in for an Activity, either as a manual email and password login through a DataLoader
 * or as a social login through an ApiClient; both answer on this object. A successful reply stores
 * the user id and access keys in AppPreferences, then a chain of ApiClient calls follows. A
 * RegisterUser reply may lead to an UpdateDemographics upload for a new social user, and the
 * successful paths go on to GetDemographics, whose reply marks the app signed in and moves to the
 * next screen. Results reach the Activity through ResultCallback.onResult2, and a progress dialog
 * covers each request until its reply arrives.
 */
package com.renlato.android.junowallet.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.crashreport.core.ErrorLogger;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.DataLoader;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;
import com.renlato.android.junowallet.net.model.WalletAccount;
import com.mobileapptracker.g;

import java.util.ArrayList;

public class LoginController implements MessageCallback, GiftListCallback {
    private final String tag = getClass().getSimpleName();
    /**
     * Package-private so LoginProgressRunnable can create the dialog and store it here;
     * hideProgress dismisses whatever dialog this field holds.
     */
    ProgressDialog progressDialog;
    Context context;
    /**
     * onGiftsLoaded reads this value: only mode 2 treats a new user from a RegisterUser reply as
     * needing a profile upload.
     */
    private int loginMode;
    private JunoWalletApp app;
    private DataLoader loginRequest;
    private ApiClient facebookLogin;
    private g tracker;
    private ResultCallback callback;
    private String email;

    /**
     * The context must be an Activity whose application is a JunoWalletApp and which implements
     * ResultCallback; otherwise these casts throw ClassCastException.
     */
    public LoginController(Context context) {
        this.context = context;
        app = (JunoWalletApp) ((Activity) context).getApplication();
        tracker = g.a();
        callback = (ResultCallback) context;
        initRequests();
    }

    /**
     * Also resets loginMode to 0, so calling it after loginWithFacebook returns the controller to
     * manual mode.
     */
    public void initRequests() {
        loginRequest = new DataLoader(context, this);
        facebookLogin = new ApiClient(context, this);
        // 0: manual login
        loginMode = 0;
    }

    /**
     * A blank userId skips all three writes, so a reply without a user id leaves the stored keys
     * unchanged.
     */
    public void saveUserDetails(String userId, String accessKey, String secretKey) {
        if (!JunoUtil.isBlank(userId)) {
            AppPreferences.setUserIdStr(userId);
            AppPreferences.setAiJwAccessKey(accessKey);
            AppPreferences.setAiJwAccessSecret(secretKey);
        }
    }

    /**
     * Records the email, builds the query and starts the load; the reply comes back in onMessage.
     * The progress dialog is shown only when isSocial is false.
     */
    public void sendLoginRequest(String userEmail, String password, boolean isSocial) {
        email = userEmail;
        WalletAccount request = new WalletAccount();
        request.setEmail(email);
        request.setPassword(password);

        String altUdid = JunoUtil.getWifiMacHash(context);
        JunoUtil.getBluetoothMacHash(context);
        // altUdid is set only when a Wi-Fi MAC hash could be derived; otherwise the field is left
        // out of the query.
        if (!JunoUtil.isBlank(altUdid)) {
            request.setAltUdid(altUdid);
        }
        String params = request.buildQuery();
        // With base URL U and query string Q the result is "U?Q"; Q is used exactly as buildQuery
        // returns it.
        String url = String.format("%s?%s", Constants.getLoginUrl(), params);
        JunoUtil.logDebugNoOp("Login Request:" + Constants.getLoginUrl());
        loginRequest.load(url, true);

        if (!isSocial) {
            showProgress();
        }
    }

    @Override
    public void onMessage(String response) {
        // The progress dialog is dismissed first on every path. A blank reply only shows the
        // connection alert and does not call onResult2.
        hideProgress();
        boolean loginSuccess = false;
        if (JunoUtil.isBlank(response)) {
            JunoUtil.showAlertDialog(context, "Failed", Localizer.getString("check_internet", context));
        } else {
            response = JunoUtil.trimString(response);
            JunoUtil.logDebugNoOp("Response received");
            WalletAccount walletAccount = new WalletAccount();
            // Trimming can leave an empty string, in which case the account is not parsed and
            // success depends on the status of the unparsed object.
            if (!JunoUtil.isBlank(response)) {
                walletAccount.loadFrom(response);
            }
            if (walletAccount != null) {
                // Only a status of exactly 200 counts as success.
                loginSuccess = (walletAccount.getStatus() == 200);
                if (loginSuccess) {
                    // Keep userId and the access keys for the following JunoWALLET calls
                    saveUserDetails(walletAccount.getUserId(), walletAccount.getJwAccessKey(), walletAccount.getJwAccessSecret());
                }
                // The callback hears the outcome before any dialog is shown or any demographics
                // request starts.
                callback.onResult2(loginSuccess);

                // When the reply carries both a title and a message, the demographics sync waits
                // for OK on this dialog, and only after a successful login. Without both, it
                // starts at once on success.
                if (!JunoUtil.isBlank(walletAccount.getTitle()) && !JunoUtil.isBlank(walletAccount.getMessage())) {
                    AlertDialog alert = new AlertDialog.Builder(context)
                            .setIcon(R.drawable.info_circle_mini)
                            .setTitle(walletAccount.getTitle())
                            .setMessage(walletAccount.getMessage())
                            .setPositiveButton(Localizer.getString("ok", context), new LoginDialogClickListener(this, loginSuccess))
                            .create();
                    if (alert != null) {
                        try {
                            // The dialog is not shown while the Activity is finishing, and any
                            // exception from show is logged instead of being thrown.
                            if (!((Activity) context).isFinishing()) {
                                alert.show();
                            }
                        } catch (IllegalStateException e) {
                            LogUtil.error(tag, "" + e.getMessage());
                        } catch (Exception e) {
                            LogUtil.error(tag, "" + e.getMessage());
                        }
                    }
                } else {
                    if (loginSuccess) {
                        syncDemographics();
                    }
                }
            } else {
                JunoUtil.showAlertDialog(context, "Login Failed", Localizer.getString("check_internet", context));
                notifyLoginFailed();
            }
        }
    }

    private void openSignUpScreen() {
        // A blank stored first name opens SignUp with request code 0. Otherwise loginInProgress is
        // cleared, shouldFinish is set, the screen at index 1 is started and this Activity
        // finishes.
        if (JunoUtil.isBlank(AppPreferences.getAiFirstName(""))) {
            Intent signUp = new Intent(context, SignUp.class);
            ((Activity) context).startActivityForResult(signUp, 0);
        } else {
            app.shouldFinish = true;
            app.loginInProgress = false;
            JunoUtil.startActivityByIndex(context, 1);
            ((Activity) context).finish();
        }
    }

    private void notifyLoginFailed() {
        callback.onResult2(false);
    }

    public void loginWithFacebook(boolean isSocial) {
        // 2: Facebook login
        loginMode = 2;
        // loginMode is set before the request so that onGiftsLoaded can check it when the
        // RegisterUser reply arrives.
        showProgress();
        // Missing stored values come back as the empty-string default and are sent as they are.
        String email = AppPreferences.getFbEmail("");
        String token = AppPreferences.getFbAccessToken("");
        facebookLogin.registerUser("Facebook", token, null, email);
    }

    /**
     * Uploads the profile fields saved by the social login, plus locality, admin area and country
     * taken from the device location. The UpdateDemographics reply then leads to syncDemographics
     * in onGiftsLoaded.
     */
    private void registerUser() {
        String firstName = AppPreferences.getFbFirstName("");
        String lastName = AppPreferences.getFbLastName("");
        String email = AppPreferences.getFbEmail("");
        String gender = AppPreferences.getFbGender("");
        // Gender becomes 1 when the stored text contains "female" in any letter case, and 0
        // otherwise. For example, "Female" gives 1, while "male" or a blank value gives 0.
        int genderIndex = 0;
        if (!JunoUtil.isBlank(gender).booleanValue()) {
            if (JunoUtil.containsTextIgnoreCase(gender, "female").booleanValue()){
                genderIndex = 1;
            }
        }
        String birthday = AppPreferences.getFbBirthday("");
        String locality = JunoUtil.getLocalityFromLocation(context);
        String admin = JunoUtil.getAdminAreaFromLocation(context);
        String country = JunoUtil.getCountryNameFromLocation(context);

        // An exception while sending is logged here instead of being thrown to the caller,
        // onGiftsLoaded.
        try {
            showProgress();
            facebookLogin.updateDemographics(firstName, lastName, email, "", genderIndex, birthday, locality, admin, country);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Also called from LoginDialogClickListener after OK. Its GetDemographics reply completes the
     * sign-in in onGiftsLoaded.
     */
    final void syncDemographics() {
        showProgress();
        facebookLogin.getDemographics();
    }

    private void trackRegistration(String userId) {
        // The tracker is fetched again if it is null, and any exception is logged, so a tracking
        // failure does not stop the profile upload that follows.
        try {
            if (tracker == null) {
                tracker = g.a();
            }
            tracker.e(userId);
            tracker.a("registration");
        } catch (Exception e) {
            LogUtil.error(tag, "" + e.getMessage());
        }
    }

    @Override
    public void onGiftsLoaded(ArrayList<GiftRecord> records) {
        // After dismissing the progress, a successful reply is routed by its method name. A method
        // name that matches none of the three branches does nothing further.
        hideProgress();
        // a reply whose Status is not "Success" goes to the failure alert below
        if (JunoUtil.isVenueSuccessNoAlert(context, records) && "Success".equals(records.get(0).getStatus())) {
            GiftRecord gift = records.get(0);
            String status = gift.getStatus();
            gift.getMessage();
            boolean success = (!JunoUtil.isBlank(status) && status.equals("Success"));
            if (success) {
                if (gift.getMethod().equals("RegisterUser")) {
                    saveUserDetails(gift.getUserId(), gift.getJwAccessKey(), gift.getJwAccessSecret());
                    // Only a new user in social mode (loginMode 2) gets the inviter-code flag,
                    // registration tracking and a profile upload. Existing users and manual mode
                    // go straight to syncDemographics.
                    if (loginMode == 2 && gift.isNewUser()) {
                        AppPreferences.setAiPopInviterCode(true);
                        trackRegistration(gift.getUserId());
                        registerUser();
                    } else {
                        syncDemographics();
                    }
                } else if (gift.getMethod().equals("UpdateDemographics")) {
                    syncDemographics();
                } else if (gift.getMethod().equals("GetDemographics")) {
                    // signedIn is set before navigating, so the next screen already sees the user
                    // as signed in.
                    app.signedIn = true;
                    openSignUpScreen();
                }
            }
        } else {
            // The alert shows the first record's message when it is not blank. A null or empty
            // list, or a blank message, falls back to the localized check_internet text.
            // onResult2(false) follows in every case.
            String errorMessage = null;
            if (records != null && records.size() > 0) {
                errorMessage = records.get(0).getMessage();
                if (!JunoUtil.isBlank(errorMessage)) {
                    JunoUtil.showAlertDialog(context, Localizer.getString("failed", context), errorMessage);
                    LogUtil.error(tag, "cbDownloadCompleted FAILED: " + errorMessage);
                } else {
                    if (JunoUtil.isBlank(errorMessage)) {
                        errorMessage = Localizer.getString("check_internet", context);
                    }
                    JunoUtil.showAlertDialog(context, Localizer.getString("failed", context), errorMessage);
                    LogUtil.error(tag, "cbDownloadCompleted FAILED: " + errorMessage);
                }
            } else {
                if (JunoUtil.isBlank(errorMessage)) {
                    errorMessage = Localizer.getString("check_internet", context);
                }
                JunoUtil.showAlertDialog(context, Localizer.getString("failed", context), errorMessage);
                LogUtil.error(tag, "cbDownloadCompleted FAILED: " + errorMessage);
            }

            notifyLoginFailed();
        }
    }

    private void showProgress() {
        // Runs LoginProgressRunnable on the UI thread, so it may be called from any thread. Each
        // call creates a fresh dialog and stores it in progressDialog.
        try {
            ((Activity) context).runOnUiThread(new LoginProgressRunnable(this));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    private void hideProgress() {
        // Nothing is dismissed when no dialog exists yet or the Activity is finishing; errors are
        // logged, not thrown.
        try {
            if (progressDialog != null && !((Activity) context).isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
