/*
 * Exchanges an OAuth 1.0a verifier for an access token on its own thread, saves the token and
 * secret in preferences, then asks the owning controller for the account's screen name. A non-null
 * name marks the login complete in preferences and triggers the controller's success display. A
 * null name or any exception shows a failure result with a connectivity hint instead.
 * retrieveAccessToken writes the new token into the consumer, which is read right after, so both
 * steps must share the same consumer.
 */
package com.renlato.android.junowallet.SNS;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

class AccessTokenThread extends Thread {

    final TwitterOAuthController.OAuthWebViewClient owner;

    private final OAuthProvider mProvider;
    private final OAuthConsumer mConsumer;
    private final String verifier;

    AccessTokenThread(final TwitterOAuthController.OAuthWebViewClient owner,
                             final OAuthProvider provider,
                             final OAuthConsumer consumer,
                             final String verifier) {

        this.owner = owner;
        mProvider  = provider;
        mConsumer  = consumer;
        this.verifier = verifier;
    }

    @Override
    public void run() {

        try {
            // Selects the 1.0a flow, so the verifier is sent with the access-token request.
            mProvider.setOAuth10a(true);
            mProvider.retrieveAccessToken(mConsumer, verifier);

            // getToken and getTokenSecret now return the access pair that the previous call wrote
            // into the consumer, not the request token.
            AppPreferences.setTwAccessToken(mConsumer.getToken());

            AppPreferences.setTwAccessSecret(mConsumer.getTokenSecret());
            JunoUtil.logDebugNoOp("accessToken retrieved");

            //get the user id and set values in preferences
            String userid = owner.controller.fetchScreenName(mConsumer);
            // The token and secret are already saved at this point, so a null name leaves them
            // stored while the login flag stays unset.
            if (userid != null) {
                AppPreferences.setTwLogin(true);
                AppPreferences.setTwLoginName(userid);
                JunoUtil.logDebugNoOp("Twitter login succuess");
                owner.controller.showSuccess();
            } else {
                JunoUtil.logError("Cannot get the userid.", owner.controller.tag);
                owner.controller.showResult(Localizer.getString("failed",owner.controller), Localizer.getString("check_internet", owner.controller));
            }
        } catch (Exception e) {
            // Every failure, including a network error during the token exchange, gets the same
            // generic failure message as the null-name case.
            JunoUtil.logError(e.getMessage() + " >> " + e.getCause(), owner.controller.tag);
            e.printStackTrace();
            owner.controller.showResult(Localizer.getString("failed",owner.controller), Localizer.getString("check_internet", owner.controller));
        }
    }
}
