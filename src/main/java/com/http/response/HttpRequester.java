/*
 * Sends one GET, POST or DELETE through a single Apache HttpClient that every instance shares,
 * created by the first call under a static lock. execute builds the request, copies the given
 * headers onto it and runs it. It then fills an HttpResponse2 with the status code, the headers
 * and the body read as UTF-8. Exceptions are stored on that response rather than thrown. The
 * request in flight is kept in an instance field so that abort(), called from another thread, can
 * cancel it; execute clears the field once it finishes.
 */
package com.http.response;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpRequester implements Requester {

    /**
     * Created by the first execute call and reused by every later one.
     */
    private static HttpClient client = null;

    /**
     * Ensures that concurrent first calls build only one client.
     */
    private static final Lock lock = new ReentrantLock();

    /**
     * Set while execute runs so that abort can reach it, and cleared in the finally block.
     */
    private HttpRequestBase request;

    @Override
    public HttpResponse2 execute(RequestMethod.Method method, Uri uri, Properties headers, Properties cookies, ByteArrayOutputStream body) {
        lock.lock();
        if (client == null) {
            HttpParams httpParams = new BasicHttpParams();
            // Allows up to 10 pooled connections and waits 2 seconds for one. Connecting and
            // reading each time out after 10 seconds.
            ConnManagerParams.setMaxTotalConnections(httpParams, 10);
            ConnManagerParams.setTimeout(httpParams, 2000);
            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            // A thread-safe connection manager lets the one shared client serve calls from several
            // threads.
            ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
            client = new DefaultHttpClient(cm, httpParams);
        }
        lock.unlock();
        request = null;
        HttpResponse2 httpResponse = new HttpResponse2();
        switch (method) {
            case GET:
                request = new HttpGet(uri.toString());
                break;
            case POST:
                HttpPost post = new HttpPost(uri.toString());

                StringEntity reqEntity = null;
                try {
                    // The body bytes are decoded as UTF-8 and sent as a UTF-8 string entity.
                    reqEntity = new StringEntity(body.toString(HTTP.UTF_8), HTTP.UTF_8);
                } catch (UnsupportedEncodingException e) {
                    // On an encoding failure the request is never sent, and the response only
                    // carries the exception.
                    httpResponse.setException(e);
                    e.printStackTrace();
                    return httpResponse;
                }

                post.setEntity(reqEntity);
                request = post;
                break;
            case DELETE:
                request = new HttpDelete(uri.toString());
                break;
        }
        // Keys and values must be Strings. These casts run outside the try below, so a wrong type
        // throws to the caller.
        if (headers != null && headers.size() > 0) {
            for (Object key : headers.keySet()) {
                request.addHeader((String)key, (String) headers.get(key));
            }
        }

        InputStream inputStream = null;
        try {
            HttpResponse objResponse = client.execute(request);
            if (objResponse != null) {
                httpResponse.setStatusCode(objResponse.getStatusLine().getStatusCode());

                Map<String, List<String>> headersMap = new HashMap<String, List<String>>();
                Header[] objResponseHeaders = objResponse.getAllHeaders();
                // Each name maps to a one-item list, so a repeated header keeps only its last
                // value.
                for (Header oneHeader : objResponseHeaders) {
                    List<String> list = new ArrayList<String>();
                    list.add(oneHeader.getValue());
                    headersMap.put(oneHeader.getName(), list);
                }
                httpResponse.setHeaders(headersMap);

                HttpEntity objEntity = objResponse.getEntity();
                if (objEntity != null) {
                    // The whole body is read as UTF-8, whatever charset the response declares.
                    inputStream = objEntity.getContent();
                    String str = readStream(new BufferedInputStream(inputStream));
                    httpResponse.setBody(str);
                }

            }
        } catch (Exception e) {
            // Any failure, an abort included, is recorded on the response instead of propagating.
            e.printStackTrace();
            httpResponse.setException(e);
        } finally {
            // Cleared so that an abort after completion does nothing. The stream is closed here
            // because readStream leaves it open.
            request = null;
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return httpResponse;
    }

    /**
     * Reads up to 65536 chars per pass until the reader returns -1. Positive counts are appended
     * and zero-length reads are skipped.
     */
    private static String readStream(InputStream is) throws IOException {
        char[] buf = new char[0x10000];
        StringBuilder out = new StringBuilder();
        Reader in = new InputStreamReader(is, "UTF-8");
        int read;
        do {
            read = in.read(buf, 0, buf.length);
            if (read > 0) {
                out.append(buf, 0, read);
            }
        } while (read >= 0);

        return out.toString();
    }

    @Override
    public void abort() {
        // Does nothing when no request is in flight.
        if (request != null) {
            request.abort();
        }
    }
}
