/*
 * Handles the reply to the me request: it reads the user's fields, stores them as the logged-in
 * profile, and may push demographics through ApiClient. It then tells the controller's listener
 * that the attempt finished.
 */
package com.renlato.android.junowallet.SNS;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;

class FacebookMeCallback implements Request.GraphUserCallback {

    private final Session session; // source of the access token and its expiration date

    FacebookMeCallback(final Session session) {

        this.session = session;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {

        // All three must be present. Otherwise nothing is stored, but the listener is still told
        // success below.
        if (user != null && response != null && response.getRequest().getSession() != null) {

            Log.v("juno", "FB me Response: " + response.toString());

            String uid       = user.getId();
            String firstname = user.getFirstName();
            String lastname  = user.getLastName();
            String appId     = user.getName();
            // State and country are not read from the reply; they are stored as empty strings.
            String state     = "";
            String country   = "";
            String birthday  = user.getBirthday();

            // Missing optional fields become empty strings rather than null before they are
            // stored.
            String gender    = user.getProperty("gender") != null? user.getProperty("gender").toString(): "";

            String email;
            if (user.getProperty("email") != null) {
                email = user.getProperty("email").toString();
            } else {
                email = "";
                Log.v("juno", "FB email read error!");
            }

            String link = user.getProperty("link") != null ? user.getProperty("link").toString() : "";

            String accessToken = session.getAccessToken();
            String expire      = session.getExpirationDate().toString();

            // A blank id stores nothing, so preferences keep the previous profile.
            if (!JunoUtil.isBlank(uid)) {
                FacebookController.setProfile(true, accessToken, expire, appId, firstname, lastname, uid, state, country, gender, birthday, email, link);

                // Demographics are sent only when the stored user identifier differs from the -1
                // default and the access key is non-null and non-empty.
                if ((AppPreferences.getUserIdentifier("-1").compareTo("-1") != 0) && (AppPreferences.getAiJwAccessKey(null) != null) && ("".compareTo(AppPreferences.getAiJwAccessKey(null)) != 0)) {
                    FacebookController.updateDemographics();
                }
            }
        }

        // Runs for every reply, including the skipped cases above, so the listener gets true
        // either way.
        FacebookController.notifySuccess();
    }
}
