/*
 * Sends one HTTP request with HttpURLConnection and packs the status, named headers and body text,
 * or the caught exception, into an HttpResponse2. execute builds the connection, adds headers, a
 * Cookie header and a POST body, then reads the reply. The connection lives in a volatile field
 * while execute runs, so abort on another thread can disconnect it at any step. Any exception
 * gives status -1, and the finally block closes the stream and disconnects in every case.
 */
package com.http.response;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Sends one request over HttpURLConnection, as HttpRequester does over Apache. A failure to connect or read gives
 * status -1, which RequestTask retries.
 */
public class UrlConnectionRequester implements Requester {

    /**
     * Set while execute runs and cleared in its finally block; volatile so abort, called from
     * another thread, sees the connection open at that moment.
     */
    private volatile HttpURLConnection connection;

    @Override
    public HttpResponse2 execute(RequestMethod.Method method, Uri uri, Properties headers, Properties cookies, ByteArrayOutputStream body) {
        HttpResponse2 httpResponse = new HttpResponse2();
        InputStream inputStream = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            // Stored before any setup, so an abort during connect, write or read can disconnect
            // it.
            connection = conn;
            // Both limits are 10 seconds; a timeout throws and ends as status -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method.name());
            if (headers != null) {
                for (Object key : headers.keySet()) {
                    // Keys and values are cast to String, so a non-String entry throws
                    // ClassCastException, which is caught below and gives status -1.
                    conn.setRequestProperty((String) key, (String) headers.get(key));
                }
            }
            if (cookies != null && !cookies.isEmpty()) {
                // Non-null only when the headers loop set "Cookie"; the cookies are appended after
                // it, e.g. header "a=1" and cookie b=2 give "a=1; b=2".
                String existingCookies = conn.getRequestProperty("Cookie");
                StringBuilder cookieHeader = new StringBuilder(existingCookies != null ? existingCookies : "");
                for (String name : cookies.stringPropertyNames()) {
                    // The separator goes only between pairs, so with no prior header the result
                    // starts "b=2" with no leading "; ".
                    if (cookieHeader.length() > 0) {
                        cookieHeader.append("; ");
                    }
                    cookieHeader.append(name).append('=').append(cookies.getProperty(name));
                }
                conn.setRequestProperty("Cookie", cookieHeader.toString());
            }
            // Only POST writes a body; for GET and DELETE a given body is ignored.
            if (method == RequestMethod.Method.POST && body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                body.writeTo(out);
                out.close();
            }
            httpResponse.setStatusCode(conn.getResponseCode());

            Map<String, List<String>> headersMap = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // The status line is reported under a null key; dropping it leaves only named
                // headers in the map.
                if (entry.getKey() != null) {
                    headersMap.put(entry.getKey(), entry.getValue());
                }
            }
            httpResponse.setHeaders(headersMap);

            // For codes of 400 and up, getInputStream throws, so the error stream is read instead;
            // it can be null when there is no body, leaving the body unset.
            inputStream = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (inputStream != null) {
                httpResponse.setBody(readStream(inputStream));
            }
        } catch (Exception e) {
            e.printStackTrace();
            httpResponse.setStatusCode(-1);
            httpResponse.setException(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // The field is cleared after disconnecting, so a later abort finds null and does
            // nothing.
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
        }
        return httpResponse;
    }

    private static String readStream(InputStream is) throws IOException {
        // Reads 65536 chars at a time and always decodes as UTF-8, whatever charset the response
        // declares.
        char[] buf = new char[0x10000];
        StringBuilder out = new StringBuilder();
        Reader in = new InputStreamReader(is, "UTF-8");
        for (int read; (read = in.read(buf, 0, buf.length)) >= 0; ) {
            out.append(buf, 0, read);
        }
        return out.toString();
    }

    @Override
    public void abort() {
        // The volatile field is read once, so execute clearing it between the null check and
        // disconnect cannot cause a NullPointerException.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
