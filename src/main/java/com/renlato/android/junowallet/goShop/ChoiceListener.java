/*
 * Callback that receives a payment choice as an integer code.
 */
package com.renlato.android.junowallet.goShop;

public interface ChoiceListener {
	
	public void onChoice(int choice);
}
