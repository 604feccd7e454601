package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.networking;

import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.data.TrackDetails;
import com.renlato.android.junowallet.net.Types.ResultCode;

/**
 * Results of SnapRewardsRequest: a featured track, or the new Snap rewards user id.
 */
public interface ResultCallback {
    void onSuccess(ResultCode code, TrackDetails track, String message);

    void onFailure(ResultCode code, int userId, String message);
}
