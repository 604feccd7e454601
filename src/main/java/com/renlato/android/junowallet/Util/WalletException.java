/*
 * Checked exception with an optional message and no other state.
 */
package com.renlato.android.junowallet.Util;

public class WalletException extends Exception {
	
	public WalletException()
	{
		super();
	}
	
	public WalletException(String msg)
	{
		super(msg);
	}

}
