/*
 * Sends card transaction requests (authorize, sale, void, history) and a gift-list request, and
 * gives the parsed records to the context through TransactionListCallback. Each requester sets
 * requestType and showDialog, builds a query URL and calls startRequest. startRequest shows the
 * optional dialog and starts a TransactionThread that runs DataLoader.load. The reply reaches
 * onMessage on the thread that built the loader, where type 4 is parsed as semicolon-separated
 * records and the other types as XML. finishLoading then passes the list, null on failure, to
 * onTransactions.
 */
package com.renlato.android.junowallet.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.b.a.d;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.model.TransactionRecord;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;
import com.renlato.android.junowallet.net.callbacks.TransactionListCallback;
import com.renlato.android.junowallet.net.parser.TransactionXmlParser;

import java.util.ArrayList;

public class TransactionLoader implements MessageCallback {

    private ProgressDialog dialog;
    private Context context;
    private TransactionListCallback callback;
    private ArrayList<TransactionRecord> records;
    DataLoader loader;
    private boolean showDialog;
    private Thread thread;
    /**
     * Set by cancel and cleared by each startRequest; onMessage reads it to drop replies that come
     * after a cancel.
     */
    private volatile boolean cancelled;
    private int requestType;

    public TransactionLoader(Context context) {
        this.context = context;
        this.loader = new DataLoader(context, this);
        // The cast throws ClassCastException at construction unless the context implements
        // TransactionListCallback.
        callback = (TransactionListCallback) context;
    }

    // generic request entry
    private boolean startRequest(String url) {

        // Cleared so that cancelling an earlier request does not suppress the reply to this one.
        cancelled = false;
        if (showDialog)
            createDialog();

        // handled async with result showing up in onMessage
        thread = new TransactionThread(this, url);
        thread.start();
        return true;
    }

    // Finish Handlers

    private void finishLoading() {

        if (showDialog)
            dismissDialog();
        callback.onTransactions(records);
    }

    /**
     * Delivers null to the callback at once; when the DataLoader's reply arrives later, the
     * cancelled flag makes onMessage ignore it.
     */
    final void cancel() {
        cancelled = true;
        try {
            if (thread.isAlive())
                thread.interrupt();
        } catch (Exception e) {
            d.a(e);
        }
        records = null;
        finishLoading();
    }

    // Progress dialog

    private void createDialog() {

        dialog = new ProgressDialog(context);
        dialog.setMessage(Localizer.getString("loading", context));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setButton(Localizer.getString("cancel", context), new TransactionCancelListener(this));
        dialog.show();
    }

    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            d.a(e);
        }
    }

    // Public requesters

    public void authorize(String cc, String pin, boolean showDialog) {

        // Types 1 to 3 all go to the XML parser in onMessage; only type 4 is parsed differently.
        requestType = 1;
        this.showDialog = showDialog;

        TransactionRecord r = new TransactionRecord();
        r.setTransactionType("Authorize");
        r.setCardNumber(cc);
        r.setPin(pin);
        String url = String.format("%s?%s", Constants.getTransactionUrl(), r.buildQuery());
        startRequest(url);
    }

    // The server treats an Authorize with an Amount (cents) as a sale.
    public void sale(String cc, String pin, String amount, boolean showDialog) {

        requestType = 1;
        this.showDialog = showDialog;

        TransactionRecord r = new TransactionRecord();
        r.setTransactionType("Authorize");
        r.setCardNumber(cc);
        r.setPin(pin);
        r.setAmount(amount);
        String url = String.format("%s?%s", Constants.getTransactionUrl(), r.buildQuery());
        startRequest(url);
    }

    public void voidSale(String cc, String pin, String refId, boolean showDialog) {

        requestType = 2;
        this.showDialog = showDialog;

        TransactionRecord r = new TransactionRecord();
        r.setTransactionType("VoidSale");
        r.setCardNumber(cc);
        r.setPin(pin);
        r.setRefId(refId);

        String url = String.format("%s?%s", Constants.getTransactionUrl(), r.buildQuery());
        startRequest(url);
    }

    public void history(String cc, boolean showDialog) {
        requestType = 3;

        this.showDialog = showDialog;
        TransactionRecord r = new TransactionRecord();
        r.setTransactionType("History");
        r.setCardNumber(cc);
        // History requests carry only the card number; the PIN is set to null.
        r.setPin(null);

        String url = String.format("%s?%s", Constants.getTransactionUrl(), r.buildQuery());
        startRequest(url);
    }

    public void loadGifts() {

        this.requestType = 4;
        // The gift list always shows the progress dialog, unlike the card requests, which take it
        // as a parameter.
        this.showDialog = true;

        // Uses the stored user identifier and access key, with "-1" and null passed as their
        // defaults.
        GiftRecord r = new GiftRecord(AppPreferences.getUserIdentifier("-1"), AppPreferences.getAiJwAccessKey(null));

        String url = String.format("%s?%s", Constants.getGiftUrl(), r.buildQuery());
        startRequest(url);
    }

    @Override
    public void onMessage(String response) {

        if (cancelled)
            return;
        // Cleared for every reply so that a failure never re-delivers the previous list.
        records = null; // default when error or nothing.
        if (response != null) {
            JunoUtil.logDebugNoOp("Response: " + response);

            if (requestType == 4) {
                records = new ArrayList<TransactionRecord>();

                String[] listRecords;
                TransactionRecord record;

                // For example, "a;b;\n" splits into "a", "b" and "\n"; the third is blank once
                // newlines are stripped and is skipped, and records whose loadFrom returns false
                // are dropped.
                listRecords = response.split(";");
                for (int i = 0; i < listRecords.length; i++) {
                    String recordString = JunoUtil.stripNewlines(listRecords[i]);
                    if (!JunoUtil.isBlank(recordString)) {
                        record = new TransactionRecord();
                        if (record.loadFrom(recordString))
                            records.add(record);
                    }
                }

            } else {
                records = TransactionXmlParser.parseTransactions(response);
            }
        }

        finishLoading();
    }
}
