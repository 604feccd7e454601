/*
 * Maps a payment choice onto an action on the card: 0 shows the buy confirmation dialog, and any
 * other value creates an invoice.
 */
package com.renlato.android.junowallet.goShop;

class CardChoiceListener implements ChoiceListener {

	final BuyOneCard card;
	
	CardChoiceListener(BuyOneCard card) {
		this.card = card;
	}
	
	@Override
	public void onChoice(int choice)
	{
		if (choice == 0)
			card.showBuyConfirmDialog();
		else
			card.createBitpayInvoice();
	}
}
