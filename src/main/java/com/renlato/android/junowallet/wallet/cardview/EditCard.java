/*
 * Activity for entering a new gift card or changing a stored one, then checking and storing it.
 * onCreate reads the intent extras and either builds a fresh GiftCard from a vendor card or loads
 * one from CardStore by group and card index. It fills the savedName/savedNumber/etc. fields from
 * the card, or from the instance-state bundle after a restart, and populateFields copies them into
 * the form. Save runs save(), which checks name, number and balance, and for new cards also checks
 * for duplicates and may run BalanceChecker. save() ends in finishEditing, which stores the card
 * and either finishes or syncs the note, finishing in onGiftsLoaded. A barcode scan through
 * CaptureActivity can fill the number field.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashreport.core.ErrorLogger;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.balance.BalanceCallback;
import com.renlato.android.junowallet.balance.BalanceChecker;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.card.VendorCard;
import com.renlato.android.junowallet.card.VendorCardManager;
import com.renlato.android.junowallet.qrcode.CaptureActivity;

import java.util.ArrayList;

/**
 * 
 * This activity handles both add card and edit card (update card).
 * 
 */
public class EditCard extends Activity implements View.OnClickListener, GiftListCallback, BalanceCallback
{	
    /**
     * Localized "name_for_unknown" text, reloaded on each onCreate. It is shown as the header
     * while the name is editable, and save() rejects it as a card name. Because it is static,
     * every instance shares the most recently loaded value.
     */
    private static String unknownName;

	/**
	 * Written to and read back from the instance-state bundle; the code here only ever sets it to
	 * false or to the restored value.
	 */
	private boolean	editMode;

	/**
	 * Taken from the "isNewCard" extra. It decides whether the card is created or loaded, and it
	 * gates the duplicate check, the balance check and the 2001 result in finishEditing.
	 */
	private boolean	isNewCard;

	/**
	 * CardStore indexes from the "myGroupIdx" and "myCardIdx" extras, used only to load an
	 * existing card.
	 */
	private int								groupIdx;
	private int								cardIdx;
	/**
	 * Key passed to VendorCardManager when a new card is created.
	 */
	private String							vendorCardName;

    /**
     * True only for default-vendor cards, and for existing cards only when the name is still empty
     * or the placeholder. It controls whether the name row is shown and whether finishEditing
     * returns the card name to the caller.
     */
    private boolean nameIsEditable;

    private InputMethodManager inputMethodManager;
	private ImageView logoImage;
    private Bitmap     logoBitmap;
    private TextView   cardNameText;
    private EditText   nameField;
    EditText   numberField, pinField, noteField, balanceField;
    private CheckBox   ecardCheckBox;

	// edit mode

	private String	savedName, savedNumber, savedPin, savedNote, savedBalance;
    /**
     * Assigned in every branch of onCreate, so it is non-null when populateFields unboxes it.
     */
    private Boolean savedECard;

    private LinearLayout nameButton, numberButton, pinButton, noteButton, balanceButton;

    private ScrollView scrollView;

    /**
     * Card being built or edited. save() writes every form value into it before CardStore.addCard
     * stores it.
     */
    GiftCard card;
    
