// Stand-in for the DraraTix offer SDK's API client, which can't be had: the offer service is not there, so every
// offers-available request is answered, on the main thread, with no offers and no requirements.
package com.draratix.android.sdk.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.http.response.HttpResponse2;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

public class ApiHelper {

    public interface OnComplete<T> {
        void onCancel(ApiRequestHandler<T> handler);

        void onFailure(int statusCode, String errorMessage, ApiRequestHandler<T> handler);

        void onSuccess(T response, HttpResponse2 rawResponse, ApiRequestHandler<T> handler);
    }

    private static ApiHelper instance;

    public static synchronized ApiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    public ApiRequestHandler<OffersAvailableResponse> offersAvailable(ArrayList<BasicNameValuePair> params,
            final OnComplete<OffersAvailableResponse> onComplete) {
        final ApiRequestHandler<OffersAvailableResponse> handler = new ApiRequestHandler<OffersAvailableResponse>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HttpResponse2 raw = new HttpResponse2();
                raw.setStatusCode(200);
                onComplete.onSuccess(new OffersAvailableResponse(), raw, handler);
            }
        });
        return handler;
    }

    /** No offer player without the service. */
    public static String getOfferPlayerUrl(ArrayList<BasicNameValuePair> params, String callbackId, String impressionId,
            String impressionFormatId) {
        return null;
    }
}
