/*
 * Downloads a set of vendor-card URLs one at a time and stores each card that comes back. load
 * copies the set into a list and calls next, which hands one URL to a DownloadQueue. The queue
 * answers through onReceive, which stores the card and calls next again, so only one request is in
 * flight at a time. Once the list is used up, finishLoading tells the hosting Main activity, if
 * the context was one.
 */
package com.renlato.android.junowallet.net;

import android.content.Context;

import com.renlato.android.junowallet.Main;
import com.renlato.android.junowallet.card.VendorCard;
import com.renlato.android.junowallet.card.VendorCardManager;
import com.renlato.android.junowallet.net.callbacks.WalletInfoCallback;

import java.util.ArrayList;
import java.util.Set;

public class BatchLoader implements WalletInfoCallback {

    private DownloadQueue downloadQueue;
    private Context context;
    private Main main;
    private ArrayList<String> pending;
    private int index;

    public BatchLoader(Context context) {
        this.context = context;
        // main stays null when the context is not a Main, and finishLoading then does nothing.
        main = context instanceof Main ? (Main) context : null;
        downloadQueue = new DownloadQueue(context, this);
        index = 0;
    }

    private void prepare(Set<String> urls) {

        index = 0;
        pending = new ArrayList<String>();
        if(urls != null) {
            for (String url : urls) {
                pending.add(url);
            }
        }
    }

    private void next() {
        // An empty or null set reaches this check on the first call, so finishLoading runs without
        // any request being made.
        if (index >= pending.size()) {
            finishLoading();
            return;
        }
        String url = pending.get(index);
        index++;

        // false keeps the queue from showing a progress dialog for each URL in the batch.
        downloadQueue.fetchUrl(url, false, this.context);
    }

    public void load(Set<String> urls) {

        prepare(urls);
        next();
    }

    // --- Callbacks

    // Implements Callback
    @Override
    public void onReceive(VendorCard item) {
        // A null card means the request failed; nothing is stored, but the batch still moves on to
        // the next URL.
        if (item != null){
            VendorCardManager.putCard(item, context);
        }
        next();
    }

    public void finishLoading() {
        if (main != null) main.finishLoading();
    }
}