    /**
     * Saves the current form contents under the keys that onCreate reads back into the saved
     * fields, so typed values survive a restart. The name goes through getCardName: when the name
     * field is empty, the header text is saved instead, for example the vendor name of a
     * non-editable card.
     */
    @Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("editMode", editMode);
		savedInstanceState.putString("name", getCardName());
		savedInstanceState.putString("number", getNumberInput());
		savedInstanceState.putString("pin", getPinInput());
		savedInstanceState.putString("note", getNoteInput());
		savedInstanceState.putString("balance", getBalanceInput());
		savedInstanceState.putBoolean("eCard", ecardCheckBox.isChecked());
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edit_card);

        Localizer.setTextById(this, R.id.cancel, "cancel");
        Localizer.setTextById(this, R.id.tv_edit_card, "edit_card_info");
        Localizer.setTextById(this, R.id.save, "save");
        Localizer.setTextById(this, R.id.tv_save, "save");
        Localizer.setTextById(this, R.id.tv_name, "name");
        Localizer.setTextById(this, R.id.tv_number, "number");
        Localizer.setTextById(this, R.id.tv_pin, "pin");
        Localizer.setTextById(this, R.id.tv_note, "note");
        Localizer.setTextById(this, R.id.tv_balance, "balance");
        Localizer.setTextById(this, R.id.tv_ecard, "ecard");
        Localizer.setHintById(this, R.id.name, "type_in_here");
        Localizer.setHintById(this, R.id.number, "type_in_here");
        Localizer.setHintById(this, R.id.pin, "type_in_here");
        Localizer.setHintById(this, R.id.note, "type_in_here");
        Localizer.setHintById(this, R.id.balance, "type_in_here");
        Localizer.setHintById(this, R.id.name, "type_in_here");

        unknownName = Localizer.getString("name_for_unknown", this);

		// getExtras() is dereferenced directly, so the launching intent must carry extras or
		// onCreate throws.
		this.isNewCard = getIntent().getExtras().getBoolean("isNewCard");

		this.vendorCardName = getIntent().getExtras().getString("vendorCardName");

		this.groupIdx = getIntent().getExtras().getInt("myGroupIdx");
		this.cardIdx = getIntent().getExtras().getInt("myCardIdx");

        scrollView = (ScrollView) findViewById(R.id.scroll_section);

		// see if we're putting in a blank card (isNewCard) or a card with
		// existing details (with extras)

		// if blank, create an empty card and check if name field is editable.
		if (isNewCard)
		{
			this.card =  new GiftCard();

			VendorCard vendorCard = VendorCardManager.findCardInActivity(vendorCardName, this);

			// fall back to a default vendor card when none matches
			if (vendorCard == null)
			{
				vendorCard = new VendorCard();
				vendorCard.fillDefaults();
			}

			this.card.setDetail(vendorCard);
			// For a new card, editability depends only on whether the vendor is the default one.
			this.nameIsEditable = vendorCard.isDefaultVendor();
		}
		else
		{	

			// get the card details
            this.card = CardStore.getItem(groupIdx, cardIdx, this);

            String cardName = card.getName();

			// The name is editable only if the vendor card allows it and
			// the card has no name yet or only the placeholder name.
            nameIsEditable = card.getDetail().isDefaultVendor() &&
                            (JunoUtil.isEmpty(cardName) || cardName.equals(Constants.PLACEHOLDER_NAME));
		}

        // Loaded once here and recycled in onDestroy.
        logoBitmap = this.card.getDetail().getLogo(this);
		// A null bundle means a fresh start, so the form is seeded from the card; otherwise the
		// bundle wins, keeping unsaved typing across a restart.
		if (savedInstanceState == null)
		{
			this.editMode = false;
			if (this.isNewCard)
			{
				// A new card from a specific vendor starts with the vendor's name, which
				// populateFields puts in the header rather than in the editable field.
				this.savedName = (this.nameIsEditable) ? "" : this.card.getDetail().getName();
				this.savedNumber = "";
				this.savedPin = "";
				this.savedNote = "";
                this.savedBalance = "";
				this.savedECard = false;
			}
			else
			{
                this.savedName = this.card.getName();
                this.savedNumber = this.card.getNumber();
                this.savedPin = this.card.getPin();
                this.savedNote = this.card.getNote();

                // A negative balance means unknown and is shown as an empty field; save() stores
                // -1 when the balance cannot be parsed.
                this.savedBalance = (this.card.getBalance() >= 0)
                        ? JunoUtil.formatAmount(this.card.getBalance())
                        : "";
                this.savedECard = this.card.isECard();
            }
		}
		else
		{
			this.editMode = savedInstanceState.getBoolean("editMode");
			this.savedName = savedInstanceState.getString("name");
			this.savedNumber = savedInstanceState.getString("number");
			this.savedPin = savedInstanceState.getString("pin");
			this.savedNote = savedInstanceState.getString("note");
			this.savedBalance = savedInstanceState.getString("balance");
			this.savedECard = savedInstanceState.getBoolean("eCard");
		}
		// Initialize the view fields
		this.logoImage = (ImageView) findViewById(R.id.edit_card_logo);
        this.cardNameText = (TextView) findViewById(R.id.card_name);
        this.nameButton = (LinearLayout) findViewById(R.id.nameBtn);
        this.numberButton = (LinearLayout) findViewById(R.id.numberBtn);
        this.pinButton = (LinearLayout) findViewById(R.id.pinBtn);
        this.noteButton = (LinearLayout) findViewById(R.id.noteBtn);
        this.balanceButton = (LinearLayout) findViewById(R.id.balanceBtn);

		this.nameField = (EditText) findViewById(R.id.name);
		this.numberField = (EditText) findViewById(R.id.number);
		this.pinField = (EditText) findViewById(R.id.pin);
		this.noteField = (EditText) findViewById(R.id.note);
		this.balanceField = (EditText) findViewById(R.id.balance);

        // set keyAction
        nameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        numberField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        pinField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        noteField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The balance is the last field, so its keyboard action is Done rather than Next.
        balanceField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        this.ecardCheckBox = (CheckBox) findViewById(R.id.ecardCheckBox);
		
		// If the card has no details, do not show number, pin, and balance buttons.
        if ( !this.card.hasDetails())
        {
            this.numberButton.setVisibility(View.GONE);
            this.pinButton.setVisibility(View.GONE);
            this.balanceButton.setVisibility(View.GONE);
            // With the number, PIN and balance rows hidden, the note row stands alone, so it gets
            // the fully rounded background.
            this.noteButton.setBackgroundResource(R.drawable.list_fullround_bg);
        }

		// populateFields must run after the views are found and the saved fields are set, because
		// it reads both.
		this.setupClickListeners();
		this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		this.populateFields();
		this.nameField.setOnKeyListener(new EditCardFirstKeyListener(this));
		this.numberField.setOnKeyListener(new EditCardSecondKeyListener(this));
		this.pinField.setOnKeyListener(new EditCardThirdKeyListener(this));
		this.noteField.setOnKeyListener(new EditCardFourthKeyListener(this));
		this.balanceField.setOnKeyListener(new EditCardFifthKeyListener(
				this));

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	final String getNameInput()
	{
		return this.nameField.getText().toString();
	}

	final String getNumberInput()
	{
		return this.numberField.getText().toString();
	}
	
	/**
	 * Used by the scan result to show the decoded number in the same format that populateFields
	 * uses.
	 */
	void setFormattedNumber(final String number)
    {
	    this.numberField.setText(JunoUtil.formatNumber(number));
    }

	final String getPinInput()
	{
		return this.pinField.getText().toString();
	}

	final String getNoteInput()
	{
		return this.noteField.getText().toString();
	}

	final String getBalanceInput()
	{
		return this.balanceField.getText().toString();
	}

    /**
     * Falls back to the header text when the name field is empty. For example, with a non-editable
     * name the field stays empty and the header's vendor name is returned. With an editable name
     * that was left blank, unknownName is returned, which save() rejects.
     */
    private String getCardName()
    {
        String name = this.getNameInput();
        if (JunoUtil.isEmpty(name))
	    {
            name = this.cardNameText.getText().toString();
	    }
	    return name;
    }

	// onCreate helper methods
	private void setupClickListeners()
	{
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.edit_card_pinInfo).setOnClickListener(this);
        findViewById(R.id.edit_card_balanceInfo).setOnClickListener(this);
        findViewById(R.id.edit_card_ecardInfo).setOnClickListener(this);
        findViewById(R.id.barcode).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.save:
            case R.id.save_btn:
                save();
                break;
            case R.id.barcode:
                // Request code 1000 is the one onActivityResult looks for.
                startCapture(1000);
                break;
            case R.id.edit_card_pinInfo:
                JunoUtil.showAlert(this, Localizer.getString("pin_info_title", this),
                        Localizer.getString("pin_info_msg", this));
                break;
            case R.id.edit_card_balanceInfo:
                // Restricted vendors get the auto-check explanation; all others get the manual
                // one.
                if (card.getDetail().isRestricted())
                    JunoUtil.showAlert(this, Localizer.getString("auto_yes_title", this),
                            Localizer.getString("auto_yes_msg", this));
                else
                    JunoUtil.showAlert(this, Localizer.getString("auto_no_title", this),
                            Localizer.getString("auto_no_msg", this));
                break;
            case R.id.edit_card_ecardInfo:
                JunoUtil.showAlert(this, "Is this an E-giftcard?", "Most retailers restrict e-giftcards to be used online shopping only. You may want to set this flag for reference.");
                break;
        }
    }
	
	/**
	 * Maps the vendor's barcode mode to the scanner's "mode" extra: "BARCODE_PDF417TRUNC" gives 3,
	 * "BARCODE_QRCODE" gives 2, and anything else keeps 1. If reading the mode throws, for example
	 * when it is null, the exception is logged and 1 is used.
	 */
	public void startCapture(final int requestCode)
    {
	    Intent barcodeDecoder = new Intent(this, CaptureActivity.class);

	    int barcodeType = 1;
	    try
        {
            final String barcodeStandard = this.card.getDetail().getBarcodeMode();
            if (barcodeStandard.equals("BARCODE_PDF417TRUNC"))
            {
                barcodeType = 3;
            }
            else if (barcodeStandard.equals("BARCODE_QRCODE"))
            {
                barcodeType = 2;
            }
        }
	    catch (Exception e) {
	        ErrorLogger.log(e);
	    }

	    barcodeDecoder.putExtra("mode", barcodeType);
        startActivityForResult(barcodeDecoder, requestCode);
    }

	/**
	 * The note is written first, so cards without details skip all checks and go straight to
	 * finishEditing. Other cards need a name that is not empty, the placeholder or unknownName,
	 * and a non-empty cleaned number. Existing cards then finish right away. New cards also pass a
	 * duplicate check and the vendor-dependent balance handling, and any failed check shows an
	 * alert and keeps the screen open.
	 */
	private void save()
    {
		this.card.setNote((Object) getNoteInput());

        if (!this.card.hasDetails())
        {
            this.finishEditing();
        }
        else
            {

            String cardName = JunoUtil.cleanName(getCardName());
            if (!JunoUtil.isEmpty(cardName) && !cardName.equals(Constants.PLACEHOLDER_NAME)
                    && !cardName.equals(unknownName))
            {

                this.card.setName(cardName);
				
				// save card number to the card
                String cardNumber = JunoUtil.cleanNumber(getNumberInput());

                if (JunoUtil.isEmpty(cardNumber))
                {
                    JunoUtil.showAlert(this, "Invalid Card Number", "Please input valid card number.");
                }
                else
				{
                    this.card.setNumber((Object) cardNumber);

                    this.card.setNumber(cardNumber);
					// save pin to the card
                    String pin = JunoUtil.cleanNumber(getPinInput());
                    this.card.setPin((Object) pin);

					// save balance to the card
					try
                    {
                        // Captured before the balance is overwritten, so that a change can be
                        // detected and dated.
                        final int savedBalanceUnits = this.card.getBalance();

                        final String balanceStr = getBalanceInput();
                        this.card.setBalance((JunoUtil.parseAmount(balanceStr)));

						// if balance changes, set last_update

                        if (this.card.getBalance() != savedBalanceUnits)
						{
							int timestamp = JunoUtil.currentTimestamp();
                            this.card.setLastBalanceDate(timestamp);
						}
					}
					catch (NumberFormatException e) {
                        // An unparseable balance is stored as -1, the value onCreate treats as
                        // unknown.
                        this.card.setBalance(-1);
                        ErrorLogger.log(e);
					}

					// save ecard info to the card
                    if (this.ecardCheckBox.isChecked()) {
                        this.card.markECard();
                    }
					else {
                        this.card.unmarkECard();
                    }

					// compare the card against existing ones. If duplicate
					// exists, show warning
					// (skip if editing)
					if (this.isNewCard)
					{
                        if (CardStore.hasMatch(this.card, this))
						{
                            JunoUtil.showAlert(
									this,
									"Duplicate Cards",
									"Duplicate card/certificate exists in My JunoWallet. Please check the number.");
						}
						else // no dupes
						{
							
							// Parses the raw input again, with -1f as the default, to decide the
							// balance path for a new card.
							Float balance = JunoUtil.toFloat(getBalanceInput(), -1f);
							// Check balance if auto check is enabled.
                            if (this.card.getDetail().isRestricted())
							{
								// For a restricted vendor, a positive typed balance asks the user
								// through a dialog whose listeners receive this activity. Zero or
								// less skips the dialog and runs BalanceChecker directly.
								if (balance > 0f)
								{
									String title = Localizer.getString("auto_balance_title", EditCard.this);
									String msg = Localizer.getString("auto_balance_msg",
											EditCard.this);
									new AlertDialog.Builder(EditCard.this)
											.setIcon(R.drawable.info_circle_mini)
											.setTitle(title)
                                            .setMessage(msg)
									        .setPositiveButton(Localizer.getString("ok", EditCard.this),
											        new AutoBalanceOkListener(this))
                                            .setNegativeButton(
                                                            Localizer.getString("cancel",
                                                                    EditCard.this),
                                                            new AutoBalanceCancelListener(this))
                                            .create().show();
								}
								else
								{
									// EditCard is the BalanceCallback here, and onResult finishes
									// editing only when the check succeeds.
									BalanceChecker.check(EditCard.this, this.card, false);
								}
							}
							else if (balance < 0f)
							{
								// On an unrestricted vendor, an empty or unparseable balance gives
								// -1 and is rejected here, while for example "25.00" reaches
								// finishEditing.
								JunoUtil.showAlert(EditCard.this, "Invalid Balance", "Please input valid card balance.");
							}
							else {
                                this.finishEditing();
                            }
						}
					}
					else {
                        this.finishEditing();
                    }
                }
            }
			else
			{
                JunoUtil.showAlert(this, "Invalid Card Name", "Please input valid card name.");
			}
		}
	}
	
	/**
	 * A failed check leaves the form open so the user can correct it.
	 */
	@Override
	public void onResult(boolean checkSuccess)
	{
		if (checkSuccess)
		{
            finishEditing();
		}
	}
	
	/**
	 * For a new card, sets the issue date and copies the current balance (possibly -1) as the
	 * original value. It then stores the card. Only a card without details that has both a server
	 * id and a note goes on to syncCard; every other card finishes immediately.
	 */
	public void finishEditing()
	{
		if (this.isNewCard)
		{
            this.card.setIssued(JunoUtil.currentDate());
            this.card.setOriginalValue(this.card.getBalance());

            if (this.nameIsEditable && this.card.hasDetails())
			{
				// set a result intent, containing the card name
				Intent returnIntent = new Intent();
				Bundle mBundle = new Bundle();

				// put cardName in bundle
                mBundle.putString("cardName", this.card.getName());
				returnIntent.putExtras(mBundle);
				// Result code 2001 with the cardName extra is set only for new cards with details
				// and an editable name, once the card is stored. It reaches the caller when the
				// activity finishes.
				setResult(2001, returnIntent);
			}
		}
		
		// save the card, then sync it.

        CardStore.addCard(this.card, this);
		
		// sync only cards without details that have an id and a note
		
		if (this.card.hasDetails() || JunoUtil.isEmpty(this.card.getServerId()) || JunoUtil.isEmpty(this.card.getNote()))
		{ 
	        finish();
		}
		else {
            this.syncCard();
        }
	}
	
	// edit Mode helper methods

	private void populateFields()
	{
		// Without a vendor logo, the app's small icon is shown; otherwise the logo is shown with
		// rounded corners.
		if (this.logoBitmap == null)
			this.logoImage.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_small));
		else
		{
			Bitmap shrunkImage = BitmapUtils.roundCorners(this.logoBitmap, 10);
            this.logoImage.setImageBitmap(shrunkImage);
        }

		if (this.nameIsEditable)
		{
			// While the name is editable, the header shows the unknown-name text and any saved
			// name goes into the input field.
			this.cardNameText.setText(unknownName);
			this.nameButton.setVisibility(View.VISIBLE);
            if (JunoUtil.isEmpty(this.savedName))
            {
            }
            else
            {
                this.nameField.setText(this.savedName);
            }
        }
        else
        {
            this.nameButton.setVisibility(View.GONE);
            if (JunoUtil.isEmpty(this.savedName))
            {
            }
            else
            {
                // A fixed name is shown only in the header, since the name row is hidden.
                JunoUtil.setFittedText (this.cardNameText, this.savedName, 20, 360);
            }
            // With the name row hidden, the number row is on top and takes the top-rounded
            // background.
            this.numberButton.setBackgroundResource(R.drawable.list_topround_default_bg);
        }

        // Stored number and PIN are shown formatted; save() strips them again with cleanNumber.
        this.numberField.setText(JunoUtil.formatNumber(this.savedNumber));
        this.pinField.setText(JunoUtil.formatNumber(this.savedPin));
        this.noteField.setText(this.savedNote);
        this.balanceField.setText(this.savedBalance);
        if (this.savedECard == true)
        {
            this.ecardCheckBox.setChecked(true);
        }
        else {
            this.ecardCheckBox.setChecked(false);
        }
    }

	/**
	 * Shows a progress dialog before the note update. onGiftsLoaded hides it and closes the
	 * activity.
	 */
	private void syncCard()
	{
		JunoUtil.showProgress(EditCard.this, null, "Loading");
		new ApiClient(this).updateNote(this.card.getServerId(), this.card.getNote());
	}

	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> response)
	{
		JunoUtil.hideProgress();
		finish();
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Handles only the scan started by startCapture. Result 4003 reports no camera, 4004
		// reports a decoding failure, and 4002 carries the decoded text; other codes are ignored.
		if (requestCode == 1000)
		{
			if (resultCode == 4003)
			{
				JunoUtil.showAlert(this, "No Camera", "Please check camera in the device.");
			}
			else if (resultCode == 4004)
			{
				JunoUtil.showAlert(this, "Decoding Failure", "Please scan the barcode again.");
			}
			else if (resultCode == 4002)
			{
                // With result 4002, the intent is expected to carry extras holding
                // "qrDecodeResStr"; an empty result leaves the number field unchanged.
                final String decodeString = data.getExtras().getString("qrDecodeResStr");
                JunoUtil.logDebug("Barcode decode result: " + decodeString);
                if (!JunoUtil.isEmpty (decodeString))
                {
                    this.setFormattedNumber(decodeString);
                }
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the logo bitmap loaded in onCreate and clears the reference so it cannot be
		// reused.
		if (this.logoBitmap != null)
		{
			this.logoBitmap.recycle();
		}
        this.logoBitmap = null;
	}
	
	/**
	 * Hides the soft keyboard attached to the window of the given view.
	 */
	public void hideKeyboard(View v)
	{
		this.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
}
