/*
 * Shows one full-screen interstitial image ad. onCreate reads the offer, config, listener and
 * wanted orientation from the launching Intent, sizes the ad and shows an empty dimmed layout;
 * nothing is added to it until the accelerometer reports a first device side. That first reading
 * picks a bitmap rotation and a close-button corner, adds the views and starts loading the ad and
 * close images. When the ad image arrives it is rotated if needed, a tracking URL is requested, an
 * optional auto-close timer starts and the image fades in. The activity finishes on close tap,
 * click-through, timer end or onStop, and onDestroy releases caches, requests and bitmaps.
 */
package com.lanrania.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.lanrania.sdk.a.x;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lanrania.sdk.android.cache.BitmapCacheHolder;
import com.lanrania.sdk.data.Config;
import com.lanrania.sdk.data.Interstitial;
import com.lanrania.sdk.data.Offer;
import com.lanrania.sdk.data.RequestManager;

public class FullScreenAdActivity extends Activity implements SensorEventListener {

    private final String TAG = "FullScreenAdActivity";
    private RelativeLayout rootLayout;
    private RelativeLayout adContainer;
    /**
     * adImageView, imageLoader, closeButton, closeImageUrl and closeEnabled are package-private
     * because FadeInListener reads them through AdImageListener.outerActivity.
     */
    ImageView adImageView;
    ImageLoader imageLoader;
    ImageView closeButton;
    private String imageUrl = "";
    String closeImageUrl = "";
    private String clickUrl = "";
    private String trackingUrl = "";
    boolean closeEnabled = false;
    private boolean landscape;
    /**
     * Milliseconds until CloseTimer finishes the activity, taken from the config's poll interval;
     * 0 or less means no auto-close.
     */
    private long closeDelay;
    private boolean allowSkip = false;
    private boolean clicked = false;

    private RequestQueue requestManager;
    /**
     * Ad size in dp from the offer's interstitial; buildLayout multiplies it by screen density to
     * get pixels.
     */
    private int adWidthDp, adHeightDp;
    /**
     * Close button size in dp, taken from the config's retry count and timeout values.
     */
    private int closeButtonWidth, closeButtonHeight;

    private Offer offer;
    private Config config;
    /**
     * Static, so it outlives this instance; an Intent without the listener extra leaves the
     * previous launch's listener in place.
     */
    private static AdListener sAdListener;

    private float density;
    private int screenWidth;
    private int screenHeight;
    private Activity activity;

    private int closeButtonWidthPx;
    private int closeButtonHeightPx;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Holds the last side seen by onSensorChanged as an ExifInterface orientation constant, used
     * only as a marker to skip repeat readings of the same side.
     */
    private int currentSide;
    /**
     * Degrees chosen by OrientationListener and applied when the ad bitmap arrives; 0 means the
     * bitmap is used unrotated.
     */
    private int rotationDegrees = 0;
    /**
     * Cleared after its first call, so the layout is filled and the images are requested only
     * once.
     */
    private OrientationCallback orientationCallback;

    private CloseTimer closeTimer;

    /**
     * The three bitmaps are kept in fields so onDestroy can recycle them.
     */
    private Bitmap rotatedBitmap;
    private Bitmap scaledBitmap;
    private Bitmap originalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.log(TAG, "onCreate()");

        // Shared Volley queue; requests added by sendUrlRequest are tagged with this activity so
        // onDestroy can cancel them.
        requestManager = RequestManager.getInstance(this).getRequestQueue();

        requestWindowFeature(Window.FEATURE_NO_TITLE); // must be called before setContentView!!!
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Must run before the size conversions and buildLayout below, which read the dp sizes, the
        // landscape flag and the requested orientation it sets.
        handleIntent(getIntent());

