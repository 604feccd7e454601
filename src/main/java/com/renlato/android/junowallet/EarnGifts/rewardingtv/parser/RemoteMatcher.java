package com.renlato.android.junowallet.EarnGifts.rewardingtv.parser;

import android.content.Context;
import android.net.Uri;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsModel;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.utils.Source;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.net.DataLoader;
import com.renlato.android.junowallet.net.Types;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;

/**
 * Asks the TV rewards server (setting tv_rewards_url, or the preference of that name) for the reward of a TV match and hands it to
 * the listener. When no valid reward comes back, the listener gets the local reward instead.
 */
public class RemoteMatcher implements MessageCallback {
    private Context context;
    private RewardsListener listener;

    public RemoteMatcher(Context context, RewardsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * forceReward asks for a reward even when the user has had every one the server holds.
     */
    public void match(boolean forceReward) {
        String url = RewardLauncher.setting(context, R.string.tv_rewards_url, "tv_rewards_url") + "?uid="
                + Uri.encode(AppPreferences.getUserIdentifier("-1")) + "&force=" + (forceReward ? 1 : 0);
        new DataLoader(context, this).load(url, true);
    }

    @Override
    public void onMessage(String response) {
        RewardsModel model = response == null ? null : new RewardsXmlParser().parseRewards(response, Source.Kind.TV);
        if (model == null || model.getOffer() != Types.ResultCode.RESPONSE_SUCCESS) {
            model = new RewardsModel();
            model.setLocal(true);
            model.setSource(Source.Kind.Local.toString());
        } else {
            // The parser marks every reward rewarded; one just matched is not given yet, so the ad shows its amount.
            model.setRewarded(false);
        }
        listener.onRewardsLoaded(model);
    }
}
