/*
 * Performs one blocking HTTP GET with the Apache HttpClient and reports the outcome in an
 * HttpResult instead of throwing. The query string built from the parameters is appended to the
 * URL, non-blank headers are added, and only a 200 status yields a body. Any other status, or any
 * exception, sets success to false and puts a description in error. The client is shut down in the
 * finally block whichever way the call ends.
 */
package com.renlato.android.junowallet.net.http;

import com.renlato.android.junowallet.Util.JunoUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpGetHelper {

    public static HttpResult get(String url, HashMap<String, String> headers, HashMap<String, String> parameters) {
        HttpResult result = new HttpResult();
        HttpClient client = null;
        try {
            // The parameters become the query string; if it is blank, the URL is used unchanged.
            String queryString = JunoUtil.buildQueryString(parameters);
            if (!JunoUtil.isBlank(queryString)) {
                url += "?" + queryString;
            }
            JunoUtil.logDebugNoOp("Request(get): " + url);
            HttpGet request = new HttpGet(url);
            if (headers != null) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    // Headers with a blank key or a blank value are skipped.
                    if (!JunoUtil.isBlank(key) && !JunoUtil.isBlank(value)) {
                        request.addHeader(key, value);
                    }
                }
            }
            client = new DefaultHttpClient();
            HttpResponse response = client.execute(request);
            // Only status 200 counts as success; a 200 with no readable bytes leaves success true
            // but body null.
            if (response.getStatusLine().getStatusCode() == 200) {
                byte[] bytes = JunoUtil.readResponseBytes(response);
                if (bytes != null) {
                    result.body = new String(bytes);
                } else {
                    result.body = null;
                }
            } else {
                result.success = false;
                // error holds the response object's string form, not the response body.
                result.error = String.valueOf(response);
            }
        } catch (MalformedURLException e) {
            result.success = false;
            result.error = e.toString();
        } catch (IOException e) {
            result.success = false;
            result.error = e.toString();
        } catch (Exception e) {
            result.success = false;
            result.error = e.toString();
        } finally {
            // client is still null if the failure came before it was created, so there is nothing
            // to shut down.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * Starts as a success with an empty body and error; get only overwrites the fields on the path
     * it takes.
     */
    public static class HttpResult {
        public boolean success = true;
        public String body = "";
        public String error = "";
    }
}
