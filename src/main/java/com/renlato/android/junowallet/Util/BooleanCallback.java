/*
 * Receives one boolean result from an operation through its single onResult method.
 */
package com.renlato.android.junowallet.Util;

public interface BooleanCallback {
	public void onResult(boolean isTrue);
}
