/*
 * Runs one gift card balance lookup, keeping the card, handler, WebView and request mode in static
 * fields that RequestThread, PageClient and the other helpers read. load() picks a mode from the
 * card. It then either starts a RequestThread, which calls httpRequest or urlConnectionRequest, or
 * loads the card's page in the WebView and waits for it to settle. Results and failures end in
 * BalanceChecker, and cancel() stops whatever is running. Because the fields are static, a newer
 * instance replaces what running threads read.
 */
package com.renlato.android.junowallet.balance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.TlsSocketFactory;
import com.renlato.android.junowallet.card.GiftCard;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SetJavaScriptEnabled")
public class WebLoader {
    /**
     * Page-flow stage read by onPageSettled: 1 keeps waiting, and 2 asks the page for its HTML.
     */
    private static int state = 0;
    /**
     * Bound to the constructing thread's looper; worker threads post their results through it.
     */
    static Handler handler;
    private static WebView webView;
    private static Context context;
    static GiftCard account;
    private static String baseUrl;
    // 0: POST form, 1: GET, 3: load page in the WebView, 4: vendor lookup (GET)
    private static int requestMode = 0;
    private static Thread requestThread;
    /**
     * Replaced by PageClient on each finished page, so cancel() reaches only the newest one.
     */
    static Thread settleThread;
    /**
     * Set by load() from the vendor name; when true, non-vendor requests go through
     * urlConnectionRequest instead of HttpClient.
     */
    static boolean crateBarrel = false;
    /**
     * Copied from the card's flag. It sends the request to the balance service and goes to
     * BalanceChecker along with the result.
     */
    static boolean vendorMode = false;
    private HandlerHolder jsBridge;
    private int step;
    private boolean sandbox;
    private String lastUrl = null;
    private static boolean debugLog = false;

