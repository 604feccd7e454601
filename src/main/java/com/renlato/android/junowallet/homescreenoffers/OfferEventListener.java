/*
 * Declares no methods, so implementing it adds no behavior.
 */
package com.renlato.android.junowallet.homescreenoffers;

public interface OfferEventListener {
}
