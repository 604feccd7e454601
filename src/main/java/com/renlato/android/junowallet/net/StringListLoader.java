/*
 * Downloads an ampersand-separated list of strings from the base URL and caches it in a static
 * list that all instances share. load sends a silent request through DataLoader. onMessage parses
 * the reply, sets loaded when the cache is non-empty, and then calls onLoaded, which subclasses
 * can override. getEntries returns the cache, which is null until the first parse.
 */
package com.renlato.android.junowallet.net;

import android.content.Context;

import com.b.a.d;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.net.model.WalletAccount;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;

import java.util.ArrayList;

public class StringListLoader implements MessageCallback {
    /**
     * Only ever set to true, once a parse has produced a non-empty cache.
     */
    private static boolean loaded = false;
    private Context context;
    private static ArrayList<String> cachedEntries;

    public static ArrayList<String> getEntries() {
        return cachedEntries;
    }

    public StringListLoader(Context context) {
        this.context = context;
    }

    public void load() {

        WalletAccount wa = new WalletAccount();

        String url = String.format("%s?%s", Constants.getBaseUrl(), wa.buildQuery());
        DataLoader loader = new DataLoader(context, this);
        // Silent mode: a failed request shows no alert, onMessage gets null, and onLoaded still
        // runs.
        loader.load(url, true);
    }

    @Override
    public void onMessage(String response) {
        if (response != null) {
            parseEntries(response);
            // DEFAULT_ENTRY is always added first, so any non-null reply sets loaded. For example,
            // "" splits into [""], the blank entry is skipped, and the cache becomes
            // [DEFAULT_ENTRY] of size 1.
            if (cachedEntries != null && cachedEntries.size() > 0) {
                loaded = true;
            }
        }

        onLoaded();
    }

    // Called after a response was handled; does nothing by default.
    public void onLoaded() {
    }

    public boolean parseEntries(String response) {
        boolean success = false;
        // The cache is replaced even when response is null, which leaves an empty list rather than
        // the previous entries.
        cachedEntries = new ArrayList<String>();
        if (response != null) {
            cachedEntries.add(Constants.DEFAULT_ENTRY);
            String[] entries = response.split("&");

            int i = 0;
            for (i = 0; i < entries.length; i++) {
                try {
                    // Entries are URL-decoded one by one; a NullPointerException skips only that
                    // entry, and blank results are left out.
                    String entry = JunoUtil.decodeUrlComponent(entries[i]);
                    if (!JunoUtil.isBlank(entry)) {
                        cachedEntries.add(entry);
                    }
                } catch (java.lang.NullPointerException e) {
                    d.a(e);
                }
            }
            success = true;
        }

        return success;
    }

}
