/*
 * Contract for one blocking HTTP call that returns an HttpResponse2, plus aborting the call in
 * flight.
 */
package com.http.response;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

public interface Requester {

    HttpResponse2 execute(RequestMethod.Method method, Uri uri, Properties headers, Properties cookies, ByteArrayOutputStream body);
    void abort();

}
