package com.renlato.android.junowallet.EarnGifts.rewardingtv.data;

import com.renlato.android.junowallet.Util.JunoUtil;

/**
 * Page tokens of one channel's video list. getName is the channel id and getId the next page
 * token, the two values a launch for the following page needs.
 */
public class RewardOffer {

    private String nextPageToken, prevPageToken, channelId;

    public RewardOffer(String nextPageToken, String prevPageToken, String channelId) {
        this.nextPageToken = nextPageToken;
        this.prevPageToken = prevPageToken;
        this.channelId = channelId;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public String getPrevPageToken() {
        return prevPageToken;
    }

    public boolean isLastPage() {
        return JunoUtil.isBlank(nextPageToken);
    }

    public String getName() {
        return channelId;
    }

    public String getId() {
        return nextPageToken;
    }
}
