/*
 * Activity that spends part or all of a stored gift card's balance in three steps shown by a view
 * flipper: amount (0), PIN (1) and a pass-to-retailer summary (2). validateAmount checks the typed
 * amount against the card balance and moves to step 1, and submitSale sends a sale through
 * TransactionLoader. onTransactions handles the reply: on approval it saves the new balance and
 * shows the pass-to-retailer dialog. setStep keeps the step, the flipper child, keyboard focus and
 * bar visibility in step with each other, and onClick uses the step to decide what Cancel and Done
 * do. The amount strings set during validation are reused by the sale and by the final summary.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.crashreport.core.ErrorLogger;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.ConfigStore;
import com.renlato.android.junowallet.Util.MyViewFlipper;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.TransactionLoader;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.net.callbacks.TransactionListCallback;
import com.renlato.android.junowallet.net.model.TransactionRecord;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;

import java.util.ArrayList;

public class Redeem extends Activity implements View.OnClickListener, TransactionListCallback, GiftListCallback
{
	private InputMethodManager inputMethodManager;
	
	/**
	 * Used as window-token sources when hiding the keyboard for the current step.
	 */
	private View paymentSection, pinSection, retailerSection;
	private View titleBar, paymentBottomBar, statusView;
	
	private Button useAllButton, cancelButton;
	private TextView currentBalanceText, authCodeText, amountText, newBalanceText;
    EditText payValueField, pinValueField;

    /**
     * Current screen: 0 amount, 1 PIN, 2 summary. It also picks the flipper child.
     */
    private int step;
	
	private MyViewFlipper amountFlipper;

    private GiftCard card;
    /**
     * Both are set by validateAmount: amountText2 is the formatted amount for the summary, and
     * amountDigits is the integer amount sent with the sale.
     */
    private String amountText2, amountDigits;

    Handler handler;
	private ApiClient cardSyncTask;
	private boolean isTestMode;
	private TransactionLoader paymentService;
	/**
	 * Set in onTransactions and read by setStep(2) for the authorization code, so step 2 must come
	 * only after a transaction has arrived.
	 */
	private TransactionRecord lastTransaction;
	private final String tag = getClass().getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeem_main);
		
		Localizer.setTextById(this, R.id.redeem_cancel, "cancel");
		Localizer.setTextById(this, R.id.redeem_title, "redeem");
		Localizer.setTextById(this, R.id.redeem_status_payment, "payment");
		Localizer.setTextById(this, R.id.redeem_status_pin, "pin");
		Localizer.setTextById(this, R.id.redeem_status_retailer, "retailer");
		Localizer.setTextById(this, R.id.redeem_use_all, "use_all");
		Localizer.setTextById(this, R.id.redeem_done, "done");
		Localizer.setHintById(this, R.id.redeem_pay_value, "payment");
		Localizer.setHintById(this, R.id.redeem_pin_value, "pin");

        // Card chosen by the "myGroupIdx" and "myCardIdx" extras.
        this.card = CardStore.getItem(getIntent().getExtras().getInt("myGroupIdx"),
                getIntent().getExtras().getInt("myCardIdx"), this);

		this.cardSyncTask = new ApiClient(this);
		
		this.paymentSection = findViewById(R.id.redeem_payment_section);
		this.payValueField = (EditText) findViewById(R.id.redeem_pay_value);
		this.pinSection = findViewById(R.id.redeem_pin_section);
		this.pinValueField = (EditText) findViewById(R.id.redeem_pin_value);
		this.retailerSection = findViewById(R.id.redeem_retailer_section);
		this.titleBar = findViewById(R.id.title_bar);
		this.paymentBottomBar = findViewById(R.id.redeem_payment_bottom_bar);
		this.useAllButton = (Button) findViewById(R.id.redeem_use_all);
		this.currentBalanceText = (TextView) findViewById(R.id.redeem_current_balance_value);
		this.authCodeText = (TextView) findViewById(R.id.redeem_authorization_code_value);
		this.amountText = (TextView) findViewById(R.id.redeem_amount_value);
		this.newBalanceText = (TextView) findViewById(R.id.redeem_new_balance_value);
		this.cancelButton = (Button) findViewById(R.id.redeem_cancel);
		this.statusView = findViewById(R.id.redeem_status);

		this.handler = new Handler();
		
		this.paymentService = new TransactionLoader(this);
		
		this.registerClickListeners();
		
		Localizer.setTextById(this, R.id.tv_transaction_success, "transaction_success");
		Localizer.setTextById(this, R.id.tv_authorization_code_colon, "authorization_code");
		Localizer.setTextById(this, R.id.tv_amount_colon, "amount");
		Localizer.setTextById(this, R.id.tv_new_balance_colon, "new_balance");
		Localizer.setTextById(this, R.id.tv_done, "done");
		Localizer.setTextById(this, R.id.tv_current_balance, "current_balance");
		Localizer.setTextById(this, R.id.tv_amount_to_pay_dollar, "amount");
		Localizer.setTextById(this, R.id.tv_instruction_payment, "instruction_payment");		

        this.currentBalanceText.setText(JunoUtil.formatCurrency((double) this.card.getBalance()));

        // PIN entry is limited to 4 characters.
        JunoUtil.setMaxLength(this.pinValueField, 4);

		this.amountFlipper = (MyViewFlipper) findViewById(R.id.redeem_animation_flipper);
		Animation in = AnimationUtils.loadAnimation(this, R.anim.my_slide_in_left);
			Animation out = AnimationUtils.loadAnimation(this, R.anim.my_slide_out_left);
		
		this.amountFlipper.setInAnimation(in);
		this.amountFlipper.setOutAnimation(out);		
		
		this.payValueField.setOnKeyListener(new RedeemPayKeyListener(this));
		this.payValueField.setOnClickListener(new RedeemPayClickListener(this));
		this.pinValueField.addTextChangedListener(new RedeemPinTextWatcher(this));
		this.pinValueField.setOnClickListener(new RedeemClearListener(this));	
		
		this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// Every redemption starts at the amount step.
		this.setStep(0);
		this.checkTestMode();
	}
	
	/**
	 * The amount must be greater than zero and no more than the card balance. For example, if
	 * parseAmount returns 1250 for a balance of 1000, the field is cleared, an alert is shown and
	 * the step stays 0. If parseAmount returns 800, amountDigits becomes "800" and the PIN step
	 * follows.
	 */
	final boolean validateAmount()
	{
	    final Integer amountInt = JunoUtil.parseAmount(this.payValueField.getText().toString());
	    this.amountDigits = Integer.toString(amountInt);
	    this.amountText2 = JunoUtil.formatAmount(amountInt.intValue());

        if (amountInt.intValue() > this.card.getBalance().intValue() || amountInt.intValue() <= 0)
        {
            this.payValueField.setText("");

			// Shows "0.00" in the alert when the formatted amount is empty.
			String moneyFormat = JunoUtil.isEmpty(this.amountText2) ? "0.00" : this.amountText2;			
			
            JunoUtil.showAlert(this, "Invalid Amount",
                    "The amount you typed in ($ " + moneyFormat + ") is not valid. Please try again.");

			return false;
		}

		this.setStep(1);
		
		return true;
	}

	/**
	 * Sends the sale of the validated amount (cents) with the typed PIN.
	 */
	final void submitSale(String pin)
	{
		this.paymentService.sale(this.card.getDisplayNumber(), pin, this.amountDigits, true);
	}

	private void checkTestMode()
	{
		this.isTestMode = !ConfigStore.getValue("xxxx").equals("xxxx");
	}

	/**
	 * Only the first record is used. An empty or null list throws and is caught, logged and clears
	 * the PIN; an empty one is also reported to the user.
	 */
	@Override
    public void onTransactions(final ArrayList<TransactionRecord> response)
    {
        try {
	        // check response
	        this.lastTransaction = response.get(0);

	        // Any authorization other than "Approved" shows the server's status and text, and
	        // clears the PIN for another try.
	        if (!this.lastTransaction.getAuthorization().equals("Approved"))
	        {
	            JunoUtil.showAlert(this, this.lastTransaction.getAuthorization(),
                            this.lastTransaction.getTextResponse());
	            this.pinValueField.setText("");
	        }
            else if (this.lastTransaction.getTransactionType().equals("Sale"))
            {
                this.card.saveWithId(this.lastTransaction.getBalance(), this);

	            this.showPassToRetailerDialog();
			}
		}	
		catch (Exception e)
			{
            JunoUtil.logError("null transaction", tag);
            ErrorLogger.log(e);
            this.pinValueField.setText("");
            // A null list comes from a cancelled request or from a failed one DataLoader reported.
            if (response != null)
                JunoUtil.showAlert(this, "Transaction Error",
                        "The transaction could not be completed. Please check your card balance before trying again.");
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {

    }

	@Override
	public void onGiftsLoaded(final ArrayList<GiftRecord> response)
	{
        if (!JunoUtil.checkResponse(this, response))
            ;
	}
	
	/**
	 * The dialog's OK button is handled by RedeemDialogListener, which receives this activity.
	 */
	private void showPassToRetailerDialog()
	{
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.info_circle_mini)
                .setTitle("Pass to Retailer")
                .setMessage("Please pass your device to retailer to finalize the transaction.")
                .setPositiveButton(Localizer.getString("ok", this), new RedeemDialogListener(this))
                .create().show();
	}

	/**
	 * Stores the step and shows the matching flipper child. Steps 0 and 1 focus their input and
	 * show the keyboard. Step 2 hides the input bars and fills the summary from lastTransaction,
	 * amountText2 and the card balance. Other values only change the flipper.
	 */
	public void setStep(int step)
	{
		this.step = step;
		this.amountFlipper.setDisplayedChild(step);
		switch (step)
		{
			case 0:
				this.focusAndShowKeyboard(this.payValueField);
				this.paymentBottomBar.setVisibility(View.VISIBLE);
				this.useAllButton.setVisibility(View.VISIBLE);
				this.cancelButton.setVisibility(View.VISIBLE);
				this.statusView.setBackgroundResource(R.drawable.redeem_status_payment);
				break;
			case 1:
				this.focusAndShowKeyboard(this.pinValueField);
				this.paymentBottomBar.setVisibility(View.VISIBLE);
				this.useAllButton.setVisibility(View.GONE);
				this.cancelButton.setVisibility(View.VISIBLE);
				this.statusView.setBackgroundResource(R.drawable.redeem_status_pin);
				break;
			case 2:
				this.hideKeyboard(this.retailerSection);
				this.titleBar.setVisibility(View.GONE);
				this.paymentBottomBar.setVisibility(View.GONE);
				// INVISIBLE keeps the button's space in the layout, unlike GONE.
				this.cancelButton.setVisibility(View.INVISIBLE);
				this.statusView.setVisibility(View.GONE);
                this.authCodeText.setText(this.lastTransaction.getAuthCode());
				this.amountText.setText(JunoUtil.formatAmountText(this.amountText2));
                this.newBalanceText.setText(JunoUtil.formatCurrency((double) this.card.getBalance()));
				break;
		}
	}

	private void registerClickListeners()
	{
        findViewById(R.id.redeem_cancel).setOnClickListener(this);
        findViewById(R.id.redeem_use_all).setOnClickListener(this);
        findViewById(R.id.redeem_done).setOnClickListener(this);
        findViewById(R.id.redeem_trans_complete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.redeem_cancel:
				// Hides the keyboard from the section on screen before closing.
				if (this.step == 0)
				{
					this.hideKeyboard(this.paymentSection);
				}
				else if (this.step == 1)
				{
					this.hideKeyboard(this.pinSection);
				}
				this.finish();
				break;
			case R.id.redeem_use_all:
                // Fills the field with the full balance; the user still has to press Done to
                // validate it.
                this.payValueField.setText(JunoUtil.formatAmount((double) this.card.getBalance()));
                break;
			case R.id.redeem_done:
				// Done acts only on the amount step.
				if (this.step == 0)
				{
					this.validateAmount();
				}
				break;
			case R.id.redeem_trans_complete:
				this.finish();
				break;
		}
	}

	/**
	 * Makes the field focusable by touch, focuses it with the cursor at the start, then asks the
	 * input method to show the keyboard.
	 */
	public void focusAndShowKeyboard(EditText editText)
	{
		editText.setFocusableInTouchMode(true);
		editText.requestFocusFromTouch();
		editText.setSelected(true);
		editText.setSelection(0);
		editText.requestFocus();
		this.inputMethodManager.showSoftInput(editText, 0);
	}

	public void hideKeyboard(View v)
	{
		this.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
}
