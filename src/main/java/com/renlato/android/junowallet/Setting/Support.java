/*
 * Shows a support menu of four fixed entries in a list, reusing the rewards-per-video layout and
 * EarnGiftsAdapter. onCreate builds the item list once, and onResume binds a fresh adapter to it
 * each time the activity comes to the front. A row tap is forwarded to onClick, which switches on
 * the tapped view's id against the four R.id.support_* values given to the items. The email entry
 * assembles a prefilled message from stored profile fields and device details and hands it to any
 * app that accepts ACTION_SEND.
 */
package com.renlato.android.junowallet.Setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.EarnGiftItem;
import com.renlato.android.junowallet.EarnGifts.EarnGiftsAdapter;
import com.renlato.android.junowallet.EarnGifts.OfferTypes.OfferType;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Setting.faq.FAQActivity;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.util.ArrayList;
import java.util.List;

public class Support extends SherlockFragmentActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView emptyView;
    private List<EarnGiftItem> rewards;
    private EarnGiftsAdapter rewardAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rewards_per_video);

        setupActionBar();

        listView = (ListView) findViewById(R.id.partners_table);
        emptyView = (TextView) findViewById(R.id.video_offers_empty_list);

        emptyView.setText(Localizer.getString("empty_list_ok"));

        listView.setOnItemClickListener(this);

        // Filled only here, so the list keeps the same four entries for the life of the activity.
        rewards = new ArrayList<EarnGiftItem>();

        // The -1 and the two false flags are identical for every entry; only the title, OfferType
        // and view id differ between rows.
        rewards.add(new EarnGiftItem(-1, Localizer.getString("faq"), false, false, OfferType.FAQ, R.id.support_faq));
        rewards.add(new EarnGiftItem(-1, Localizer.getString("junowallet_tutorial"), false, false, OfferType.TUTORIAL, R.id.support_tutorial));
        rewards.add(new EarnGiftItem(-1, Localizer.getString("jw_fanpage"), false, false, OfferType.FAN_PAGE, R.id.support_fanpage));
        rewards.add(new EarnGiftItem(-1, Localizer.getString("email_us"), false, false, OfferType.EMAIL_US, R.id.support_email_us));

    }

    private void setupActionBar() {

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setIcon(android.R.color.transparent);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar_mysteryoffers_section);

        Localizer.setTextById(this, R.id.tv_title, "support");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Since onCreate always adds four items, the empty branch is reached only if that list is
        // changed elsewhere.
        if (rewards == null || rewards.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            // A new adapter is built on every resume, replacing any earlier one.
            rewardAdapter = new EarnGiftsAdapter(rewards, this);

            listView.setAdapter(rewardAdapter);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps go through the same id dispatch as direct view clicks.
        onClick(view);
    }


    public void onClick(View sender) {

        Intent intent;
        // Ids other than the four support entries match no case, and nothing happens.
        switch (sender.getId()) {
            case R.id.support_faq:
                intent = new Intent(this, FAQActivity.class);
                startActivity(intent);
                break;

            case R.id.support_tutorial:
                // In test mode, opening the tutorial first resets the new-flag count stored in
                // AppPreferences.
                if (com.renlato.android.junowallet.Util.AppPreferences.getTestMode(false)) {
                    com.renlato.android.junowallet.Util.AppPreferences.resetNewFlagCount();
                }
                intent = new Intent(this, Tutorial.class);
                startActivity(intent);
                break;

            case R.id.support_fanpage:
                Uri uri = Uri.parse("http://www.facebook.com/exampleapp");
                // Opened with ACTION_VIEW, so whichever app handles that URI shows the page.
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;


            case R.id.support_email_us:
                emailSupport();

                break;
        }
    }

    /**
     * Any ActivityNotFoundException from the steps below, including startActivity finding no app
     * to send the message, is caught at the end and shown as an alert.
     */
    private void emailSupport() {
        try {
            // Fallback for the subject line when the package lookup below throws
            // NameNotFoundException, which is swallowed.
            String versionName = "x.x.x";

            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            String subject = "Support for ExampleApp (Android " + versionName + ")";
            String firstName = AppPreferences.getAiFirstName("");
            String lastName = AppPreferences.getAiLastName("");
            String email = AppPreferences.getAiEmail("");
            String user = JunoUtil.joinNonBlank(firstName, lastName);
            String idString = AppPreferences.getUserIdentifier("-1");
            // The stored identifier defaults to "-1" and is parsed with -1 as its fallback, so the
            // body shows -1 when no usable identifier is stored.
            int userId = JunoUtil.parseIntOrDefault(idString, -1);
            String userString = String.valueOf(userId);

            String osInfo = "Android OS Details: " + Build.VERSION.RELEASE + "\n Model: " + Build.MODEL +
                    "\n Manufacturer: " + Build.MANUFACTURER;
            String deviceId = JunoUtil.getDeviceIdOrDefault();
            String country = JunoUtil.getCountryNameFromLocation(this);

            StringBuilder builder = new StringBuilder();
            // The body reads as a "User: name (id, email)" line, then Device and Country lines,
            // then the OS, model and manufacturer block, then a marker line under which the user
            // types.
            builder.append("User: ").append(user).append(" (").append(userString).append(", ").append(email).append(")");
            builder.append("\nDevice: ").append(deviceId);
            builder.append("\nCountry: ").append(country).append("\n");

            String bodyText = builder.toString();
            bodyText += osInfo + "\n" + "\n--Enter your message below--\n\n";

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@exampleapp.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, bodyText);

            // ACTION_SEND with text/plain lets the system offer any app that can send plain text,
            // with recipient, subject and body prefilled.
            intent.setType("text/plain");
            startActivity(intent);
        } catch (ActivityNotFoundException exc) {
            JunoUtil.showAlertDialog(this, null, getString(R.string.no_email_client_msg));
        }
    }
}
