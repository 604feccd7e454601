/*
 * Payment choice dialog for one product, showing title, amount due, product image and radio
 * buttons to pay with JC or bitcoin. The constructor only stores values. onCreate inflates the
 * layout, fills the texts and decides which options are visible, checked and enabled. Image
 * loading is deferred until the dialog is shown. The buy button dismisses the dialog and passes 0
 * or 1 to the ChoiceListener; the close icon only dismisses.
 */
package com.renlato.android.junowallet.goShop;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;

public class PaymentDialog extends Dialog {

	private TextView amountLabel;
	private TextView titleView;
	private TextView amountValue;
	private TextView paymentModeView;
	private RadioButton bitcoinRadio;
	private RadioButton junoRadio;
	/**
	 * Package-visible so PayButtonClickListener can read which radio button is checked.
	 */
	RadioGroup paymentGroup;
	private Button buyButton;
	private ImageView closeButton;
	/**
	 * Package-visible so DialogShowListener can use it as the target of the image load.
	 */
	ImageView productImage;

	private String amountText;
	/**
	 * Any non-blank value puts the JC option into the not-enough state in onCreate, while a blank
	 * value keeps JC enabled and checked.
	 */
	private String jcBalance;
	private String titleText;
	private boolean bitcoinEnabled = false;
	/**
	 * PayButtonClickListener calls this without a null check, so setChoiceListener must be called
	 * before the buy button can be pressed.
	 */
	ChoiceListener choiceListener;
	String imageUrl;
	/**
	 * Kept for resource and localized string lookups in onCreate and in the show listener.
	 */
	Context context;

	ImageLoader imageLoader;

	public PaymentDialog(Context context, int themeId, String titleText,
			String amountText,String balance, String imageUrl, boolean showBitCoin, ImageLoader imageLoader) {

		super(context, themeId);
		this.context = context;
		this.amountText = amountText;
		this.jcBalance = balance;
		this.titleText = titleText;
		this.imageUrl=imageUrl;
		this.imageLoader = imageLoader;
		this.bitcoinEnabled = showBitCoin;
	}

	public void setChoiceListener(ChoiceListener choiceListener) {
		this.choiceListener = choiceListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_dialog);
		titleView = (TextView)findViewById(R.id.titleTxtView);
		amountLabel = (TextView)findViewById(R.id.amountLabelTextView);
		titleView.setSelected(true);
		amountValue = (TextView)findViewById(R.id.amountValueTextView);
		paymentModeView = (TextView)findViewById(R.id.paymentModeTextView);
		paymentGroup=(RadioGroup)findViewById(R.id.radioPay);
		bitcoinRadio=(RadioButton)findViewById(R.id.radioBitcoins);
		junoRadio=(RadioButton)findViewById(R.id.radioJuno);
		
		// The radio buttons take their left padding from one dimension on API 17 and later and
		// from another on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    bitcoinRadio.setPadding(context.getResources().getDimensionPixelSize(
		    		R.dimen.radio_btn_padding_kitkat), 0, 0, 0);
		    junoRadio.setPadding(context.getResources().getDimensionPixelSize(
		    		R.dimen.radio_btn_padding_kitkat), 0, 0, 0);
		} else {
			bitcoinRadio.setPadding(context.getResources().getDimensionPixelSize(
					R.dimen.radio_btn_padding_jb),0,0,0);
			junoRadio.setPadding(context.getResources().getDimensionPixelSize(
					R.dimen.radio_btn_padding_jb),0,0,0);
		}
		productImage = (ImageView)findViewById(R.id.imageview);
		closeButton = (ImageView)findViewById(R.id.crossImgView);
		amountLabel.setText(Localizer.getString("amount_due", context) + ": ");
		paymentModeView.setText(Localizer.getString("select_payment", context));
		// Because amountText is a String, String.valueOf turns a null value into the text "null"
		// rather than throwing.
		amountValue.setText(String.valueOf(amountText));
		titleView.setText(titleText);
		if(bitcoinEnabled) {
			bitcoinRadio.setVisibility(View.VISIBLE);
		} else {
			bitcoinRadio.setVisibility(View.GONE);
		}

		// In the not-enough case this label gains an HTML second line.
		String label = Localizer.getString("pay_with_JC", context);
		// disable the JC radio button when there's not enough JC
		if (!JunoUtil.isBlank(jcBalance)) {
			// The JC amount shown comes from the stored user credits, not from jcBalance. It
			// replaces the escaped $KEY_JC$ placeholder in a small grey line below the label, and
			// then JC is disabled and bitcoin preselected.
			junoRadio.setTextColor(context.getResources().getColor(R.color.dark_gray_2));
			String num = JunoUtil.formatCentsWithSymbol((double)AppPreferences.getUserJunoCredits(0));
			label = label + "<br /><small><font color=\"#828282\">" + Localizer.getString("not_enough_JC2", context) + "</font></small>";
			label = JunoUtil.replaceWithEscapedDollars(label, "\\$KEY_JC\\$", num);
			junoRadio.setEnabled(false);
			bitcoinRadio.setChecked(true);
		} else {
			junoRadio.setEnabled(true);
			junoRadio.setChecked(true);
		}
		buyButton=(Button)findViewById(R.id.buyBtn);
		// Buy stays enabled if bitcoin is offered or JC is usable. Only when bitcoin is hidden and
		// JC is disabled is there nothing to pay with, so buy is disabled.
		if (bitcoinEnabled || JunoUtil.isBlank(jcBalance)) {
			buyButton.setEnabled(true);
		} else {
			buyButton.setEnabled(false);
		}
		buyButton.setOnClickListener(new PayButtonClickListener(PaymentDialog.this));
		// Html.fromHtml is needed because the not-enough label carries a line break and small
		// coloured text.
		junoRadio.setText(Html.fromHtml(label));
		bitcoinRadio.setText(Localizer.getString("pay_with_bitcoin", context));
		// Registered here so the image load starts only when the dialog becomes visible.
		this.setOnShowListener(new DialogShowListener(PaymentDialog.this));
		closeButton.setOnClickListener(new DismissClickListener(PaymentDialog.this));
	}
}
