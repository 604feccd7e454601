package com.renlato.android.junowallet.balance;

import android.net.Uri;

import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;

class RequestThread extends Thread {
	
    String result = null;
    @Override
    public void run() {
        try {
            String url = WebLoader.account.getDetail().getUrl();
            String body = WebLoader.account.getDetail().getReqFormat();
            String replacedUrl = url.replaceAll("CARDNUMBER_HERE",
                    Uri.encode(WebLoader.account.getDisplayNumber())).replaceAll("PINNUMBER_HERE", Uri.encode(WebLoader.account.getPin()));
            String replacedBody = body.replaceAll("CARDNUMBER_HERE",
                    Uri.encode(WebLoader.account.getDisplayNumber())).replaceAll("PINNUMBER_HERE", Uri.encode(WebLoader.account.getPin()));
            if (WebLoader.vendorMode) {
                replacedUrl = Constants.getBalanceServiceUrl() + "?" +
                        "vendor=" + Uri.encode(WebLoader.account.getName()) + "&" +
                        "card=" + Uri.encode(WebLoader.account.getDisplayNumber()) + "&" +
                        "pin=" + Uri.encode(WebLoader.account.getPin()) + "&" +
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
            BalanceChecker.offline = true;
            BalanceChecker.lastBalance = e.getMessage();
        }

        WebLoader.handler.post(new ResultRunnable(this));
    }
}
