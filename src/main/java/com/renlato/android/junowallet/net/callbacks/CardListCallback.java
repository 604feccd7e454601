/*
 * Receives a list of Product cards in one onCards call.
 */
package com.renlato.android.junowallet.net.callbacks;

import com.renlato.android.junowallet.product.Product;

import java.util.ArrayList;

public interface CardListCallback {
    void onCards(ArrayList<Product> cards);
}
