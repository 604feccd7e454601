/*
 * Builds a promotion URL from CallDetails on a background thread and hands it to promoFetcher.
 */
package com.renlato.android.junowallet.EarnGifts;

import com.renlato.android.junowallet.Util.AppPreferences;

class ShareUrlThread extends Thread
{
    final CallDetails details;
    ShareUrlThread(CallDetails callDetails)
    {
        super();
        details = callDetails;
    }

    public void run()
    {
        // String.valueOf turns a null pageUrl into the text "null".
        String psnPromoUrl = String.valueOf(details.pageUrl);
        // The value "-1" is passed to getUserIdentifier as its fallback.
        String userID = AppPreferences.getUserIdentifier("-1");
        // For example, pageUrl "p?x=1" with user 7 and an empty reward gives
        // "p?x=1&userID=7&pubAppName=JW&nonIncent=true".
        psnPromoUrl += "&userID=" + userID;
        psnPromoUrl += "&pubAppName=JW";
        // if this is a non-incentivized promotion, pass nonIncent=true
        if (details.rewardEmpty)
        {
            psnPromoUrl += "&nonIncent=true";
        }
        details.promoFetcher.load(psnPromoUrl, true);
    }
}
