/*
 * Sends GET requests to the offers URL for three kinds of call: offer pages, an offer link or a
 * tracking event. Each public call stores its request type and the values the reply needs (page
 * and creditMode, or userId and company) in fields, then starts a DataLoader with this object as
 * callback. A second call made before the first reply arrives overwrites those fields, so the
 * first reply is read the second call's way. onMessage dismisses any progress dialog and drops
 * event replies. For the other two types it turns the parsed map into a ResultCode and hands
 * offers or a tracking URL builder to the listener.
 */
package com.renlato.android.junowallet.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.b.a.d;
import com.renlato.android.junowallet.EarnGifts.hasoffers.HasOffersListener;
import com.renlato.android.junowallet.EarnGifts.hasoffers.HasOffersOffer;
import com.renlato.android.junowallet.EarnGifts.hasoffers.HasOffersResponseParser;
import com.renlato.android.junowallet.EarnGifts.hasoffers.OfferTrackingUrlBuilder;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types.ResultCode;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;
import com.renlato.android.junowallet.net.model.DeviceRequest;

import java.util.HashMap;
import java.util.List;

/**
 * Loads offer pages and offer links from the offers URL and sends offer events. Replies are read
 * by HasOffersResponseParser; results reach the context when it is a HasOffersListener.
 */
public class OfferLoadTask implements MessageCallback {

    private Context context;
    private HasOffersListener listener;
    // no progress dialog (services)
    private boolean background;
    private ProgressDialog dialog;
    // 1 offer page, 2 offer link, 0 event
    private int requestType;
    private boolean creditMode;
    private int page;
    private String userId;
    private String company;

    public OfferLoadTask(Context context) {
        this.context = context;
        // When the context is not a HasOffersListener, replies are still parsed but onMessage
        // returns before delivering anything.
        if (context instanceof HasOffersListener)
            listener = (HasOffersListener) context;
    }

    public OfferLoadTask(Context context, boolean background) {
        this(context);
        // A background task never creates a progress dialog, even when showProgress is true.
        this.background = background;
    }

    public void loadOffers(String source, boolean incentivized, int page, boolean showProgress) {
        // Defaults: no test list, no sort or filter, creditMode off and limit -1, which leaves the
        // page size to the server.
        loadOffers(source, incentivized, false, null, null, null, page, showProgress, false, -1);
    }

    public void loadOffers(String source, boolean incentivized, boolean testList, String sortField,
            String filterKey, String sortOrder, int page, boolean showProgress) {
        loadOffers(source, incentivized, testList, sortField, filterKey, sortOrder, page, showProgress, false, -1);
    }

    /**
     * creditMode also stores the offers in the offers table; limit is the page size, the server's
     * when not positive.
     */
    public void loadOffers(String source, boolean incentivized, int page, boolean showProgress,
            boolean creditMode, int limit) {
        loadOffers(source, incentivized, false, null, null, null, page, showProgress, creditMode, limit);
    }

    private void loadOffers(String source, boolean incentivized, boolean testList, String sortField,
            String filterKey, String sortOrder, int page, boolean showProgress, boolean creditMode, int limit) {
        // Type 1 makes onMessage use parseOffersResponse. The requested page is kept as the page
        // number reported when the reply gives none.
        this.requestType = 1;
        this.page = page;
        this.creditMode = creditMode;

        DeviceRequest r = newRequest("GetOffers", source);
        r.put("incentivized", incentivized ? "1" : "0");
        r.put("test", testList ? "1" : "0");
        // The sort field becomes the parameter name and sortOrder its value, so sortField "name"
        // with sortOrder "asc" adds name=asc.
        if (!JunoUtil.isBlank(sortField))
            r.put(sortField, sortOrder);
        if (!JunoUtil.isBlank(filterKey))
            r.put("filter", filterKey);
        r.putInt("page", page);
        // A zero or negative limit leaves the parameter out.
        if (limit > 0)
            r.putInt("limit", limit);
        startRequest(r, showProgress);
    }

