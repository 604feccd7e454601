// Stand-in for the DraraTix offer SDK's reward, which can't be had: what the host offers for completing an offer.
package com.draratix.android.sdk;

public class DraraTixReward {

    private final String title;
    private final String rewardId;
    private final double valueInDollars;
    private final int maxQuanity;

    public DraraTixReward(String title, String rewardId, double valueInDollars, int maxQuanity) {
        this.title = title;
        this.rewardId = rewardId;
        this.valueInDollars = valueInDollars;
        this.maxQuanity = maxQuanity;
    }

    public String getTitle() {
        return title;
    }

    public String getRewardId() {
        return rewardId;
    }

    public double getValueInDollars() {
        return valueInDollars;
    }

    public int getMaxQuanity() {
        return maxQuanity;
    }
}
