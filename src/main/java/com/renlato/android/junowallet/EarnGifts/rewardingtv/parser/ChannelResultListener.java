/*
 * Callback that receives a list of RewardItem channels along with the result code of the request.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.parser;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardItem;
import com.renlato.android.junowallet.net.Types;

import java.util.List;

public interface ChannelResultListener {
    void onChannelResult(List<RewardItem> channels, Types.ResultCode code);
}
