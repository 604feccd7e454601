package com.renlato.android.junowallet.net;

import com.b.a.d;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.card.CardStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on its own thread. Parses the "WalletTID" array and queries only the TIDs that still need
 * it; when none remain, posts onAccountUpdated with the owner's request to the owner's handler.
 */
class WalletTidTask extends Thread {

    private final String json;
    final CardRedeemer owner;

    WalletTidTask(CardRedeemer owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray walletTidArray = jsonObject.getJSONArray("WalletTID");
            ArrayList<String> tidList = new ArrayList<String>();
            // Only TIDs that are not stored yet are queried
            for (int i = 0; i < walletTidArray.length(); i++) {
                String tid = walletTidArray.getString(i);
                if (!CardStore.containsPin(tid, CardRedeemer.appContext)) {
                    tidList.add(tid);
                }
            }
            // An empty array, or one whose TIDs are all stored, still reaches onAccountUpdated, so
            // the listener is called even without a query.
            if (tidList.size() > 0) {
                String tidInput = JunoUtil.joinWithComma(tidList);
                this.owner.queryCards(tidInput);
            } else {
                this.owner.handler.post(new Runnable() {
                    public void run() {
                        owner.listener.onAccountUpdated(owner.request);
                    }
                });
            }
        } catch (JSONException e) {
            LogUtil.error(this.owner.tag, "" + e.getMessage());
            e.printStackTrace();
            d.a(e);
        }
    }
}
