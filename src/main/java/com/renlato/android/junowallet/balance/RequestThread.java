/*
 * Fetches a card's balance off the main thread and posts the reply through WebLoader.handler to
 * BalanceChecker. The URL-encoded card number and PIN are filled into the card's URL and body
 * templates. A flagged card instead gets a GET to the balance service. WebLoader's static flags,
 * set in load(), choose the request method.
 */
package com.renlato.android.junowallet.balance;

import android.net.Uri;

import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;

class RequestThread extends Thread {
	
    /**
     * Stays null after an exception or a non-200 reply, and is passed on unchanged.
     */
    String result = null;
    @Override
    public void run() {
        try {
            String url = WebLoader.account.getDetail().getUrl();
            String body = WebLoader.account.getDetail().getReqFormat();
            String card = Uri.encode(WebLoader.account.getDisplayNumber());
            String pin = Uri.encode(WebLoader.account.getPin());
            String replacedUrl = url.replaceAll("CARDNUMBER_HERE",
                    card).replaceAll("PINNUMBER_HERE", pin);
            String replacedBody = body.replaceAll("CARDNUMBER_HERE",
                    card).replaceAll("PINNUMBER_HERE", pin);
            if (WebLoader.vendorMode) {
                replacedUrl = Constants.getBalanceServiceUrl() + "?" +
                        "vendor=" + Uri.encode(WebLoader.account.getName()) + "&" +
                        "card=" + card + "&" +
                        "pin=" + pin + "&" +
                        "country=" + JunoUtil.getCountryCodeOrDefault();
                result = WebLoader.httpRequest(replacedUrl, null);
            } else {
                if (WebLoader.crateBarrel) {
                    result = WebLoader.urlConnectionRequest(replacedUrl, replacedBody);
                } else {
                    result = WebLoader.httpRequest(replacedUrl, replacedBody);
                }
            }
        } catch (Exception e) {
            // Failures still fall through to the post below, with the exception message stored as
            // the last balance.
            BalanceChecker.offline = true;
            BalanceChecker.lastBalance = e.getMessage();
        }

        WebLoader.handler.post(new ResultRunnable(this));
    }
}
