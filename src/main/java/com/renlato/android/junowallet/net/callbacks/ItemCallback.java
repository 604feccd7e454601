/*
 * Reports one FriendItem together with a ResultCode and the raw response string.
 */
package com.renlato.android.junowallet.net.callbacks;

import com.renlato.android.junowallet.friend.FriendItem;
import com.renlato.android.junowallet.net.Types.ResultCode;

public interface ItemCallback {
    void onItem(ResultCode resultCode, FriendItem friendItem, String responseString);
}
