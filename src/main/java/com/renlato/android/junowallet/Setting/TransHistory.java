/*
 * Lists past transactions and lets the user download a card again from any entry that has a
 * transaction id. onCreate starts TransactionLoader with this as its callback; onTransactions
 * keeps only records with a non-blank tid and binds them to the list. Tapping a row either shows
 * that CardStore already holds the card or asks for confirmation. Confirming shows a loading
 * dialog and starts a CardRedeemer query; setState then dismisses the dialog, shows the outcome
 * and runs a balance check. The transactions field is shared by the adapter and the click handler,
 * so a row position indexes the same filtered list.
 */
package com.renlato.android.junowallet.Setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.Util.TransactionAdapter;
import com.renlato.android.junowallet.net.TransactionLoader;
import com.renlato.android.junowallet.net.callbacks.AccountCallback;
import com.renlato.android.junowallet.net.callbacks.TransactionListCallback;
import com.renlato.android.junowallet.net.model.TransactionRecord;
import com.renlato.android.junowallet.net.model.WalletAccount;
import com.renlato.android.junowallet.balance.BalanceCallback;
import com.renlato.android.junowallet.balance.BalanceChecker;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;

import java.util.ArrayList;
import java.util.Iterator;

public class TransHistory extends Activity implements  View.OnClickListener, 
                                        TransactionListCallback,
                                        AccountCallback,
                                        BalanceCallback{

    private TransactionLoader transactionLoader;
    private ArrayList<TransactionRecord> transactions;
    private ListView listView;
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trans_history);
        Localizer.setTextById(this, R.id.tv_account_history, "account_history");

        Localizer.setTextById(this, R.id.empty_list, "empty_list_ok");

        Localizer.setTextById(this, R.id.summary, "select_download_again");

        // Replaced by a filtered list once onTransactions runs.
        transactions = new ArrayList<TransactionRecord>();


        initViews();

        listView = (ListView)findViewById(R.id.list);
        listView.setOnItemClickListener(new TransHistoryItemClickListener(this));
        transactionLoader = new TransactionLoader(this);
        // Results come back through onTransactions, because this activity was passed as the
        // loader's callback.
        transactionLoader.loadGifts();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reached through TransHistoryItemClickListener.
     */
    public void onHistoryItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (transactions == null || transactions.size() < position) {
            return;
        }
        TransactionRecord transaction = transactions.get(position);

        if (!JunoUtil.isBlank(transaction.getTid())) {
            // If CardStore already holds the card for this tid, only an informational alert is
            // shown and nothing is downloaded.
            if (CardStore.containsPin(transaction.getTid(), this)) {
                String title = Localizer.getString("download_title_exist", this);
                StringBuilder msgBuilder = new StringBuilder();
                msgBuilder.append(Localizer.getString("vendor", this)).append(": ").append(transaction.getVendor()).append("\n\n");
                msgBuilder.append(Localizer.getString("value", this)).append(": ")
                        .append(JunoUtil.formatCentsAsDollars(JunoUtil.parseIntOrDefault(transaction.getValue(), 0))).append("\n\n");
                msgBuilder.append(Localizer.getString("download_msg_exist", this)).append("\n");
                JunoUtil.showAlertDialog(this, title, msgBuilder.toString());
            }
            else {
                confirmDownloadAgain(transaction);
            }
        }
    }

    private void confirmDownloadAgain(TransactionRecord transaction) {
        String title = Localizer.getString("ask_download_again", this);
        // Same vendor and value lines as the existing-card alert, followed by the download-again
        // prompt.
        String msg = String.format("%s: %s\n%s: %s\n\n%s",
                Localizer.getString("vendor", this), transaction.getVendor(),
                Localizer.getString("value", this), JunoUtil.formatCentsAsDollars(JunoUtil.parseIntOrDefault(transaction.getValue(), 0)),
                Localizer.getString("download_again_msg", this)
        );


        // OK runs TransHistoryDownloadListener, which shows the loading dialog and queries the
        // card. Cancel's listener does nothing, so the dialog just closes.
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.info_circle_mini)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(Localizer.getString("ok", this), new TransHistoryDownloadListener(this, transaction))
                .setNegativeButton(Localizer.getString("cancel", this), new TransHistoryDismissListener(this))
                .create()
                .show();
    }

    /**
     * Package-visible so TransHistoryDownloadListener can call it; the dialog is kept so
     * dismissLoading can close it later.
     */
    final void showLoading () {
        String title = null;
        String msg = Localizer.getString("loading", this);

        loadingDialog = JunoUtil.createProgressDialog(this, title, msg);
    }

    private void dismissLoading () {
        // Dialog.dismiss can throw IllegalArgumentException, for example when its window is no
        // longer attached. It is caught and passed to com.b.a.d.a.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (IllegalArgumentException e) {
            com.b.a.d.a(e);
        }
    }

    @Override
    public void setState(WalletAccount account) {
        String title = null;
        String msg = null;

        // Closes the dialog opened by showLoading before any result dialog appears.
        dismissLoading();

        if (account != null) {
            if (account.getMessage() != null) {
                title = account.getTitle();
                msg = account.getMessage();
            }

            if (account.getStatus() == 200 && account.getPayload() != null) {
                GiftCard card = (GiftCard) account.getPayload();
                // A position equal to CardStore.RESULT_DUPLICATE replaces only the message; the
                // title stays as set above.
                if (card.getPosition() == CardStore.RESULT_DUPLICATE) {
                    msg = Localizer.getString("downloaded_card_existing", this);
                }else{
                   title = Localizer.getString("card_down_title", this);
                   msg = String.format("%s %s (%s).",
                        Localizer.getString("card_down_msg", this), card.getName(), JunoUtil.formatIntCentsWithDollar(card.getBalance()));
                }
                // The balance check runs for duplicates and new cards alike.
                BalanceChecker.check(this, card, true);
            }
        }

        // This covers a null account, a response with no message, and any non-200 response without
        // a message.
        if (JunoUtil.isBlank(msg)) {
            title = Localizer.getString("failed", this);
            msg = Localizer.getString("check_internet", this);
        }
        JunoUtil.showAlertDialog(this, title, msg);
    }

    @Override
    public void onResult(boolean success) {
    }


    @Override
    public void onAccountUpdated(WalletAccount account) {
    }

    @Override
    public void onTransactions(ArrayList<TransactionRecord> transactions) {
        // Hidden first, so it shows again only for a null list or when no record survives
        // filtering.
        findViewById(R.id.empty_list).setVisibility(View.GONE);

        if(transactions == null) {
            findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
        }else{
            try {
                Iterator<TransactionRecord> i = transactions.iterator();

                // A new list replaces the old one before filtering, so records from earlier
                // results never mix with these.
                this.transactions = new ArrayList<TransactionRecord>();

                while(i.hasNext()) {
                    TransactionRecord t = i.next();

                    // Records without a tid cannot be downloaded again and are dropped; for
                    // example, 5 records with 2 blank tids give a 3-row list.
                    if(!JunoUtil.isBlank(t.getTid())){
                        this.transactions.add(t);
                    }

                }

                if(this.transactions.size() > 0){
                    TransactionAdapter adapter = new TransactionAdapter(this, 0, this.transactions);
                    listView.setAdapter(adapter);
                }else{
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                JunoUtil.logDebugNoOp("no transaction history: " + e.toString());
                com.b.a.d.a(e);
            }
        }
    }



    private void initViews() {


    }
}
