/*
 * Lists the vendor names a user can choose from to add a gift card, next to a narrow column of
 * initials that jumps the list to where each letter begins. The names come from StringListLoader's
 * stored entries when present. Otherwise they are loaded behind a progress dialog, and the lists
 * are built when that load ends. When vendor info reaches onReceive, the card is stored and
 * EditCard is opened for a result. That result is handed back to whoever started this activity,
 * and this activity then closes.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.crashreport.core.ErrorLogger;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.callbacks.WalletInfoCallback;
import com.renlato.android.junowallet.card.VendorCard;
import com.renlato.android.junowallet.card.VendorCardManager;
import com.renlato.android.junowallet.net.BatchLoader;
import com.renlato.android.junowallet.net.DownloadQueue;
import com.renlato.android.junowallet.net.StringListLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("DefaultLocale")
public class AddCard extends SherlockActivity implements WalletInfoCallback {
    /**
     * Names shown in the main list. Entry 0 is drawn in red and is left out of the letter index.
     */
    List<String> vendorNames;
    /**
     * A raw list of two-element lists. Each holds an initial (a Character) and the first position
     * in vendorNames that starts with it. LetterIndexAdapter draws one tab per entry and divides
     * the column height by the entry count.
     */
    ArrayList  letterIndex;
    /**
     * Fallback name passed to openEditCard when the received vendor card has a blank name.
     */
    String     pendingVendor;
    ListView   addList;
    /**
     * Created in onCreate before any list or click listener is set up, so it already exists when
     * list clicks can happen.
     */
    DownloadQueue cardController;

    private ListView   selectorList;

    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_card);
        setupActionBar();

        cardController = new DownloadQueue(this, this);
        // A non-null stored list skips the load and the progress dialog entirely.
        vendorNames = StringListLoader.getEntries();
        if (vendorNames != null) {
            populateLists();
        } else {
            loadCards();
        }
    }

    private void setupActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setIcon(android.R.color.transparent);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setCustomView(R.layout.titlebar_hasoffers_section);
        Localizer.setTextById(this, R.id.tv_title, "add_gift_cards");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so it is not left on a destroyed window. hideLoading
        // accepts a null dialog.
        hideLoading();
    }

    /**
     * Shows the progress dialog and starts two loads. The first is the vendor name list, whose
     * onLoaded hides the dialog and builds the lists if entries came back; if it yields null, the
     * dialog closes and the lists stay empty. The second is a batch load of the cards already
     * saved.
     */
    private void loadCards() {
        showLoading();

        new StringListLoader(this) {
            @Override
            public void onLoaded() {
                hideLoading();
                vendorNames = getEntries();
                if (vendorNames != null) populateLists();
            }
        }.load();

        // Load the info of the stored cards, if there are any.
        Set<String> keys = VendorCardManager.getCardNames(this);
        // Nothing is batch-loaded when no card names are stored.
        if (keys != null) {
            new BatchLoader(this).load(keys);
        }
    }

    /**
     * Needs vendorNames to be non-null. It builds the letter index first, then attaches the
     * adapters and click listeners to both lists.
     */
    private void populateLists() {
        // Keep track of which letters have entries
        addList = (ListView) findViewById(R.id.add_list);
        selectorList = (ListView) findViewById(R.id.vertical_selector);
        selectorList.setDivider(null);

        // Trace for the names [x, Ant, axe, Bee, 1st, 9th]. Positions 1 and 2 share 'A', giving
        // ['A',1]. Then come ['B',3] and ['0',4]. "9th" also maps to '0' and adds nothing.
        letterIndex = new ArrayList();
        // Char 0 matches no real initial, so the first name always opens an entry. After that,
        // only a change from the previous initial adds one, so an unsorted list can repeat a
        // letter.
        char lastInitial = 0;
        // Starting at 1 also means a list holding a single entry gives an empty index.
        for (int i = 1; i < vendorNames.size(); i++) { // (zero index is skipped)
            String vendor = vendorNames.get(i);
            // Upper-casing makes "axe" and "Ant" share the tab 'A'.
            char firstUpperChar = vendor.toUpperCase().charAt(0);
            // Use zero for the key pointing to number-based card names
            if (firstUpperChar >= '0' && firstUpperChar <= '9') {
                firstUpperChar = '0';
            }
            if (firstUpperChar != lastInitial) {
                List list = new ArrayList();
                list.add(firstUpperChar);
                list.add(i);
                letterIndex.add(list);
                lastInitial = firstUpperChar;
            }
        }

        // Resource id 0 is passed because getView inflates its own row layout.
        VendorNameAdapter adapterAdd = new VendorNameAdapter(this, 0, vendorNames);
        addList.setAdapter(adapterAdd);

        LetterIndexAdapter letterIndexAdapter = new LetterIndexAdapter(this, 0, letterIndex);
        selectorList.setAdapter(letterIndexAdapter);

        addList.setOnItemClickListener(new AddCardItemListener(this));
        selectorList.setOnItemClickListener(new AddCardScrollListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code openEditCard uses. An EditCard result is therefore forwarded
        // unchanged to this activity's caller, and this list closes.
        if (requestCode == 1001) {
            setResult(resultCode, data);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Open up the card edit page with the selected choice
     * @param vendorCardName Card Name to Add
     */
    public void openEditCard(String vendorCardName) {
        // The extras carry a new-card flag and the vendor name. Request code 1001 routes the
        // result back through onActivityResult.
        Intent i = new Intent(this, EditCard.class);
        i.putExtra("isNewCard", true);
        i.putExtra("vendorCardName", vendorCardName);
        startActivityForResult(i, 1001);
    }

    /***
     * When info comes in for a selected card, add it to local storage.
     * Then open the card edit page.
     */
    @Override
    public void onReceive(VendorCard vc) {
        // A null card is replaced by a default one that is never stored. Only received vendor info
        // is saved through VendorCardManager.
        if (vc == null) {
            vc = new VendorCard();
            vc.fillDefaults();
        }
        else {
            VendorCardManager.putCard(vc, this);
        }

        // Continue on to the card edit view to finish up.
        if (JunoUtil.isBlank(vc.getName())) {
            // A blank name on the card falls back to pendingVendor.
            openEditCard(pendingVendor);
        } else {
            openEditCard(vc.getName());
        }
    }

    /**
     * Show a progress bar
     */
    private void showLoading() {
        // The dialog is kept in loadingDialog so hideLoading can dismiss it later.
        loadingDialog = JunoUtil.createProgressDialog(this, null, Localizer.getString("loading", this));
    }

    /**
     * Hide the progress bar
     */
    private void hideLoading() {
        // dismiss throws IllegalArgumentException if the dialog's window is no longer attached,
        // which can happen during teardown, so the error is logged instead of crashing. Clearing
        // the field after a dismiss makes later calls no-ops.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (IllegalArgumentException e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Row adapter for vendorNames. It inflates add_item rows and reuses recycled views.
     */
    public class VendorNameAdapter extends ArrayAdapter<String> {
        public VendorNameAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.add_item, null);
            }
            TextView mTextViewResourceId = ((TextView) convertView.findViewById(R.id.text1));
            mTextViewResourceId.setText(getItem(position));
            // The colour is set on every call because a recycled row may previously have been the
            // red row 0.
            if (position == 0) {
                mTextViewResourceId.setTextColor(Color.RED);
            } else {
                mTextViewResourceId.setTextColor(Color.BLACK);
            }
            return convertView;
        }
    }

    /**
     * Adapter for letterIndex. Each tab shows element 0 (the initial) of its entry and builds a
     * fresh TextView on each call.
     */
    public class LetterIndexAdapter extends ArrayAdapter<List> {
        public LetterIndexAdapter(Context context, int textViewResourceId, List<List> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView indexTab = new TextView(AddCard.this);
            indexTab.setText(getItem(position).get(0).toString());
            indexTab.setTextColor(Color.WHITE);

            // Each tab gets an equal share of the selector's current height. For example, 600 px
            // over 24 letters gives 25 px per tab and a text size of (int)(25 * 0.2) = 5.
            // letterCount is at least 1 here, because views are requested only when entries exist.
            // Before layout the height is 0, which gives zero-height tabs.
            int heightAvailable = selectorList.getHeight();
            int letterCount = letterIndex.size() ;
            int heightPerChar = heightAvailable / letterCount;
            indexTab.setHeight(heightPerChar);
            indexTab.setTextColor(Color.BLACK);
            indexTab.setTypeface(null, Typeface.NORMAL);
            Log.d("TAG", heightPerChar + ":");
            double txtSize = heightPerChar * 0.2;
            indexTab.setTextSize((int) txtSize);
            indexTab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            return indexTab;
        }
    }
}
