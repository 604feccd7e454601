/*
 * Activity that shows a gift card's transaction history and voids a chosen sale, putting each
 * request behind a pin check. onCreate sets the mode to history and shows the pin entry. submitPin
 * stores the pin, sets awaitingPin and starts a pin authorization on a background thread. While
 * awaitingPin is set, the loader's onTransactions callback passes the first record to
 * onTransactionResult, and an approved pin then starts the request for the current mode. History
 * results fill the list. Tapping an unvoided sale asks for confirmation, switches the mode to
 * confirm and asks for the pin again before the void is sent.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.net.TransactionLoader;
import com.renlato.android.junowallet.net.model.TransactionRecord;
import com.renlato.android.junowallet.net.callbacks.TransactionListCallback;

import java.util.ArrayList;
import java.util.List;

public class Retailer extends Activity implements View.OnClickListener, TransactionListCallback {
    /**
     * Card loaded in onCreate from the group and card indexes in the intent extras. Its display
     * number goes with every request, and its balance is saved after an approved void.
     */
    GiftCard cardHandler;
    TransactionLoader transactionService;
    /**
     * Backing list for the history rows. History results are appended, and each approved void is
     * inserted at index 0.
     */
    ArrayList<TransactionRecord> transactions;
    private TextView pinTitle;
    private View pinSection;
    private View historySection;
    private ListView historyList;
    EditText pinValue;
    /**
     * Pin captured by submitPin and reused by the follow-up request. It is reset to empty whenever
     * the pin section is shown.
     */
    String pin;
    private TransactionAdapter historyAdapter;
    private InputMethodManager inputMethodManager;

    // for background request
    private final int MODE_NONE = 0;
    private final int MODE_PIN = 1;
    private final int MODE_HISTORY = 2;
    private final int MODE_CONFIRM = 3;
    /**
     * Holds the request the next approved pin leads to: MODE_HISTORY after onCreate and
     * MODE_CONFIRM after a sale is confirmed. MODE_PIN is only passed to startRequest and is never
     * assigned to this field.
     */
    int mode = MODE_NONE;
    private ProgressDialog progressDialog;
    /**
     * Static, so all instances of this activity share one request thread.
     */
    private static Thread requestThread;
    /**
     * Set by submitPin so the next onTransactions result is read as the pin check outcome rather
     * than as data for the current mode. It is cleared in onTransactionResult.
     */
    private boolean awaitingPin = false;

    /**
     * Sale chosen in the history list. Its auth code is sent as the reference of the void request.
     */
    TransactionRecord selectedTransaction = null;

    public Retailer() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retailer);

        Localizer.setTextById(this, R.id.none, "back");

        Localizer.setTextById(this, R.id.tv_retailer_page, "retailer_page");

        Localizer.setTextById(this, R.id.retailer_done, "done");
        Localizer.setTextById(this, R.id.retailer_pin_send, "send");

        // getExtras returns null when the intent carries no extras, so this activity expects to be
        // started with both index extras. A missing key reads as 0 through getInt.
        cardHandler = CardStore.getItem(getIntent().getExtras().getInt("myGroupIdx"), getIntent().getExtras().getInt("myCardIdx"), this);

        transactions = new ArrayList<>();

        pinSection = findViewById(R.id.retailer_pin_section);
        pinTitle = (TextView) findViewById(R.id.redeem_pin_title);
        pinValue = (EditText) findViewById(R.id.redeem_pin_value);

        historySection = findViewById(R.id.retailer_history_section);
        historyList = (ListView) findViewById(R.id.retailer_history);

        Localizer.setText2(pinTitle, "retailer_pin", this);

        // On key down, Enter or D-pad center submits the pin, the same as the send button, and the
        // key is consumed. Other keys pass through to the field.
        pinValue.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        submitPin();
                        return true;
                    default:
                        break;
                    }
                }
                return false;
            }
        });

        pinValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // erase the last pin input.
                pinValue.setText("");
            }
        });

        // Only rows of type "Sale" that are not marked voided open the confirmation, and taps on
        // other rows are ignored. The position indexes transactions directly, which works because
        // the adapter is built on that same list.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView arg0, View v, int position, long id) {
                TransactionRecord selectedTransaction = transactions.get(position);

                if (selectedTransaction.getTransactionType().equals("Sale") && !selectedTransaction.getVoided().equals("true")) {
                    showConfirmDialog(selectedTransaction);
                }
            }
        });

        bindButtons();

        // set up the transaction loader
        transactionService = new TransactionLoader(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // So the first pin entered after launch leads to a history request.
        mode = MODE_HISTORY;
        showPinSection(true);
    }

    /**
     * Switches between the pin and history sections. Showing the pin section also clears the
     * stored pin and the field and raises the keyboard. Hiding it drops the keyboard before the
     * history is revealed.
     */
    private void showPinSection(boolean show) {
        if (show) {
            pin = "";
            pinValue.setText("");
            pinSection.setVisibility(View.VISIBLE);
            historySection.setVisibility(View.GONE);
            focusPinInput(pinValue);
        } else {
            // hide the keyboard view
            hideKeyboard(pinValue);
            pinSection.setVisibility(View.GONE);
            historySection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any field text is sent, including an empty string, and the pin check result decides what
     * happens next.
     */
    final void submitPin() {
        pin = pinValue.getText().toString();
        awaitingPin = true;
        // Only the pin check runs now. The request for the current mode follows in
        // onTransactionResult once the pin is approved.
        startRequest(MODE_PIN);
    }

    /**
     * Builds a message from the sale's auth code and its amount, formatted through
     * formatCentsAsDollars. OK switches to MODE_CONFIRM and reopens the pin section, so the void
     * is sent only after a fresh pin is approved. Cancel changes nothing.
     */
    final void showConfirmDialog(TransactionRecord selected) {
        // Kept in the field because the void request on the background thread reads it later.
        selectedTransaction = selected;
        StringBuilder alert = new StringBuilder();
        alert.append(Localizer.getString("authorization_code", this));
        alert.append(": ");
        alert.append(selected.getAuthCode());
        alert.append("\n");
        alert.append(Localizer.getString("amount", this));
        alert.append(": ");
        alert.append(JunoUtil.formatCentsAsDollars((double) selected.getAmount()));
        String alertMessage = alert.toString();

        new AlertDialog.Builder(this).setIcon(R.drawable.info_circle_mini).setTitle("").setMessage(alertMessage)
        .setPositiveButton(Localizer.getString("ok", this), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                mode = MODE_CONFIRM;
                showPinSection(true);
            }
        }).setNegativeButton(Localizer.getString("cancel", this), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // we do nothing
            }
        }).create().show();
    }

    // Handles the pin check result; on approval the pending request is started.
    public void onTransactionResult(TransactionRecord transaction) {
        // Cleared first so the result of the follow-up request goes to the mode branch of
        // onTransactions instead of coming back here.
        awaitingPin = false;
        // On approval, the progress dialog opened for the pin check stays up, because follow-up
        // requests don't open one. It is hidden when their result arrives in onTransactions.
        if (!transaction.getAuthorization().equals("Approved")) {
            hideProgress();
            // we only need to see this when error occurs
            JunoUtil.showAlertDialog(this, transaction.getAuthorization(), transaction.getTextResponse());
            pinValue.setText("");
        } else {
            startRequest(mode);
        }
    }

    /**
     * Callback from the TransactionLoader. A null or empty list makes get(0) throw, which is
     * logged and treated as no result. Otherwise the first record chooses the branch: a pin check
     * result, or data for the current mode.
     */
    @Override
    public void onTransactions(ArrayList<TransactionRecord> trans) {
        TransactionRecord transaction;
        try {
            transaction = trans.get(0);
        } catch (Exception e) {
            JunoUtil.logDebugNoOp("no transaction: " + e.toString());
            hideProgress();
            return;
        }

        if (transaction == null) {
            hideProgress();
            JunoUtil.logDebugNoOp("no transaction.");
        } else if (awaitingPin) {
            onTransactionResult(transaction);
        } else {
            hideProgress();
            showPinSection(false);

            switch (mode) {
            case MODE_HISTORY:
                // Only records with a blank authorization become history rows, and they are
                // appended after any rows already in the list.
                for (TransactionRecord tran : trans) {
                    if (JunoUtil.isBlank(tran.getAuthorization()))
                        transactions.add(tran);
                }

                // The adapter wraps the shared transactions list itself, so later in-place changes
                // only need notifyDataSetChanged.
                historyAdapter = new TransactionAdapter(this, 0, transactions);
                historyList.setAdapter(historyAdapter);
                break;

            case MODE_CONFIRM:
                // A rejected void shows the server's authorization and text in an alert. An
                // approved record whose type is not VoidSale is ignored.
                if (!transaction.getAuthorization().equals("Approved")) {
                    JunoUtil.logDebugNoOp(transaction.getTextResponse());
                    JunoUtil.showAlertDialog(this, transaction.getAuthorization(), transaction.getTextResponse());
                } else {
                    if (!transaction.getTransactionType().equals("VoidSale"))
                        break;

                    JunoUtil.showToastMessage(this, transaction.getAuthorization(), transaction.getTextResponse());

                    // add the new confirm transaction to the record list.
                    transaction.setAmount(JunoUtil.formatIntPlain(transaction.getRefundAmount()));
                    transaction.setDate(JunoUtil.currentLocalDateTime());
                    transactions.add(0, transaction);

                    // mark the voided transaction
                    String refId = transaction.getRefId();
                    for (TransactionRecord reversal : transactions) {
                        if (refId.equals(reversal.getAuthCode())) {
                            reversal.setRefId(transaction.getAuthCode());
                            reversal.setVoided("true");
                            break;
                        }
                    }
                    // Redraws the list so the new void row and the voided label on the sale both
                    // appear.
                    historyAdapter.notifyDataSetChanged();

                    // update the card balance
                    cardHandler.saveWithId(transaction.getBalance(), this);
                }

                break;
            }
        }
    }

    // for the history and pin request.
    public void startRequest(final int requestMode) {
        // Waits for any earlier request thread to finish before starting another, so only one
        // request runs at a time across all instances of this activity. An exception while waiting
        // is swallowed, and the new request starts anyway.
        try {
            if (null != requestThread && requestThread.isAlive())
                requestThread.join();
        } catch (Exception e) {
        }

        // Only the pin check opens the progress dialog, and follow-up requests reuse the one
        // already showing.
        if (requestMode == MODE_PIN) {
            // for other mode, just keep the UI the same
            showProgress();
        }

        // The thread reads pin, cardHandler and selectedTransaction only when it runs, so they
        // must be set before startRequest is called. A requestMode with no case, such as
        // MODE_NONE, starts a thread that sends nothing.
        requestThread = new Thread() {
            @Override
            public void run() {
                // now run the request
                switch (requestMode) {
                case MODE_PIN:
                    transactionService.authorize(cardHandler.getDisplayNumber(), pin, false);
                    break;

                case MODE_HISTORY:
                    transactionService.history(cardHandler.getDisplayNumber(), false);
                    break;

                case MODE_CONFIRM:
                    // the selected transaction's auth code is sent as the reference of the void
                    transactionService.voidSale(cardHandler.getDisplayNumber(), pin, selectedTransaction.getAuthCode(), false);
                    break;
                }
            }
        };

        requestThread.start();
    }

    /**
     * Both buttons route to this activity's onClick.
     */
    private void bindButtons() {
        findViewById(R.id.retailer_done).setOnClickListener(this);
        findViewById(R.id.retailer_pin_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Done closes the activity, and send does the same as pressing Enter in the pin field.
        switch (v.getId()) {
        case R.id.retailer_done:
            finish();
            break;

        case R.id.retailer_pin_send:
            submitPin();
            break;
        }
    }

    /**
     * Forces focus into the field even in touch mode, puts the cursor at the start and asks the
     * input method to show the keyboard.
     */
    public void focusPinInput(EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocusFromTouch();
        editText.setSelected(true);
        editText.setSelection(0);
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    public void hideKeyboard(View v) {
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Runs from the progress dialog's cancel button. It waits for the running request to end
     * rather than stopping it, then hides the dialog. A null thread throws inside the try, and
     * that exception is ignored.
     */
    final void cancelRequest() {
        try {
            if (requestThread.isAlive())
                requestThread.join();
        } catch (Exception e) {
        }

        hideProgress();
    }

    private void showProgress() {
        // A new dialog is created on every call and stored in the field.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(Localizer.getString("loading", this));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setButton(Localizer.getString("cancel", this), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelRequest();
            }
        });
        progressDialog.show();
    }

    /**
     * Any exception from dismiss is ignored, including a null dialog when no pin check has shown
     * one yet.
     */
    private void hideProgress() {
        try {
            progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Results from other activities are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Adapter over the transactions list. Each row is inflated fresh on every call instead of
     * reusing convertView.
     */
    public class TransactionAdapter extends ArrayAdapter {
        public TransactionAdapter(Context context, int textViewResourceId, List<TransactionRecord> items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View v = getLayoutInflater().inflate(R.layout.trans_item, null);
            View item = v.findViewById(R.id.trans_item);
            // Set as not clickable so the row itself doesn't take the tap and the list's item
            // click listener still receives it.
            item.setClickable(false);

            TextView authCodeTV = (TextView) v.findViewById(R.id.trans_auth_code);
            TextView dateTV = (TextView) v.findViewById(R.id.trans_date);
            TextView typeTV = (TextView) v.findViewById(R.id.trans_type);
            TextView amountTV = (TextView) v.findViewById(R.id.trans_amount);
            TextView balanceTV = (TextView) v.findViewById(R.id.trans_balance);

            TransactionRecord trans = (TransactionRecord) getItem(pos);
            String auth = trans.getAuthCode();

            // A row with a refId shows it in brackets after the auth code. For example, auth code
            // "A1" with refId "B2" displays as "A1 (B2)".
            if (!JunoUtil.isBlank(trans.getRefId())) {
                // show the ref_id when necessary
                StringBuilder authBuffer = new StringBuilder(auth);
                authBuffer.append(" ");
                authBuffer.append("(");
                authBuffer.append(trans.getRefId());
                authBuffer.append(")");
                auth = authBuffer.toString();
            }
            authCodeTV.setText(auth);

            dateTV.setText(trans.getDate());

            String transType = trans.getTransactionType();
            // Voided rows get " (Voided)" added to their type, so a voided sale reads "Sale
            // (Voided)".
            if (!JunoUtil.isBlank(trans.getVoided()) && trans.getVoided().equals("true")) {
                StringBuilder typeBuffer = new StringBuilder(transType);
                typeBuffer.append(" ");
                typeBuffer.append("(Voided)");
                transType = typeBuffer.toString();
            }
            typeTV.setText(transType);

            String amountString = JunoUtil.formatCentsAsDollars((double) trans.getAmount());
            String displayAmount;
            // Sales show a red amount with a minus sign. Every other type, including VoidSale,
            // shows a blue amount with a plus sign.
            if (trans.getTransactionType().equals("Sale")) {
                displayAmount = "- " + amountString;
                amountTV.setTextColor(getResources().getColorStateList(R.color.solid_red));
            } else {
                displayAmount = "+ " + amountString;
                amountTV.setTextColor(getResources().getColorStateList(R.color.blue_text));
            }
            amountTV.setText(displayAmount);

            // The balance goes through formatCentsAsDollars and is then wrapped in brackets.
            StringBuilder balanceString = new StringBuilder("(");
            balanceString.append(JunoUtil.formatCentsAsDollars((double) trans.getBalance()));
            balanceString.append(")");
            balanceTV.setText(balanceString.toString());

            return v;
        }
    }
}
