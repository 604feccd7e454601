/*
 * Shows one offer passed in as JSON under the jsonItem extra: its image, title, optional reward
 * and a description rendered as HTML. After the screen is built, a Loading dialog goes up and a
 * ShareUrlThread is started. The reply arrives through onMessage, which dismisses the dialog and
 * keeps the promo number. The call button depends on that number, dialing it directly on devices
 * with telephony and showing alerts otherwise.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JWImageView;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.DataLoader;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CallDetails extends Activity implements View.OnClickListener, MessageCallback{

    /**
     * Raw number used for the tel: URI; stays null until onMessage receives a non-blank
     * promo_number.
     */
    private String promoNumber;
    /**
     * Display form of the number, shown on the button label only on devices without telephony.
     */
    private String promoNumberFormatted;
    private WebView messageView;
    String pageUrl;
    boolean rewardEmpty;

    private Thread loadThread;
    DataLoader promoFetcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_details);

        // Localize title and button text
        Localizer.setTextById(this, R.id.title, "call_details");
        Localizer.setTextById(this, R.id.call_text, "call");
        bindCallButton();

        String imageUrl = null;
        String title = null;
        String reward = null;
        String longDes = null;

        try {
            Intent curIntent = getIntent();
            String jsonItem = curIntent.getExtras().getString("jsonItem");
            JSONObject json = new JSONObject(jsonItem);

            imageUrl = json.getString("ImageURL");
            title = json.getString("Title");
            // L-PayoutDollor is the only optional key; every other getString throws JSONException
            // when its key is missing, which lands in the catch below.
            if (json.has("L-PayoutDollor")) {
                reward = json.getString("L-PayoutDollor");
            } else {
                reward = "";
            }
            longDes = json.getString("LongDesc");
            pageUrl = json.getString("PageURL");
            rewardEmpty = JunoUtil.isBlank(reward);
        } catch (JSONException e) {
            JunoUtil.showAlertDialog(this, "Error", "Failed on call details");
            // finish and return stop the rest of onCreate, so no views are filled and no load is
            // started for a malformed item.
            finish();
            return;
        }

        JWImageView anImage = (JWImageView)findViewById(R.id.photo);
        anImage.setImageFromUri(imageUrl);
        TextView thetitle = (TextView)findViewById(R.id.name);
        thetitle.setText(title);
        // INVISIBLE, not GONE, so the reward view keeps its place in the layout.
        if (rewardEmpty) {
            TextView theReward = (TextView)findViewById(R.id.reward);
            theReward.setVisibility(View.INVISIBLE);
        } else {
            TextView theReward = (TextView)findViewById(R.id.reward);
            theReward.setText(reward);
        }
        String message = longDes;
        // The description is inserted as is, so any markup it contains is rendered by the WebView.
        String html  = "<html><head><style type=\"text/css\">body { font-family: helvetica; font-size: 12; word-wrap: break-word; color:#000000; background-color:transparent;}td { font-family: helvetica; font-size: 12pt; }a:link { COLOR: #333388; text-decoration: none; font-weight: bold; }</style></head><body leftmargin=0px topmargin=5px rightmargin=20px bottommargin=10px><p>" + message + "</p></body></html>";
        messageView = (WebView)findViewById(R.id.message);
        messageView.setWebViewClient(new MessageWebViewClient(this));
        messageView.setFocusable(true);
        messageView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // Built with this activity passed as both its first and second argument, before the load
        // starts.
        promoFetcher = new DataLoader(this, this);

        startPromoLoad();

    } //onCreate

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The Loading dialog shown here is dismissed at the start of onMessage.
     */
    private boolean startPromoLoad() {
        JunoUtil.showProgressDialog(this, null, "Loading");
        loadThread = new ShareUrlThread(this);
        loadThread.start();
        return true;
    }

    @Override
    public void onMessage(String message) {
        JunoUtil.dismissProgressDialog();
        if (message != null) {
            try {
                JSONObject jsonNumber = new JSONObject(message);
                String number = jsonNumber.getString("promo_number");
                String numberFormatted = jsonNumber.getString("promo_number_formatted");
                // A reply such as {"promo_number":"","promo_number_formatted":"x"} parses but
                // stores nothing, so the error alert below still appears.
                if (!JunoUtil.isBlank(number)) {
                    promoNumber = number;
                    promoNumberFormatted = numberFormatted;

                    // Without telephony the number cannot be dialed, so the button label shows the
                    // formatted number for the user to call.
                    if (!JunoUtil.hasTelephony(this)) {
                        Localizer.setRawTextById(this, R.id.call_text, "call: "+promoNumberFormatted);
                    }
                }
            } catch (JSONException e) {
                // Ignore, leaves no promo number will show error dialog still.
            }
        }
        // Covers a null message, unparseable JSON, missing keys and a blank number alike.
        if (JunoUtil.isBlank(promoNumber)) {

            JunoUtil.showAlertDialog(this,
                    Localizer.getString("error", this),
                    Localizer.getString("connection_failed", this));

        }

    }

    private void bindCallButton() {
        findViewById(R.id.call_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.call_btn:
                // Tapping before a number has arrived, or after the load failed, gives a retry
                // message.
                if (JunoUtil.isBlank(promoNumber)) {

                    JunoUtil.showAlertDialog(this,
                            Localizer.getString("error", this),
                            "Please try again later");

                } else if (JunoUtil.hasTelephony(this)) {

                    String phoneNumber = "tel:"+promoNumber;
                    // ACTION_CALL dials at once using the raw number and needs the CALL_PHONE
                    // permission; without it startActivity throws the SecurityException caught
                    // below.
                    Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));

                    try {
                        startActivity(phone);
                    } catch (ActivityNotFoundException e) {
                        JunoUtil.showAlertDialog(this,
                                null,
                                "No Application found to manage calls.");
                    } catch (SecurityException e) {
                        JunoUtil.showAlertDialog(this,
                                null,
                                "Application does not have Permission to manage calls.");
                    }

                } else {
                    // Devices without telephony get an alert instead of a call.
                    JunoUtil.showAlertDialog(this,
                            null,
                            Localizer.getString("no_phone_title", this));
                }
                break;
        } //switch
    }
}