        // dp to px is the value times density, truncated, e.g. 30 dp at density 3.0 gives 90 px.
        closeButtonWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                closeButtonWidth, this.getResources().getDisplayMetrics());
        closeButtonHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                closeButtonHeight, this.getResources().getDisplayMetrics());

        buildLayout();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // The callback is set here but fires only after onResume has registered the accelerometer
        // listener and a side is detected.
        setOrientationCallback(new OrientationListener());
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    private void buildLayout() {
        // Padding is half the close button width in dp, halved as an integer first, e.g. width 25
        // gives 12 dp, which is 24 px at density 2.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, closeButtonWidth / 2,
                this.getResources().getDisplayMetrics());

        // root layout
        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.parseColor("#AA000000")); // dim
        RelativeLayout.LayoutParams rootLayoutParams =
                new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);

        // ad container
        adContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adContainer.setLayoutParams(adContainerParams);
        adContainer.setVisibility(View.VISIBLE);

        // ad
        adImageView = new ImageView(this);
        // Id 1 is the anchor that every close-button alignment rule in OrientationListener refers
        // to.
        adImageView.setId(1);
        adImageView.setOnClickListener(new ClickThroughListener());
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        float adWidthPixels = adWidthDp * density;
        float adHeightPixels = adHeightDp * density;

        // Swaps width and height when the ad's orientation disagrees with the requested screen
        // orientation. For example a 320x480 dp ad at density 2 is 640x960 px, and becomes 960x640
        // px for a landscape ad on a portrait-locked screen; a portrait ad under normal or reverse
        // landscape swaps the same way.
        if ((landscape && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                || (!landscape && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                || (!landscape && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
            float tempPixels = adWidthPixels;
            adWidthPixels = adHeightPixels;
            adHeightPixels = tempPixels;
        }

        RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams((int) (adWidthPixels), (int) (adHeightPixels));
        adImageView.setPadding(margin, margin, margin, margin);
        adImageView.setLayoutParams(adParams);

        // close button
        closeButton = new ImageView(this);
        // Starts invisible and disabled; FadeInListener shows it after the fade-in and enables it
        // only if closeEnabled is true.
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setEnabled(false);
        closeButton.setOnClickListener(new CloseClickListener());

        // Only the empty dimmed root is shown here; adContainer and its children are added later
        // by OrientationListener.
        setContentView(rootLayout, rootLayoutParams);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Finishing on stop means that leaving the screen, for example through the click-through
        // Intent, ends the ad instead of pausing it.
        finish();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with the registration in onResume so sensor events stop arriving while the
        // activity is paused.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim){
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // Each extra is read only when present; a missing offer or config leaves the field
            // defaults, such as empty URLs and zero sizes.
            if (bundle.containsKey("serializable_listener")) {
                sAdListener = (AdListener) bundle.getSerializable("serializable_listener");
            }

            if (bundle.containsKey("parcel_offer")) {
                offer = bundle.getParcelable("parcel_offer");
                clickUrl = offer.getClickUrl();
                Interstitial interstitial = offer.getInterstitial();
                imageUrl = interstitial.getImageUrl();
                trackingUrl = interstitial.getTrackingUrl();
                adWidthDp = interstitial.getWidth();
                adHeightDp = interstitial.getHeight();
            }

            if (bundle.containsKey("parcel_config")) {
                config = bundle.getParcelable("parcel_config");
                // Mapping from config getters to ad settings: poll interval gives the close delay,
                // test mode enables closing, device id is the close image URL, user id carries the
                // orientation word, enabled sets allowSkip, and retry count and timeout give the
                // close button size.
                closeDelay = config.getPollInterval();
                closeEnabled = config.isTestMode();
                closeImageUrl = config.getDeviceId();
                String orientation = config.getUserId();
                // Only the word landscape, in any letter case, sets landscape; any other value
                // leaves it false.
                if ("landscape".equalsIgnoreCase(orientation)) {
                    landscape = true;
                }
                allowSkip = config.isEnabled();

                closeImageUrl = config.getDeviceId();
                closeButtonWidth = config.getRetryCount();
                closeButtonHeight = config.getTimeout();
            }

            if (bundle.containsKey("orientation")) {
                // The extra must hold an Integer. Portrait locks portrait; any other value locks
                // landscape, choosing reverse landscape only when the rotation extra is
                // Surface.ROTATION_270, and normal landscape for ROTATION_90, any other rotation
                // or no rotation extra.
                if ((Integer) bundle.get("orientation") == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    if (bundle.containsKey("rotation")) {
                        int rotation = bundle.getInt("rotation");

                        if (rotation == Surface.ROTATION_90) { // rotation == device rotation
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (rotation == Surface.ROTATION_270) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        Logger2.log(TAG, "onDestroy()");

        // Both image URLs are evicted and the cache holder reset before the bitmaps below are
        // recycled.
        BitmapCacheHolder.removeFromCache(imageUrl);
        BitmapCacheHolder.removeFromCache(closeImageUrl);
        BitmapCacheHolder.reset();
        // Cancels pending tracking requests, which sendUrlRequest tagged with this activity.
        requestManager.cancelAll(this);
        if (closeTimer != null) {
            closeTimer.cancel();
        }

        // The listener hears onClosed on every destroy, whatever ended the ad, including a
        // click-through.
        if (sAdListener != null) {
            sAdListener.onClosed();
        }

        if (rotatedBitmap != null) {
            rotatedBitmap.recycle();
            rotatedBitmap = null;
        }

        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        super.onDestroy();
    }

    private void sendUrlRequest(final String urlStr) {
        // Null or empty URLs are skipped, so a missing tracking URL sends nothing.
        if (!TextUtils.isEmpty(urlStr)) {
            // method 0 = GET
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(0, urlStr, null, new ResponseListener(this), new ResponseErrorListener(this));
            jsObjRequest.setTag(this);
            requestManager.add(jsObjRequest);
        }
    }

    /**
     * Receives the first detected side; OrientationListener is the implementation set in onCreate.
     */
    public interface OrientationCallback {
        void onOrientation(DeviceSide deviceSide, SensorEvent sensorEvent);
    }

    /**
     * Callbacks to the launcher: onClosed comes from onDestroy and onError from a failed ad image
     * load.
     */
    public interface AdListener {
        void onClosed();

        void onError(String errorMessage);
    }

    /**
     * Sets the loaded close image on the button; errors are only logged, leaving the button
     * without an image.
     */
    class CloseImageListener implements ImageLoader.ImageListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger2.log(TAG, "CloseImageLoaderListener: onErrorResponse(" + error.getMessage() + ")");
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isCache) {
            Logger2.log(TAG, "Button Image: " + isCache);

            closeButton.setImageBitmap(response.getBitmap());
        }
    }

    class AdImageListener implements ImageLoader.ImageListener {

        /**
         * Exposed so FadeInListener can reach the activity's views and fields.
         */
        final FullScreenAdActivity outerActivity = FullScreenAdActivity.this;

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger2.log(TAG, "AdImageLoaderListener: onErrorResponse(" + error.getMessage() + ")");

            // A load failure is passed to the ad listener's onError, and the activity does not
            // finish here.
            if (sAdListener != null) {
                sAdListener.onError(x.a(error));
            }
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isCache) {
            Logger2.log(TAG, "Ad Image: " + isCache);

            // The auto-close timer starts when the ad image response arrives, e.g. a closeDelay of
            // 5000 finishes the activity 5 seconds later, counted in 1000 ms ticks that do
            // nothing.
            if (closeDelay > 0) {
                closeTimer = new CloseTimer(closeDelay, 1000);
                closeTimer.start();
            }

            // Volley can call onResponse with a null bitmap before the image is loaded; that case
            // only logs, yet the fade-in below still runs.
            if (imageContainer.getBitmap() != null) {
                try {
                    originalBitmap = imageContainer.getBitmap();

                    // A nonzero angle builds a rotated bitmap, e.g. 90 degrees turns a 640x960
                    // bitmap into 960x640; otherwise a bitmap of the same size is made with
                    // filtering.
                    if (rotationDegrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationDegrees);
                        rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                        adImageView.setImageBitmap(rotatedBitmap);
                    } else {
                        scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), true);
                        adImageView.setImageBitmap(scaledBitmap);
                    }

                    // The tracking request is sent only after the bitmap is set and only when no
                    // exception was thrown first.
                    sendUrlRequest(trackingUrl);

                } catch (Exception e) {
                    if (e != null) {
                        Logger2.log(TAG, e.getMessage());
                    }
                }
            } else {
                Logger2.log(TAG, "Response Bitmap is null");
            }

            // One-second fade from transparent to opaque; FadeInListener reveals the views when it
            // ends.
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(1000);
            fadeIn.setAnimationListener(new FadeInListener(this));

            adImageView.startAnimation(fadeIn);
        }
    }

    public void setOrientationCallback(OrientationCallback callback) {
        orientationCallback = callback;
    }

    private class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private class ClickThroughListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The flag makes sure a double tap starts the view Intent only once.
            if (!clicked) {
                clicked = true;

                Logger2.log(TAG, "onClick");

                Uri uri = Uri.parse(clickUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(intent);
                // Finishing right after starting the Intent ends the ad, which in turn makes
                // onDestroy report onClosed.
                finish();
            }
        }
    }

    private class OrientationListener implements OrientationCallback {

        @Override
        public void onOrientation(DeviceSide deviceSide, SensorEvent sensorEvent) {
            // Picks rotationDegrees and the corner of the ad image (id 1) for the close button
            // from three inputs: the landscape flag, the detected side and the requested
            // orientation. For example a landscape ad, side Left and a portrait-locked screen give
            // 90 degrees and the button at the bottom right.
            RelativeLayout.LayoutParams closeButtonParams =
                    new RelativeLayout.LayoutParams(closeButtonWidthPx, closeButtonHeightPx);

            if (landscape) {
                // LANDSCAPE

                if (deviceSide == DeviceSide.Left) {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        rotationDegrees = 90;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    } else {
                        rotationDegrees = 0;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    }
                } else if (deviceSide == DeviceSide.Right) {

                    // Right is the only side that tells the two landscape orientations apart; the
                    // final else covers an unspecified or any other requested orientation.
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        rotationDegrees = -90;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        rotationDegrees = 180;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        rotationDegrees = 0;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    } else {
                        rotationDegrees = 180;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }

                } else if (deviceSide == DeviceSide.UpSideDown) {

                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        rotationDegrees = -90;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    } else {
                        rotationDegrees = 0;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    }
                } else {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        rotationDegrees = -90;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    } else {
                        rotationDegrees = 270;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }
                }
            } else {
                // PORTRAIT

                if (deviceSide == DeviceSide.Left) {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        rotationDegrees = 0;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    } else {
                        rotationDegrees = -90;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }
                } else if (deviceSide == DeviceSide.Right) {

                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        rotationDegrees = 0;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        rotationDegrees = -90;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        // Reverse landscape is the only portrait-ad case that turns the image 90
                        // degrees and puts the button at the bottom right.
                        rotationDegrees = 90;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    } else {
                        rotationDegrees = -90;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }

                } else if (deviceSide == DeviceSide.UpSideDown) {

                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        rotationDegrees = 0;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
                    } else {
                        rotationDegrees = -90;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }
                } else {
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        rotationDegrees = -90;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    } else {
                        rotationDegrees = 270;
                        closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 1);
                        closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
                    }
                }
            }

            Logger2.log(TAG, "onOrientationSet() Degrees = "+ rotationDegrees);

            // Views are added only here; since the callback is cleared after one call they are
            // added once, which matters because adding a view that already has a parent throws
            // IllegalStateException.
            closeButton.setLayoutParams(closeButtonParams);

            rootLayout.addView(adContainer);
            adContainer.addView(adImageView);
            adContainer.addView(closeButton);

            // rotationDegrees is already set when these requests start, so AdImageListener sees
            // the chosen angle.
            imageLoader = BitmapCacheHolder.getImageLoader(activity);
            imageLoader.get(imageUrl, new AdImageListener());
            imageLoader.get(closeImageUrl, new CloseImageListener());
        }
    }

    /**
     * Counts down closeDelay and finishes the activity at the end; onDestroy cancels it if the
     * activity ends first.
     */
    private class CloseTimer extends CountDownTimer {
        public CloseTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onTick(long millisLeft) {
        }

        @Override
        public void onFinish() {
            Logger2.log(TAG, "Time's Up -> closing Interstitial Ad");
            finish();
        }
    }

    public enum DeviceSide {
        Up,
        UpSideDown,
        Left,
        Right
    }

    /* SENSOR LISTENER CALLBACKS */

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // Readings are in m/s², so gravity puts about 9.8 on the axis pointing down; an axis under
        // 4 in magnitude means gravity lies mostly along another axis.
        if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // x near 0 means the device is held upright or upside down and the sign of y picks
            // which, e.g. x 0.5 with y 9.8 takes the first branch.
            if(sensorEvent.values[0] < 4 && sensorEvent.values[0] > -4)
            {
                // The currentSide check drops repeated readings of the side already seen; the
                // callback, if still set, fires once and is then cleared.
                if(sensorEvent.values[1] > 0 && currentSide != ExifInterface.ORIENTATION_ROTATE_90)
                {
                    // UP
                    currentSide = ExifInterface.ORIENTATION_ROTATE_90;
                    Logger2.log(TAG, "UP");
                    if (orientationCallback != null) {
                        orientationCallback.onOrientation(DeviceSide.UpSideDown, sensorEvent);
                        orientationCallback = null;
                    }
                    else {
                        Logger2.log(TAG, "1");
                    }
                }
                else if(sensorEvent.values[1] < 0 && currentSide != ExifInterface.ORIENTATION_ROTATE_180)
                {
                    // UP SIDE DOWN
                    currentSide = ExifInterface.ORIENTATION_ROTATE_180;
                    Logger2.log(TAG, "UP SIDE DOWN" +" - "+ "UN-CLOCKWISE");
                    if (orientationCallback != null) {
                        orientationCallback.onOrientation(DeviceSide.UpSideDown, sensorEvent);
                        orientationCallback = null;
                    }
                    else {
                        Logger2.log(TAG, "2");
                    }
                }
                else
                {
                    Logger2.log(TAG, "3");
                }
            }
            else if(sensorEvent.values[1] < 4 && sensorEvent.values[1] > -4)
            {
                if(sensorEvent.values[0] > 0 && currentSide != ExifInterface.ORIENTATION_NORMAL)
                {
                    // LEFT
                    currentSide = ExifInterface.ORIENTATION_NORMAL;
                    Logger2.log(TAG, "LEFT");
                    if (orientationCallback != null) {
                        orientationCallback.onOrientation(DeviceSide.Left, sensorEvent);
                        orientationCallback = null;
                    }
                    else {
                        Logger2.log(TAG, "4");
                    }
                }
                else if(sensorEvent.values[0] < 0 && currentSide != ExifInterface.ORIENTATION_ROTATE_270)
                {
                    // RIGHT
                    currentSide = ExifInterface.ORIENTATION_ROTATE_270;
                    Logger2.log(TAG, "RIGHT");
                    if (orientationCallback != null) {
                        orientationCallback.onOrientation(DeviceSide.Right, sensorEvent);
                        orientationCallback = null;
                    }
                    else {
                        Logger2.log(TAG, "5");
                    }
                } else {
                    Logger2.log(TAG, "6");
                }
            }
        }
        else
        {
            Logger2.log(TAG, "SENSOR NO TYPE ACCELEROMETER");
        }
    }
}
