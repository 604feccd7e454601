/*
 * Delivers a list of TransactionRecord objects through one onTransactions call.
 */
package com.renlato.android.junowallet.net.callbacks;

import com.renlato.android.junowallet.net.model.TransactionRecord;

import java.util.ArrayList;

public interface TransactionListCallback {
    void onTransactions(ArrayList<TransactionRecord> transactions);
}
