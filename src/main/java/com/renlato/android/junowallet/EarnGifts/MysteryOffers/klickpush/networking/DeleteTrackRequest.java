package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.networking;

import android.content.Context;

import com.renlato.android.junowallet.net.Types.ProviderType;

/**
 * Removes a track from the user's Snap rewards tracks on the server; the reply is not read.
 */
public class DeleteTrackRequest extends SnapRewardsRequest {

    public DeleteTrackRequest(Context context) {
        super(context);
    }

    public void deleteTrack(int trackId, boolean progress) {
        send(ProviderType.KLICKPUSH_DELETE_TRACK, "track_id", String.valueOf(trackId));
    }
}
