// Stand-in for the DraraTix offer SDK's API client, which can't be had: asks the offer service (the setting
// draratix_api_url) through the SDK's com.http.response.RequestTask. offersAvailable GETs "offers_available" with the
// request's parameters and reads the JSON reply ("offers_available": type and id of each offer; the service asks for no
// requirements) on the main thread; a reply other than 2xx, or one that does not parse, is a failure.
// getOfferPlayerUrl is the service's "player" page for an impression.
package com.draratix.android.sdk.utility;

import android.content.Context;
import android.net.Uri;

import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.http.response.HttpResponse2;
import com.http.response.RequestMethod;
import com.http.response.RequestTask;
import com.renlato.android.junowallet.R;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds request URLs from a base address, taken from the junowallet_prefs setting
 * draratix_api_url or else the app resource, plus each non-null query parameter. offersAvailable
 * sends a GET through RequestTask, reports a non-success reply or a JSON parse error as onFailure,
 * and otherwise passes the parsed offers to onSuccess. getInstance must run first, because url
 * reads the context it stores.
 */
public class ApiHelper {

    public interface OnComplete<T> {
        void onCancel(ApiRequestHandler<T> handler);

        void onFailure(int statusCode, String errorMessage, ApiRequestHandler<T> handler);

        void onSuccess(T response, HttpResponse2 rawResponse, ApiRequestHandler<T> handler);
    }

    private static ApiHelper instance;
    private static Context context;

    public static synchronized ApiHelper getInstance(Context context) {
        ApiHelper.context = context.getApplicationContext();
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    public ApiRequestHandler<OffersAvailableResponse> offersAvailable(ArrayList<BasicNameValuePair> params,
            final OnComplete<OffersAvailableResponse> onComplete) {
        final ApiRequestHandler<OffersAvailableResponse> handler = new ApiRequestHandler<OffersAvailableResponse>();
        new RequestTask(new RequestTask.Listener() {
            @Override
            public void onResult(HttpResponse2 response) {
                try {
                    if (!response.isSuccess()) {
                        onComplete.onFailure(response.getStatusCode(), response.getBody(), handler);
                        return;
                    }
                    onComplete.onSuccess(parse(new JSONObject(response.getBody())), response, handler);
                } catch (JSONException e) {
                    onComplete.onFailure(response.getStatusCode(), e.getMessage(), handler);
                }
            }

            @Override
            public void onDeserialized(HttpResponse2 response) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
                onComplete.onCancel(handler);
            }
        }).execute(RequestMethod.Method.GET, url("offers_available", params), null, null, null);
        return handler;
    }

    public static String getOfferPlayerUrl(ArrayList<BasicNameValuePair> params, String callbackId, String impressionId,
            String impressionFormatId) {
        ArrayList<BasicNameValuePair> all = new ArrayList<BasicNameValuePair>(params);
        all.add(new BasicNameValuePair("callback_id", callbackId));
        all.add(new BasicNameValuePair("impression_id", impressionId));
        all.add(new BasicNameValuePair("impression_format_id", impressionFormatId));
        return url("player", all).toString();
    }

    private static Uri url(String path, ArrayList<BasicNameValuePair> params) {
        Uri.Builder builder = Uri.parse(context.getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE)
                .getString("draratix_api_url", context.getString(R.string.draratix_api_url)) + path).buildUpon();
        for (BasicNameValuePair p : params) {
            if (p.getValue() != null) {
                builder.appendQueryParameter(p.getName(), p.getValue());
            }
        }
        return builder.build();
    }

    private static OffersAvailableResponse parse(JSONObject json) throws JSONException {
        OffersAvailableResponse response = new OffersAvailableResponse();
        JSONArray offers = json.optJSONArray("offers_available");
        for (int i = 0; offers != null && i < offers.length(); i++) {
            JSONObject o = offers.getJSONObject(i);
            response.getOffersAvailable().add(new Offer(o.getString("type"), o.getString("id")));
        }
        return response;
    }
}
