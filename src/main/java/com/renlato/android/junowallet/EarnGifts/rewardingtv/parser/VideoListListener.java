/*
 * Callback for loading videos: one success path with the RewardVideo list and a result code, and
 * two error paths that carry the RewardOffer involved and an error message.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.parser;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardOffer;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardVideo;
import com.renlato.android.junowallet.net.Types;

import java.util.List;

public interface VideoListListener {
    void onVideosLoaded(List<RewardVideo> videoList, Types.ResultCode code);
    void onVideoError(Types.ResultCode code, RewardOffer rewards, String error);
    void onVideoFetchError(Types.ResultCode code, RewardOffer rewards, String error);
}
