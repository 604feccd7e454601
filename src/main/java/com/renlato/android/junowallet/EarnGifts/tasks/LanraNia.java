/*
 * Activity that fetches an offer list on a background thread and shows it in a ListView. onCreate
 * sets up the views with an empty adapter and calls loadOffers. loadOffers shows a progress
 * dialog, resets the shared offers list and starts an OffersFetchThread. onMessage, the
 * MessageCallback entry point, dismisses the progress dialog, adds each parsed offer object to
 * that list and calls showOffers. showOffers switches between the empty message and the list, and
 * OffersAdapter renders each JSON offer as a row with an image, a title, a disclaimer and a
 * reward.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JWImageView;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.PagedListAdapter;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.DataLoader;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is to show the offers from "LanraNia"
 */
public class LanraNia extends Activity implements MessageCallback {
    private TextView emptyView;
    private ListView listView;
    private OffersAdapter adapter;
    /**
     * Recreated by each loadOffers call and filled by onMessage. It is also passed to the adapter
     * and to the item click listener, so all three work on the same list.
     */
    private ArrayList<JSONObject> offers;

    DataLoader offerLoader;

    JunoWalletApp app;

    private final String url = "http://www.lanrania.com/delivery/mobilePanel.php";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lanrania);

        Localizer.setRawTextById(this, R.id.tv_title, "LanraNia");
        app = (JunoWalletApp) getApplication();
        listView = (ListView) findViewById(R.id.offers_table);
        emptyView = (TextView) findViewById(R.id.offers_empty_list);

        ArrayList<?> list = new ArrayList<Object>();
        // Starts with an empty list so the ListView has an adapter before any response arrives.
        adapter = new OffersAdapter(this, 0, list);
        listView.setAdapter(adapter);
        offerLoader = new DataLoader(this, this);

        loadOffers();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Load the Offers and then display
     */
    private boolean loadOffers() {
        // The dialog opened here is dismissed in onMessage, so every load needs a matching message
        // to close it.
        JunoUtil.showProgressDialog(this, null, "Loading");
        // Resetting the list before the worker starts means onMessage appends to a fresh list
        // instead of adding to earlier results.
        offers = new ArrayList<JSONObject>();

        /**
         * Query the server...
         */
        worker = new OffersFetchThread(this);
        worker.start();

        return true;
    }

    private Thread worker;

    @Override
    public void onMessage(String msg) {
        /**
         * Load offer list
         */
        JunoUtil.dismissProgressDialog();
        // A null message skips parsing and goes straight to showOffers, which then shows the
        // empty-list text.
        if (msg != null) {
            try {
                // Expects {"response":{"offers":[...]}}. A JSONException stops the loop part way
                // through, and offers added before it are kept: if element 3 is not an object,
                // elements 1 and 2 are still shown.
                JSONObject jObject = new JSONObject(msg);
                JSONObject resObject = jObject.getJSONObject("response");
                JSONArray ja = resObject.getJSONArray("offers");

                for (int i = 0; i < ja.length(); i++) {

                    JSONObject jOffer = ja.getJSONObject(i);
                    offers.add(jOffer);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showOffers();
    }

    public void showOffers() {
        // Resets both views to the list-visible state first, and the empty branch below then
        // reverses it.
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        if (offers == null || offers.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(Localizer.getString("empty_list_ok", this));

            listView.setVisibility(View.GONE);
        } else {
            // Replaces the empty adapter from onCreate with one over the loaded offers, turns off
            // "load more" and scrolls to the top.
            adapter = new OffersAdapter(this, 0, offers);
            adapter.setShowLoadMore(false);
            listView.setAdapter(adapter);
            listView.setSelectionFromTop(0, 0);
        }
        // Set on both branches, and always with the same offers list the adapter shows.
        listView.setOnItemClickListener(new OfferItemClickListener(this, offers));
    }

    private class OffersAdapter extends PagedListAdapter {
        public OffersAdapter(Context context, int resource, List<?> objects) {
            super(context, resource, objects, false);
        }

        @Override
        public View getItemView(Object item, int position, View convertView, ViewGroup parent) {
            // Each item is one offer JSONObject taken from the offers list.
            JSONObject row = (JSONObject) item;
            String title = null;
            String imageUrl = null;
            String reward = null;
            String disclaimer = null;
            try {
                // The reads run in order, so a missing "disclaimer" throws before "rewards" and
                // "creatives" are read, and all three stay null.
                disclaimer = row.getString("disclaimer");
                reward = row.getString("rewards");
                JSONArray creatives = row.getJSONArray("creatives");
                if (creatives != null && creatives.length() > 0) {
                    JSONObject creative = creatives.getJSONObject(0);
                    title = creative.getString("title");
                    // Puts the reward into the title: "Earn {RewardsCount} points" with rewards
                    // "50" becomes "Earn 50 points".
                    title = title.replace("{RewardsCount}", reward);
                    JSONObject imageObj = creative.getJSONObject("image");
                    imageUrl = imageObj.getString("url");
                } else {
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String rewardString = null;
            if (reward != null) {
                // The reward is read as hundredths: "250" becomes 2.5, which is shown as "$2.50
                // JunoCredits".
                double r = Float.parseFloat(reward) / 100.0;
                rewardString = "$" + String.format("%.2f", r) + " JunoCredits";
            }

            // Inflates a new row view on every call and does not reuse convertView.
            View view = LanraNia.this.getLayoutInflater().inflate(R.layout.lanrania_item, null);
            JWImageView photo = (JWImageView) view.findViewById(R.id.photo);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView msg = (TextView) view.findViewById(R.id.msg);
            TextView reward_TextView = (TextView) view.findViewById(R.id.reward);
            photo.setImageFromUri(imageUrl);
            name.setText(title);

            if (disclaimer != null) {
                // The pattern matches the literal four characters backslash, r, backslash, n, not
                // real line breaks, and replaces each match with a newline so escaped server text
                // shows on separate lines.
                disclaimer = disclaimer.replaceAll("\\\\r\\\\n", "\n");
            }
            msg.setText(disclaimer);
            // A blank disclaimer hides the message view so the row has no empty gap.
            if (JunoUtil.isBlank(disclaimer)) {
                msg.setVisibility(View.GONE);
            } else {
                msg.setVisibility(View.VISIBLE);
            }
            reward_TextView.setText(rewardString);
            return view;
        }
    }
}
