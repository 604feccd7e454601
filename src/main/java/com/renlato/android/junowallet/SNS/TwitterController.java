/*
 * Posts statuses and fetches the friends list through Twitter's REST API for the user whose access
 * token is stored in AppPreferences. Each public call builds an HTTP request on getApiBase and
 * passes it to send. send signs the request with the app's consumer key and the stored token, then
 * runs it on a new thread. isTwitterLoggedIn and logout only read or clear the tw_* preference
 * values, so login must have stored a token before any send is useful.
 */
package com.renlato.android.junowallet.SNS;

import android.content.Context;
import android.os.Bundle;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.JunoUtil.UpdateListener;
import com.renlato.android.junowallet.product.Product;

import java.util.ArrayList;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Twitter calls for the logged-in user, signed with the access token stored by AccessTokenThread.
 * Each call runs on its own thread and reports to the listener from there.
 */
public class TwitterController {

    /**
     * Source of the API base preferences and of the consumer key and secret string resources.
     */
    private final Context context;

    public TwitterController( Context context ) {
        this.context = context;
    }

    /** The API base: a stored "twitter_api_base" overrides the string resource (as AppPreferences.getServerBaseUrl). */
    public static String getApiBase( Context context ) {
        // Opens the preferences file by name instead of going through AppPreferences, so it works
        // before AppPreferences.setContext. The base must end with a slash, since paths such as
        // "1.1/statuses/update.json" are appended to it directly.
        return context.getSharedPreferences( "junowallet_prefs", Context.MODE_PRIVATE )
                .getString( "twitter_api_base", context.getString( R.string.twitter_api_base ) );
    }

    public boolean isTwitterLoggedIn() {
        return AppPreferences.getTwLogin( false );
    }

    public void logout() {
        // Clears the flag and all three credentials, so a later send signs with empty token
        // values.
        AppPreferences.setTwLogin( false );
        AppPreferences.setTwLoginName( "" );
        AppPreferences.setTwAccessToken( "" );
        AppPreferences.setTwAccessSecret( "" );
    }

    public void shareProduct( Product product ) {
        // No listener is passed, so the outcome of the post is never reported.
        sendStatusWithListener( null, product.getShareBody() );
    }

    public void sendStatusWithListener( UpdateListener listener, String status, String screenName ) {
        // Puts the mention first: screen name "bob" and status "hi" give "@bob hi".
        sendStatusWithListener( listener, "@" + screenName + " " + status );
    }

    public void sendStatusWithListener( UpdateListener listener, String status ) {
        HttpPost post = new HttpPost( getApiBase( context ) + "1.1/statuses/update.json" );
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add( new BasicNameValuePair( "status", status ) );
        try {
            post.setEntity( new UrlEncodedFormEntity( params, "UTF-8" ) );
        } catch ( Exception e ) {
            // If encoding fails, the error is logged and the post is still sent, without a body.
            JunoUtil.logDebugNoOp( "TwitterController: " + e );
        }
        send( post, listener, false );
    }

    public void fetchFriends( UpdateListener listener ) {
        send( new HttpGet( getApiBase( context ) + "1.1/friends/list.json" ), listener, true );
    }

    /** Signs and executes the request on a worker thread; friends lists come back as "data". */
    private void send( final HttpUriRequest request, final UpdateListener listener, final boolean friends ) {
        final CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(
                context.getString( R.string.twitter_consumer_key ), context.getString( R.string.twitter_consumer_secret ) );
        // The token is read here on the caller's thread when the call is made, not later when the
        // worker thread runs.
        consumer.setTokenWithSecret( AppPreferences.getTwAccessToken( "" ), AppPreferences.getTwAccessSecret( "" ) );
        new Thread() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                boolean ok = false;
                try {
                    consumer.sign( request );
                    HttpResponse response = new DefaultHttpClient().execute( request );
                    int code = response.getStatusLine().getStatusCode();
                    String body = EntityUtils.toString( response.getEntity(), "UTF-8" );
                    // The status code is stored whatever its value. A listener can tell an HTTP
                    // error (key present, ok false) from a failure before any response (key
                    // absent).
                    result.putInt( "response", code );
                    ok = code == 200;
                    if ( ok && friends ) {
                        // For friends, "data" holds the "users" array as JSON text. A body that
                        // doesn't parse lands in the catch, which turns ok false even though
                        // "response" is already 200.
                        result.putString( "data", new JSONObject( body ).getJSONArray( "users" ).toString() );
                    }
                } catch ( Exception e ) {
                    JunoUtil.logDebugNoOp( "TwitterController: " + e );
                    ok = false;
                }
                if ( listener != null ) {
                    // Called on the worker thread, so a listener that touches views must move to
                    // the UI thread itself.
                    listener.onUpdate( ok, result );
                }
            }
        }.start();
    }
}
