/*
 * Runs one GET for an ApiClient on a background thread, with a 10 s connect timeout and a 60 s
 * read timeout. On status 200 it reads the body into result and, still on this thread, passes it
 * to the ApiClient handler chosen by the client's action string. On any other status, or on any
 * exception, it sets the client's downloadFailed and lastError. Afterwards it posts
 * VenueDownloadFinisher so that finishRequest runs on the client's handler thread.
 */
package com.renlato.android.junowallet.net;

import android.util.Log;

import com.b.a.d;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

class VenueDownloader extends Thread {
    private InputStream inputStream;
    private final String url;
    /**
     * In run a local HttpClient is also named client; this.client always refers to the ApiClient.
     */
    final ApiClient client;
    String result;

    VenueDownloader(ApiClient client, String url) {

        super();
        this.client = client;

        this.url = url;
    }

    public void run() {
        HttpClient client = null;
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 10000 ms, so a connection that is not set up within 10 seconds fails.
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // 60000 ms, the longest wait for data on the socket before the read fails.
            int timeoutSocket = 60000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            client = new DefaultHttpClient(httpParameters);
            HttpGet request = new HttpGet(this.url);
            HttpResponse response = client.execute(request);

            Integer statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200) {
                this.client.downloadFailed = true;
                // The server's error body becomes lastError, so the message is the server's text
                // rather than the status code.
                this.client.lastError = EntityUtils.toString(response.getEntity());
                Log.v("juno","VenueDownloader response fail: "+this.client.lastError);
            } else {
                this.inputStream = response.getEntity().getContent();
                StringBuilder contentBuilder = new StringBuilder();
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.inputStream));
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        } else {
                            // readLine drops \r\n or \n endings and "\n" is appended to every
                            // line, including the last, so a non-empty result always ends with a
                            // newline.
                            contentBuilder.append(line + "\n");
                        }
                    }
                } finally {
                    // The stream is closed even if reading throws, and that exception still
                    // reaches the catches below.
                    this.inputStream.close();
                }
                this.result = contentBuilder.toString();

                // Each action name selects a parser. The action must be non-null: a null action
                // throws at the first equals call, and the general catch reports it as a failed
                // download.
                if (this.client.action.equals("GetLeadersforVenue") || this.client.action.equals("GetFriends") || this.client.action.equals("GetTopUsers")|| this.client.action.equals("GetJCLeaderboard") || this.client.action.equals("SearchUsers")|| this.client.action.equals("GetTopVenues")|| this.client.action.equals("GetMessages") || this.client.action.equals("getUnregistered")) {
                    this.client.handleUserListResponse(this.result);
                } else if (this.client.action.equals("GetUserVenueBalance")) {
                    this.client.handleVenueResponse(this.result);
                } else if (this.client.action.equals("CheckIn") || this.client.action.equals("ViewGiftBehinds")) {
                    this.client.handleBalanceResponse(this.result);
                } else if (this.client.action.equals("UpdateOfferStatus")) {
                    this.client.handleBasicResponse(this.result);
                } else {
                    // Any other action name, including ones not listed above, goes to
                    // handleActionResponse.
                    this.client.handleActionResponse(this.result);
                }
            }
        }catch (MalformedURLException e) {
            d.a(e);
            Log.v("juno","VenueDownloader exception: MalformedURLException: "+e.getMessage());
            this.client.downloadFailed = true;
            this.client.lastError = e.getMessage();
        }catch (IOException e) {
            d.a(e);
            Log.v("juno","VenueDownloader exception: IOException: "+e.getMessage());
            this.client.downloadFailed = true;
            this.client.lastError = e.getMessage();
        }catch (Exception e) {
            d.a(e);
            Log.v("juno","VenueDownloader exception: Exception: "+e.getMessage());
            this.client.downloadFailed = true;
            this.client.lastError = e.getMessage();
        } finally {
            // client is still null if an exception came before the HttpClient was built.
            if (client != null) client.getConnectionManager().shutdown();
        }
        // Posted after both success and caught failures, so finishRequest follows the download in
        // every caught case.
        this.client.handler.post(new VenueDownloadFinisher(this));
    }
}
