/*
 * Reports how a transaction over FriendItems ended, through separate onFailure and onComplete
 * methods that each carry a ResultCode and the raw response.
 */
package com.renlato.android.junowallet.net.callbacks;

import com.renlato.android.junowallet.friend.FriendItem;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.util.List;

public interface TransactionCallback {
    void onFailure(ResultCode resultCode, List<FriendItem> friendItems, String responseString);

    void onComplete(ResultCode resultCode, List<FriendItem> friendItems, String responseString);
}