    public void requestOfferLink(String userId, int offerId, String company, boolean incentivized) {
        this.requestType = 2;
        this.userId = userId;
        this.company = company;

        // Here the user id is sent as the "source" parameter. userId and company are also kept
        // because parseOfferLinkResponse needs them.
        DeviceRequest r = newRequest("GetOfferLink", userId);
        r.putInt("offer_id", offerId);
        r.put("incentivized", incentivized ? "1" : "0");
        startRequest(r, false);
    }

    /** Reports a video offer (MysteryOffers' Mystery Videos) watched to the end. */
    public void send() {
        send(Types.ProviderType.YUMEOFFERS.name());
    }

    /**
     * Reports an offer event of the user, e.g. "Check-in"; the reply is not read.
     */
    public void send(String event) {
        // Type 0 makes onMessage return right after closing any dialog, so the listener is never
        // called for events.
        this.requestType = 0;

        DeviceRequest r = newRequest("TrackEvent", AppPreferences.getUserIdentifier("-1"));
        // A blank event sends the request without an event parameter.
        if (!JunoUtil.isBlank(event))
            r.put("event", event);
        startRequest(r, false);
    }

    private DeviceRequest newRequest(String method, String source) {
        // Every request carries Method and source, and callers add their own parameters after it.
        DeviceRequest r = new DeviceRequest();
        r.put("Method", method);
        r.put("source", source);
        return r;
    }

    private void startRequest(DeviceRequest r, boolean showProgress) {
        // dialog stays null unless a dialog is created here, which is how onMessage knows whether
        // there is one to dismiss.
        if (showProgress && !background)
            dialog = JunoUtil.createProgressDialog(context, null, Localizer.getString("loading", context));
        // The reply comes back through onMessage, with null standing for a failed download.
        new DataLoader(context, this).load(String.format("%s?%s", Constants.getOffersUrl(), r.buildQuery()), true);
    }

    @Override
    public void onMessage(String response) {
        if (dialog != null) {
            // An exception from dismiss is passed to d.a so that the reply is still handled.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                d.a(e);
            }
        }
        if (requestType == 0)
            return;

        HashMap<String, Object> result = new HashMap<String, Object>();
        // A null response keeps NETWORK_ERROR and an empty map, so the listener gets a null
        // message and null offers, page count 0 and the requested page.
        ResultCode code = ResultCode.NETWORK_ERROR;
        if (response != null) {
            HasOffersResponseParser parser = new HasOffersResponseParser(response, context);
            result = requestType == 1 ? parser.parseOffersResponse(creditMode)
                    : parser.parseOfferLinkResponse(company, userId);
            // Success needs status 1 and httpStatus 200. For example, status 1 with httpStatus 500
            // gives RESPONSE_FAILURE, and a map with no status gives PARSER_FAILURE.
            if (!result.containsKey("status"))
                code = ResultCode.PARSER_FAILURE;
            else if ((Integer) result.get("status") == 1 && (Integer) result.get("httpStatus") == 200)
                code = ResultCode.RESPONSE_SUCCESS;
            else
                code = ResultCode.RESPONSE_FAILURE;
        }
        if (listener == null)
            return;

        String msg = (String) result.get("errorMsg");
        if (requestType == 1) {
            @SuppressWarnings("unchecked")
            List<HasOffersOffer> offers = (List<HasOffersOffer>) result.get("offers");
            // Missing counters fall back to 0 pages and the page that was asked for.
            int pageCount = result.containsKey("offerPageCount") ? (Integer) result.get("offerPageCount") : 0;
            int pageNo = result.containsKey("pageNo") ? (Integer) result.get("pageNo") : page;
            listener.onOffersResult(code, msg, offers, pageCount, pageNo);
        } else {
            // The offer link parser also stores its OfferTrackingUrlBuilder under the "offers"
            // key.
            listener.onUrlResult(code, msg, (OfferTrackingUrlBuilder) result.get("offers"));
        }
    }
}
