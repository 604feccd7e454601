/*
 * Full-screen activity that shows a web offer panel once the stored credit is positive. onCreate
 * checks the credit, shows the token value, fills static device fields through initDeviceInfo,
 * lays out a PanelWebView with a centered progress bar, and loads the URL from buildImpressionUrl,
 * or shows retry dialog 1 when there is no network. The device fields are static, so they outlive
 * the activity, and buildImpressionUrl only reads what initDeviceInfo has already set.
 * PanelViewClient drives the progress bar, records when offer details are opened, sends marked
 * links to outside apps and turns load errors into dialog 1. The nested OpenUdid and OdinId
 * classes produce two of the identifiers added to the URL.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * Displays the offer panel in a web view. It passes the device parameters to the server and then
 * shows the offers.
 */
public class RadiumOne extends Activity {

    /**
     * Id of the application associated with the offer wall
     */
    private static String appId;

    /**
     * User identifier from the app preferences
     */
    private static String trackId;

    /**
     * SHA-1 hex text from OdinId.getOdin, added as the "odin" parameter when it is not empty.
     */
    private static String odin;

    /**
     * Value cached by OpenUdid, added as the "openudid" parameter when it is not empty.
     */
    private static String openUdid;

    /**
     * IMEI, or the serial number when unavailable
     */
    private static String deviceId = null;

    /**
     * Id of the user, defaults to the android id
     */
    private static String userId = null;

    /**
     * Android identifier
     */
    private static String androidId;

    /**
     * User's screen size, like 240x320
     */
    private static String screenSize = "";

    /**
     * Set to "wifi" or "cellular" from the active network; stays empty for other types and is then
     * left out of the URL.
     */
    private static String networkType = "";

    /**
     * -1 means no value was parsed, and buildImpressionUrl then leaves the parameter out.
     */
    private static int mobileNetworkCode = -1;

    /**
     * Read from the first three characters of the network operator string; -1 means not set.
     */
    private static int carrierCountryCode = -1;

    /**
     * Language of the default locale; left out of the URL while it is empty.
     */
    private static String language = "";

    /**
     * Country of the default locale. It is formatted into the required part of the URL, so when it
     * was never set the text "null" appears there.
     */
    private static String countryCode;

    /**
     * Set when a URL containing the offer-details path is loaded, and cleared when the back key
     * leaves that page.
     */
    private boolean offerDetailsOpened;

    private int reward;

    /**
     * Points to the same object as the panel, so the error handler and the back key can reach it
     * after onCreate returns.
     */
    WebView webView;

    private ProgressBar progressBar;
    Handler handler = new Handler();

