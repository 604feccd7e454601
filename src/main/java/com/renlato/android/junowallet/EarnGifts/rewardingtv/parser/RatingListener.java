/*
 * Two failure callbacks, each given a result code, a status and error text; the second also
 * receives a Pair.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.parser;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.Pair;
import com.renlato.android.junowallet.net.Types;

public interface RatingListener {
    void onFailure(Types.ResultCode code, int status, String error);
    void onRatingFailure(Types.ResultCode code, Pair pair, int status, String error);
}