    /**
     * Creates the Handler and WebView, so it needs a thread with a looper; page scripts reach
     * jsBridge as window.JavaSide.
     */
    public WebLoader(Context con, GiftCard acco) {
        context = con;
        account = acco;
        handler = new Handler();
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        jsBridge = new HandlerHolder(context, this);
        webView.addJavascriptInterface(jsBridge, "JavaSide");
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new PromptClient(this));
    }

    /**
     * Called on the handler's thread by SettleRunnable once a page has stayed loaded through its
     * wait.
     */
    final void onPageSettled() {
        if (state == 1) {
            // nothing
        } else if (state == 2) {
            requestHtml(1);
        }
    }

    /**
     * Sets the flags and mode before any thread starts, since RequestThread and httpRequest read
     * them statically. Example: a flagged card gets mode 4 whatever its access type. Otherwise
     * access type 0 gives mode 0 (POST), and any other type gives mode 1 (GET).
     */
    public void load() {
    	String vendor = JunoUtil.normalizeUpperAlnum(account.getName());
        sandbox = false;
        crateBarrel = vendor.compareTo("CRATEBARREL") == 0;
        vendorMode = account.isFlagged();

        if (vendorMode) requestMode = 4;
        else if (sandbox) requestMode = 3;
        else if (account.getDetail().getAccessType() == 0) requestMode = 0;
        else requestMode = 1;

        // Every network mode, 4 included, runs on RequestThread; mode 3 sets stage 1 and then uses
        // the WebView.
        switch (requestMode) {
            case 0:
            case 1:
            case 2:
            case 4:
                startRequestThread();
                break;
            case 3:
                state = 1;
                webView.loadUrl(account.getDetail().getUrl());
                break;
        }
    }

    /**
     * Marks BalanceChecker cancelled, which also ends the read loops in both request methods, and
     * reports a null response. Each try absorbs any exception, including one from a thread field
     * that is still null because nothing was started.
     */
    public void cancel() {
        try {
            if (requestThread.isAlive()) requestThread.stop();
        } catch (Exception ignore) {
        }
        try {
            if (settleThread.isAlive()) settleThread.stop();
        } catch (Exception ignore) {
        }
        webView.stopLoading();
        BalanceChecker.cancelled = true;
        BalanceChecker.onResponse(null);
    }

    private static void startRequestThread() {
        requestThread = new RequestThread();
        requestThread.start();
    }

    /**
     * Returns the text of a 200 reply, or null for any other reply after storing its status line
     * in BalanceChecker. Mode 0 posts the body as a form, and other modes send a GET. Execution
     * failures are rethrown unchecked.
     */
    static String httpRequest(String urlString, String body) {
        HttpClient httpClient = new DefaultHttpClient();
        SchemeRegistry schemeRegistry = httpClient.getConnectionManager().getSchemeRegistry();

        try {
            // If the TLS factory cannot be built, the stack trace is printed and the client's
            // default https scheme stays in place.
            schemeRegistry.register(new Scheme("https", new TlsSocketFactory(urlString, false), 443));
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (debugLog)
            Log.v("Renlato-urlString", urlString);

        HttpResponse response = null;
        HttpUriRequest httpUriRequest = null;

        if (requestMode == 0) {
            HttpPost postRequest = new HttpPost(urlString);
            httpUriRequest = postRequest;
            if (debugLog)
                Log.v("Renlato-bodyForm-all", body);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Pairs are decoded because UrlEncodedFormEntity encodes them again. Example:
            // "a=1%202&b" gives (a, "1 2") and (b, ""), and the limit of 2 keeps any later '=' in
            // the value.
            String[] strAry = body.split("&");
            for (String t : strAry) {
                String[] strAry2 = t.split("=", 2);
                String nameUrlEncode = "";
                String valueUrlEncode = "";
                String namePlain = "";
                String valuePlain = "";
                if (strAry2.length == 2) {
                    nameUrlEncode = strAry2[0];
                    valueUrlEncode = strAry2[1];

                } else if (strAry2.length == 1) {
                    nameUrlEncode = strAry2[0];
                    valueUrlEncode = "";
                }
                namePlain = Uri.decode(nameUrlEncode);
                valuePlain = Uri.decode(valueUrlEncode);
                nameValuePairs.add(new BasicNameValuePair(namePlain, valuePlain));
                if (debugLog)
                    Log.v("Renlato--bodyForm", nameUrlEncode + "=" + valueUrlEncode);
            }

            try {
                postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            } catch (Exception e) {
                throw rethrow(e);
            }

        } else {
            HttpGet getRequest = new HttpGet(urlString);
            httpUriRequest = getRequest;
        }

        // Card headers are set first; the fixed ones below are added alongside them, not in place
        // of them.
        Map<String, String> reqHeaders = parseHeaders(account.getDetail().getUrlHeaders());
        for (String headerName : reqHeaders.keySet()) {
            httpUriRequest.setHeader(headerName, reqHeaders.get(headerName));
        }
        httpUriRequest.addHeader("ACCEPT", "*/*");
        httpUriRequest.addHeader("ACCETP_LANGUAGE", "en-us");
        httpUriRequest.addHeader("ACCEPT_ENCODING", "gzip, deflate");

        try {

            response = httpClient.execute(httpUriRequest);
            if (debugLog)
                for (Header header : response.getAllHeaders()) {
                    Log.v("Juno--response", header.getName() + " = " + header.getValue());
                }

            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream instream = response.getEntity().getContent();
                BufferedReader r = new BufferedReader(new InputStreamReader(instream));
                StringBuilder content = new StringBuilder();
                String line;
                // Checking the cancel flag on each line lets cancel() cut a long read short,
                // keeping the partial text.
                while (!BalanceChecker.cancelled && null != (line = r.readLine())) {
                    content.append(line + "\n");
                }
                instream.close();
                String body2 = content.toString();
                baseUrl = httpUriRequest.getURI().getScheme() + "://" + httpUriRequest.getURI().getHost();
                return body2;
            } else {
                BalanceChecker.offline = true;
                BalanceChecker.lastBalance = String.valueOf(response);
                return null;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Gives the same results as httpRequest over HttpURLConnection, with 30-second timeouts,
     * redirects followed, and the body written raw in mode 0. A non-200 reply stores only the
     * numeric code, and I/O errors propagate to RequestThread.
     */
    static String urlConnectionRequest(String urlString, String body) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);

        Map<String, String> reqHeaders = parseHeaders(account.getDetail().getUrlHeaders());
        for (String headerName : reqHeaders.keySet()) {
            conn.setRequestProperty(headerName, reqHeaders.get(headerName));
        }
        if (requestMode == 0) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
            osw.write(body);
            osw.flush();
            osw.close();
        } else {
            conn.setRequestMethod("GET");
        }
        conn.connect();

        String result;
        int responseCode = conn.getResponseCode();
        if (responseCode == 200) {
            InputStream is = conn.getInputStream();
            try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int i;
            while (!BalanceChecker.cancelled && (i = is.read(buffer)) > 0) {
                bo.write(buffer, 0, i);
            }
            result = bo.toString();
            bo.close();
            } finally {
            is.close();
            }
        } else {
            result = null;
            BalanceChecker.offline = true;
            BalanceChecker.lastBalance = String.valueOf(responseCode);
        }
        return result;
        } finally {
        conn.disconnect();
        }
    }

    /**
     * The HTML comes back later through jsBridge's executeHTML, not as a return value.
     */
    private void requestHtml(int step) {
        this.step = step;
        this.runScript("window.JavaSide.executeHTML(document.documentElement.innerHTML)");
    }

    private void runScript(String script) {
        // A javascript: URL runs the script in the loaded page instead of navigating away.
        String jsScript = "javascript:" + script;
        webView.loadUrl(jsScript);
    }

    /**
     * Reads "Name>>value" entries joined by "##". Blank entries are skipped, a missing ">>" gives
     * an empty value, and a repeated name keeps its last value. Example: "A>>1##B##A>>2" gives A=2
     * and B="".
     */
    private static Map<String, String> parseHeaders(String headers) {
        Map<String, String> map = new HashMap<String, String>();
        String[] headersLines = headers.split("##");
        for (String line : headersLines) {
            if (!JunoUtil.isBlank(line)) {
                String[] header = line.trim().split(">>", 2);
                map.put(header[0], header.length > 1 ? header[1] : "");
            }
        }
        return map;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable unchanged; the RuntimeException return
        // type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
