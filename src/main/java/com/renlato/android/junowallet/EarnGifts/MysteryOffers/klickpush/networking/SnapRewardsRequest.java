/*
 * Builds a klickpush.php query for one ProviderType, loads it through DataLoader and turns the
 * reply into a ResultCode with its payload. send records the type in a field that onMessage reads
 * later to choose the parser and where the result goes, so the type used for a reply is whatever
 * the last send stored. Delete replies are dropped, a successful list sync sets the synced
 * preference and broadcasts a list refresh, and user-id and track replies go to the context, which
 * must implement ResultCallback.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.networking;

import android.content.Context;
import android.content.Intent;

import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.SnapRewardsPrefs;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.TrackResponseParser;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.data.TrackDetails;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.net.DataLoader;
import com.renlato.android.junowallet.net.Types.ProviderType;
import com.renlato.android.junowallet.net.Types.ResultCode;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;
import com.renlato.android.junowallet.net.model.DeviceRequest;

import java.util.HashMap;

/**
 * Snap rewards requests to klickpush.php on the server (Method = the ProviderType name, with the Snap rewards
 * "user_id"). Track and user-id replies go to the context as ResultCallback on the UI thread.
 */
public class SnapRewardsRequest implements MessageCallback {

    final Context context;
    /**
     * The type of the last send; onMessage reads it to decide how to handle the reply.
     */
    private ProviderType type;

    public SnapRewardsRequest(Context context) {
        this.context = context;
    }

    /** A featured track for the user: ResultCallback.onSuccess. */
    public void request() {
        send(ProviderType.KLIKPUSH_GET_FEATURED_TRACKS);
    }

    /** With createUser, a new Snap rewards user id: ResultCallback.onFailure (its second use). */
    public void request(boolean createUser) {
        // With false this is the same request as request().
        send(createUser ? ProviderType.KLICKPUSH_CREATEUSER : ProviderType.KLIKPUSH_GET_FEATURED_TRACKS);
    }

    /** Stores the user's tracks in the music wallet, marks it synced and has the wallet's list reload. */
    public void syncTracks() {
        send(ProviderType.KLIKPUSH_GET_FEATURED_TRACKS_LIST);
    }

    void send(ProviderType type, String... pairs) {
        this.type = type;
        DeviceRequest r = new DeviceRequest();
        r.put("Method", type.name());
        // "user_id" is the Snap rewards id from SnapRewardsPrefs and "UserID" the app's own user
        // identifier, default "-1".
        r.put("user_id", String.valueOf(SnapRewardsPrefs.getUserId(context)));
        r.put("UserID", AppPreferences.getUserIdentifier("-1"));
        // Pairs are read as key, value; a trailing key without a value is skipped, e.g.
        // ("track_id", "7") adds one parameter.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            r.put(pairs[i], pairs[i + 1]);
        }
        new DataLoader(context, this).load(Constants.getBaseUrl() + "klickpush.php?" + r.buildQuery(), true);
    }

    @Override
    public void onMessage(String response) {
        // A delete reply is not parsed and reaches no callback.
        if (type == ProviderType.KLICKPUSH_DELETE_TRACK) {
            return;
        }
        TrackResponseParser parser = new TrackResponseParser(response, context);
        // The parser is built even for a null response, but only used when there is one; null
        // leaves an empty map.
        HashMap<String, Object> r = response == null ? new HashMap<String, Object>()
                : type == ProviderType.KLICKPUSH_CREATEUSER ? parser.parseUserId()
                : type == ProviderType.KLIKPUSH_GET_FEATURED_TRACKS_LIST ? parser.saveTracks() : parser.parseTrack();
        // Checked in order: null response gives NETWORK_ERROR, no "status" key PARSER_FAILURE, the
        // string "1" RESPONSE_SUCCESS, anything else RESPONSE_FAILURE, e.g. status "0".
        ResultCode code = response == null ? ResultCode.NETWORK_ERROR : !r.containsKey("status") ? ResultCode.PARSER_FAILURE
                : "1".equals(r.get("status")) ? ResultCode.RESPONSE_SUCCESS : ResultCode.RESPONSE_FAILURE;
        String message = (String) r.get("message");
        if (type == ProviderType.KLIKPUSH_GET_FEATURED_TRACKS_LIST) {
            // A failed sync neither sets the flag nor broadcasts.
            if (code == ResultCode.RESPONSE_SUCCESS) {
                SnapRewardsPrefs.setMusicWalletSynced(context, true);
                // setPackage keeps the broadcast inside this app; TrackProfileActivity's progress
                // receiver listens for this action too.
                context.sendBroadcast(new Intent("com.renlato.android.junowallet.TrackCompleteEvent")
                        .putExtra("list_refresh", true).setPackage(context.getPackageName()));
            }
        } else if (type == ProviderType.KLICKPUSH_CREATEUSER) {
            ((ResultCallback) context).onFailure(code, r.containsKey("klickPush_Id") ? (Integer) r.get("klickPush_Id") : -1, message);
        } else {
            ((ResultCallback) context).onSuccess(code, (TrackDetails) r.get("tracks"), message);
        }
    }
}