    /**
     * Shows "1 <token> = <formatted reward> <junocredits>" in a toast, using the credit read in
     * onCreate.
     */
    private void showTokenValue() {
        String tokenValueMsg =
                String.format("1 %s = %s %s", Localizer.getString("token", this), //$NON-NLS-1$ //$NON-NLS-2$
                        JunoUtil.formatIntCentsWithDollar(reward), Localizer.getString("junocredits", this)); //$NON-NLS-1$
        JunoUtil.showToastMessage(this, Localizer.getString("token_value", this), //$NON-NLS-1$
                tokenValueMsg);
    }


    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike AarkiLauncher, a credit of zero also counts as unavailable here, and only a
        // positive value opens the panel.
        reward = AppPreferences.getRadiumoneCredit(0);
        if (reward <= 0) {
            String serviceMsg = Localizer.getString("no_service_now", this); //$NON-NLS-1$
            AlertDialog creditInfoDlg = new AlertDialog.Builder(this) //
                    .setIcon(R.drawable.info_circle_mini)//
                    .setTitle("") //$NON-NLS-1$
                    .setMessage(serviceMsg)//
                    .setPositiveButton(Localizer.getString("ok", this), //$NON-NLS-1$
                            new FinishClickListener(this)) //
                    .create(); //
            // In this branch no content view is set, so the dialog appears over an empty activity.
            creditInfoDlg.show();
        } else {
            showTokenValue();
            // here, we must initialize telephony manager, to get the deviceId
            initDeviceInfo(this.getApplicationContext());

            // Android requires window features to be requested before setContentView, which is why
            // this call comes before the layout is built.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout mainLayout = new RelativeLayout(this);

            // The panel nests itself inside its own frames, so its root layout from getLayout is
            // added below instead of the WebView itself.
            PanelWebView panel = new PanelWebView(this);
            panel.setWebViewClient(new PanelViewClient());
            webView = panel;

            mainLayout.addView(panel.getLayout(), new RelativeLayout.LayoutParams(//
                    RelativeLayout.LayoutParams.MATCH_PARENT,//
                    RelativeLayout.LayoutParams.MATCH_PARENT));

            RelativeLayout.LayoutParams pbLayoutPs =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            pbLayoutPs.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar = new ProgressBar(this);
            // Added after the panel so it draws on top of it, centered in the screen.
            mainLayout.addView(progressBar, pbLayoutPs);

            setContentView(mainLayout);

            // A missing connection shows dialog 1 instead of loading the page.
            if (isNetworkAvailable()) {
                String url = buildImpressionUrl();
                panel.loadUrl(url);
            } else {
                showDialog(1);
            } // end if/else
        }
    } // end function onCreate

    /**
     * The null check is needed because onDestroy clears progressBar while WebView callbacks may
     * still arrive.
     */
    private void showProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Init device info the first time using application context via TelephonyManager.
     */
    @SuppressLint("NewApi")
    private static void initDeviceInfo(Context context) {
        // The app id is refreshed on every call, even when the device block below is skipped.
        JunoWalletApp application = (JunoWalletApp) context.getApplicationContext();
        appId = application.radiumOneAppId;

        // Try to get telephony info from the context manager
        if (deviceId == null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
                String simOp = tm.getNetworkOperator();
                // The operator string is split after three characters: "310260" gives a carrier
                // country code of 310 and a network code of 260. A parse failure logs the error
                // and leaves both at -1.
                if (simOp != null && simOp.length() > 3) {
                    try {
                        carrierCountryCode = Integer.parseInt(simOp.substring(0, 3));
                        mobileNetworkCode = Integer.parseInt(simOp.substring(3));
                    } catch (NumberFormatException e) {
                        Log.e("[CPI] Publisher", "Wrong mcc/mnc");
                    }
                }
            }
            // validate deviceId
            if (deviceId != null
                    && (deviceId.length() == 0 || deviceId.equals("0") || deviceId
                    .equals("000000000000000"))) {
                deviceId = null;
            }
            // fall back to the serial number
            if (deviceId == null && Build.VERSION.SDK_INT > 8) {
                deviceId = Build.SERIAL;
            }
            // Returning here leaves the rest of the static fields at their earlier or default
            // values, and the URL is still built from them.
            if (deviceId == null) {
                // ERROR, return
                Log.e("[CPI] Publisher", "Init data error: deviceId is NULL");
                return;
            }
        }


        trackId = AppPreferences.getUserIdentifier("-1");
        // A blank identifier stops the method before the android id, screen, locale, network,
        // OpenUdid and ODIN values are filled in.
        if (JunoUtil.isBlank(trackId)) {
            JunoUtil.logError("Invalid userId " + trackId, "JunoWallet RadiumOne");//$NON-NLS-1$ //$NON-NLS-2$
            return;
        }

        // Get android ID
        androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Get screen size
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Records the display size in pixels as width x height, for example "720x1280".
        if (wm != null) {
            DisplayMetrics dim = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dim);
            if (dim != null)
                screenSize = dim.widthPixels + "x" + dim.heightPixels;
        }

        // Locale stuff
        Locale l = Locale.getDefault();
        if (l != null) {
            countryCode = l.getCountry();
            language = l.getLanguage();
        }

        // Network type
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int type = networkInfo.getType();
                // Only Wi-Fi and mobile types are mapped; any other type leaves the previous value
                // in place.
                if (type == ConnectivityManager.TYPE_WIFI) {
                    networkType = "wifi";
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    networkType = "cellular";
                }
            }
        }

        // Default the user id to the android id
        if (userId == null)
            userId = androidId;

        // init must run before getUdid, since getUdid only returns the value that init cached or
        // generated.
        OpenUdid.init(context);
        openUdid = OpenUdid.getUdid();
        odin = OdinId.getOdin(context);

    } // end function initDeviceInfo

    /**
     * Builds the impression url of the offer panel.
     */
    static String buildImpressionUrl() {
        // create external impression
        String formatString = Constants.getBaseUrl() + "network-node/impression?appId=%s&panelId=10&countryCode=%s&sdk=%s&deviceName=%s&deviceMake=%s&osName=%s&osVersion=%s&screenSize=%s"; //$NON-NLS-1$
        // osVersion gets the SDK level number, for example 19, not the release name.
        String url =
                String.format(formatString, appId, countryCode, "2.0", //$NON-NLS-1$
                        Build.DEVICE, Build.MANUFACTURER, "Android", Integer.valueOf(Build.VERSION.SDK_INT), //$NON-NLS-1$
                        screenSize);

        // Add optional parameters
        StringBuilder builder = new StringBuilder(url);
        if (!TextUtils.isEmpty(networkType)) {
            builder.append("&").append("networkType=").append(networkType);//$NON-NLS-1$ //$NON-NLS-2$
        }
        if (!TextUtils.isEmpty(userId)) {
            builder.append("&").append("userId=").append(userId);//$NON-NLS-1$ //$NON-NLS-2$
        }
        if (!TextUtils.isEmpty(deviceId)) {
            builder.append("&").append("imei=").append(deviceId);//$NON-NLS-1$ //$NON-NLS-2$
        }
        if (!TextUtils.isEmpty(androidId)) {
            builder.append("&").append("androidid=").append(androidId);//$NON-NLS-1$ //$NON-NLS-2$
        }
        // The -1 sentinel set when the fields are declared, or left after a parse failure, keeps
        // unknown codes out of the URL.
        if (mobileNetworkCode != -1) {
            builder.append("&").append("mobileNetworkCode=").append(mobileNetworkCode);//$NON-NLS-1$ //$NON-NLS-2$
        }
        if (carrierCountryCode != -1) {
            builder.append("&").append("carrierCountryCode=").append(carrierCountryCode);//$NON-NLS-1$ //$NON-NLS-2$
        }
        if (!TextUtils.isEmpty(language)) {
            builder.append("&").append("language=").append(language);//$NON-NLS-1$ //$NON-NLS-2$
        }
        if (!TextUtils.isEmpty(trackId)) {
            builder.append("&").append("trackId=").append(trackId);//$NON-NLS-1$ //$NON-NLS-2$
        }
        if (!TextUtils.isEmpty(odin)) {
            builder.append("&").append("odin=").append(odin);//$NON-NLS-1$ //$NON-NLS-2$
        }
        if (!TextUtils.isEmpty(openUdid)) {
            builder.append("&").append("openudid=").append(openUdid);//$NON-NLS-1$ //$NON-NLS-2$
        }
        return builder.toString();
    }

    private class PanelViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // remember that the offer details page was opened
            if (url != null && url.contains("network-node/offer-details")) {//$NON-NLS-1$
                offerDetailsOpened = true;
            }
            // Open urls marked with #openextwin outside the app
            if (url != null && url.contains("#openextwin")) {//$NON-NLS-1$
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Show reconnection dialog on errors on loading panel url
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hide progress bar
            hideProgress();
            // Clear everything to not show any other internal error
            webView.loadUrl("about:blank");//$NON-NLS-1$
            showDialog(1);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hide progress bar
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar shown here is hidden again in onPageFinished or onReceivedError.
            showProgress();
        }
    } // end class PanelViewClient

    /**
     * Creates the retry dialog shown when the service is unavailable.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 is built, and any other id gets null. Because the dialog can't be cancelled,
        // the user has to choose yes or no.
        Dialog dialog = null;
        switch (id) {
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Service unavailable. Try again?")// $NON-NLS-1$
                        .setCancelable(false)//
                        .setPositiveButton(android.R.string.yes, new RetryClickListener(this))//
                        .setNegativeButton(android.R.string.no, new CancelFinishClickListener(this));
                dialog = builder.create();
                break;

            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * Counts the network as available only when an active network exists and is both available and
     * connected.
     */
    final boolean isNetworkAvailable() {
        NetworkInfo networkInfo =
                ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when the WebView can go back, the flag is set and the current
        // URL is the offer-details page; every other case falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null)) {
            if (webView.canGoBack()) {
                String url = webView.getUrl();

                // go back only from the offer details page
                if (offerDetailsOpened && url != null && url.contains("network-node/offer-details")) {//
                    offerDetailsOpened = false;
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView and clearing the references means the callbacks above see null
        // and skip their work.
        super.onDestroy();
        if (webView != null)
            webView.destroy();
        webView = null;
        progressBar = null;
    }

    /**
     * Provides access to a fullscreen webview
     */
    public class PanelWebView extends WebView {

        /**
         * The chrome client used to perform fullscreen
         */
        private FullscreenChromeClient chromeClient;

        /**
         * Contains all the content of the web view to lay it out with fullscreen support
         */
        private FrameLayout rootFrame;

        /**
         * Contains the content
         */
        private FrameLayout wrapperFrame;

        /**
         * Contains the web view
         */
        private FrameLayout containerFrame;

        /**
         * The container for the fullscreen custom view
         */
        private FrameLayout customViewContainer;

        /**
         * The custom view shown in fullscreen
         */
        private View customView;

        /**
         * The callback to notify when the custom view is hidden
         */
        private WebChromeClient.CustomViewCallback customViewCallback;

        /**
         * Builds rootFrame, which holds wrapperFrame, which holds containerFrame with this WebView
         * and a hidden customViewContainer that sits over it. The settings enable JavaScript,
         * plugins, zoom controls and wide-viewport overview mode.
         */
        @SuppressWarnings("deprecation")
        private void setupLayout(Context context) {
            // Create the root view and contents
            rootFrame = new FrameLayout(context);
            wrapperFrame = new FrameLayout(context);

            // Container for web view
            containerFrame = new FrameLayout(context);
            FrameLayout.LayoutParams webViewContainerParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            wrapperFrame.addView(containerFrame, webViewContainerParams);

            // Create the custom view container for fullscreen but hide it at first
            customViewContainer = new FrameLayout(context);
            customViewContainer.setVisibility(View.GONE);
            FrameLayout.LayoutParams customViewContainerParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            wrapperFrame.addView(customViewContainer, customViewContainerParams);

            FrameLayout.LayoutParams wrapperFrameParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);

            rootFrame.addView(wrapperFrame, wrapperFrameParams);

            chromeClient = new FullscreenChromeClient();
            this.setWebChromeClient(chromeClient);

            final WebSettings s = this.getSettings();
            s.setBuiltInZoomControls(true);
            s.setUseWideViewPort(true);
            s.setLoadWithOverviewMode(true);
            s.setSavePassword(false);
            s.setSaveFormData(true);
            s.setJavaScriptEnabled(true);
            s.setPluginState(WebSettings.PluginState.ON);

            // This WebView now has a parent, so callers must add getLayout() to their layout,
            // because adding the WebView a second time would fail.
            containerFrame.addView(this);

            setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        }

        /**
         * Initializes the webview
         *
         * @param c The context to be used by the webview
         */
        public PanelWebView(Context c) {
            super(c);
            // setupLayout runs after the WebView constructor so the settings and the chrome client
            // apply to a fully built view.
            setupLayout(c);
        }

        /**
         * @return The framelayout which contains all content for displaying the web view with fullscreen
         */
        public FrameLayout getLayout() {
            return this.rootFrame;
        }

        /**
         * Implements the fullscreen
         */
        private class FullscreenChromeClient extends WebChromeClient {
            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // The WebView is hidden first. If a custom view is already showing, the new one is
                // turned down through its callback; otherwise it fills the fullscreen container.
                PanelWebView.this.setVisibility(View.GONE);
                if (customView != null) {
                    callback.onCustomViewHidden();
                } else {
                    customViewContainer.addView(view);
                    customView = view;
                    customViewCallback = callback;
                    customViewContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onHideCustomView() {
                // Does nothing when no custom view is showing. Otherwise it removes the view,
                // hides the container, tells the stored callback, and shows the WebView again.
                if (customView != null) {
                    customView.setVisibility(View.GONE);
                    customViewContainer.removeView(customView);
                    customView = null;
                    customViewContainer.setVisibility(View.GONE);
                    customViewCallback.onCustomViewHidden();
                    PanelWebView.this.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Produces one identifier per process and caches it in a static field. init reads it from
     * "openudid_prefs" or generates and saves it, and getUdid returns the cached value.
     */
    private static class OpenUdid {

        private static String udid;

        private static void debugLog(String s) {

        }

        public static void init(Context c) {
            // Runs only while udid is null, so later calls reuse the cached value.
            if (udid == null) {
                Context context = null;
                try {
                    // Uses the preferences of the "net.openudid.android" package when that package
                    // exists, and falls back to this app's own context otherwise.
                    context =
                            c.createPackageContext("net.openudid.android", Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    context = c;
                }
                SharedPreferences prefs =
                        context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
                String sudid = prefs.getString("openudid", null);
                // With no saved value, one is generated and committed, so later runs read the same
                // id back.
                if (sudid == null) {
                    generate(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("openudid", udid);
                    editor.commit();
                } else {
                    udid = sudid;
                }
            }
        }

        public static String getUdid() {
            return udid;
        }

        /**
         * Picks a source in order: the Wi-Fi MAC first, then the android id, and a random value
         * only when neither works.
         */
        private static void generate(Context c) {
            readWifiMac(c);

            if (udid == null) {
                String androidId =
                        Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
                // ignore bogus ANDROID_ID
                if ((androidId == null) || (androidId.length() <= 14)
                        || (androidId.equals("9774d56d682e549c"))) {
                    generateUuid();
                    debugLog(udid);
                    debugLog("done");
                } else {
                    // A usable android id is lower-cased and given the "ANDROID:" prefix.
                    udid = "ANDROID:" + androidId.toLowerCase();
                }
            }
        }

        private static void readWifiMac(Context c) {
            try {
                WifiManager wfm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
                if (wfm != null) {
                    WifiInfo wfi = wfm.getConnectionInfo();
                    debugLog(String.format("%s", wfi.getMacAddress()));
                    String mac = wfi.getMacAddress();
                    // A null MAC or the listed fixed address is skipped, which leaves udid null so
                    // generate moves on to the android id.
                    if (mac != null && !"02:00:00:00:00:00".equals(mac)) {
                        udid = "WIFIMAC:" + mac;
                    }
                }
            } catch (Exception e) {
                // ignore it
            }
        }

        /**
         * Returns the MD5 of the input as uppercase hex, two digits per byte. Values of 15 or less
         * get a leading "0", so byte 0x0A gives "0A". It returns null when MD5 is not available.
         */
        private static String md5Hex(String input) {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            if (digest != null) {
                digest.update(input.getBytes(), 0, input.length());
                byte[] bytes = digest.digest();
                String hex = new String();
                for (int i = 0; i < bytes.length; i++) {
                    int j = 0xFF & bytes[i];
                    if (j <= 15) {
                        hex = hex + "0";
                    }
                    hex += Integer.toHexString(j);
                }
                return hex.toUpperCase();
            }
            return null;
        }

        private static void generateUuid() {
            udid = md5Hex(UUID.randomUUID().toString());
        }
    }

    /**
     * Builds the ODIN value as the lowercase SHA-1 hex of the "android_id" system setting; any
     * failure leaves it null.
     */
    private static class OdinId {

        public static String getOdin(Context context) {
            String odin = null;
            try {
                String androidId =
                        Settings.System.getString(context.getContentResolver(), "android_id");
                odin = sha1(androidId);
            } catch (Exception e) {
                try {
                    String androidId =
                            Settings.System.getString(context.getContentResolver(), "android_id");
                    odin = sha1(androidId);
                } catch (Exception e2) {
                    Log.i("ODIN", "Error generating ODIN-1: ", e2);
                }
            }
            return odin;
        }

        /**
         * Writes two lowercase hex digits per byte, high half first: 0xAB gives "ab" and 0x05
         * gives "05". Masking with 0xF removes the sign extension that negative bytes get.
         */
        private static String toHex(byte[] bytes) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // high half first, then low half
                int halfByte = (bytes[i] >>> 4) & 0xF;
                for (int half = 0; half < 2; half++) {
                    if ((halfByte >= 0) && (halfByte <= 9)) {
                        buffer.append((char) ('0' + halfByte));
                    } else {
                        buffer.append((char) ('a' + (halfByte - 10)));
                    }
                    halfByte = bytes[i] & 0xF;
                }
            }
            return buffer.toString();
        }

        /**
         * Encodes the input as ISO-8859-1 before hashing. Any exception, including one from a null
         * input, is logged and makes the method return null.
         */
        private static String sha1(String input) {
            String sha1 = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                digest.update(input.getBytes("iso-8859-1"), 0, input.length());
                sha1 = toHex(digest.digest());
            } catch (Exception e) {
                Log.i("ODIN", "Error generating generating SHA-1: ", e);
            }
            return sha1;
        }
    }
} // end class RadiumOne
