/*
 * Builds a promotion or friend request, sends it through DataLoader, and turns the reply into a
 * result code plus payload for the calling screen. Each public method only picks a RequestType,
 * the progress flag and the extra query pairs, then calls send. send records the type in a field,
 * and onMessage reads that field to choose both the parser and the callback interface, so an
 * instance must have only one request in flight at a time. The context must implement the callback
 * its request type is routed to, or the cast in onMessage throws.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.api;

import android.app.ProgressDialog;
import android.content.Context;

import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Ticket;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.PromotionRequests.RequestType;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.friend.FriendItem;
import com.renlato.android.junowallet.friend.FriendParser;
import com.renlato.android.junowallet.net.DataLoader;
import com.renlato.android.junowallet.net.Types.ResultCode;
import com.renlato.android.junowallet.net.callbacks.ItemCallback;
import com.renlato.android.junowallet.net.callbacks.TransactionCallback;
import com.renlato.android.junowallet.net.model.DeviceRequest;

import java.util.HashMap;
import java.util.List;

/**
 * Sends one promotion request (Method = its RequestType name, signed, with the user's UserID and JWAccessKey) to
 * promotions.php on the server and reports the parsed reply on the UI thread to the context, which implements the
 * callback of that request. The boolean arguments show a progress dialog meanwhile.
 */
public class PromotionRequest implements com.renlato.android.junowallet.net.callbacks.MessageCallback {

    private final Context context;
    /**
     * Type of the last send, which decides parsing and routing in onMessage; a second send before
     * the first reply arrives makes that reply be parsed as the second type.
     */
    private RequestType type;
    /**
     * Set only when a request asks for progress, and dismissed in onMessage if still showing.
     */
    private ProgressDialog dialog;

    public PromotionRequest(Context context) {
        this.context = context;
    }

    public void fetchPromotions() {
        send(RequestType.FETCH_PROMOTIONS, false);
    }

    public void fetchTickets(String promoId, boolean progress) {
        send(RequestType.GET_TICKET, progress, "PromoID", promoId);
    }

    public void requestTickets(String promoId, boolean progress) {
        fetchTickets(promoId, progress);
    }

    public void claimProductPrize(String promoId, boolean progress) {
        send(RequestType.GET_WINNER_TICKETS, progress, "PromoID", promoId);
    }

    public void requestWinnerTickets(String promoId, boolean progress) {
        claimProductPrize(promoId, progress);
    }

    public void claimCashPrize(String promoId) {
        send(RequestType.GET_REWARD_WINNER, true, "PromoID", promoId);
    }

    /** A ticket for inviting the friend whose invite code this is. */
    public void earnTickets(String promoId, String inviteCode) {
        send(RequestType.EARN_TICKETS, true, "PromoID", promoId, "InviteCode", inviteCode);
    }

    public void earnTicketsByShare(String shareText, String promoId) {
        send(RequestType.EARN_FROM_SHARE, true, "PromoID", promoId, "Share", shareText);
    }

    public void requestFollowing(boolean progress, int page) {
        send(RequestType.GET_FOLLOWING, progress, "Page", String.valueOf(page));
    }

    public void requestFollowers(boolean progress, int page) {
        send(RequestType.GET_FOLLOWERS, progress, "Page", String.valueOf(page));
    }

    public void inviteFriend(String userId) {
        send(RequestType.GET_USER_DETAILS, true, "FollowID", userId);
    }

    public void request(String userId) {
        // Same request as inviteFriend, but without the progress dialog.
        send(RequestType.GET_USER_DETAILS, false, "FollowID", userId);
    }

    public void submit(String rewardCode) {
        send(RequestType.EARN_FROM_REWARDCODE, true, "RewardCode", rewardCode);
    }

    /** A ticket for an instant reward, without a code. */
    public void execute() {
        send(RequestType.EARN_WITHOUT_REWARDCODE, false);
    }

    private void send(RequestType type, boolean progress, String... pairs) {
        this.type = type;
        DeviceRequest r = new DeviceRequest();
        r.put("Method", type.name());
        // UserID falls back to "-1" when no identifier is stored.
        r.put("UserID", AppPreferences.getUserIdentifier("-1"));
        r.put("JWAccessKey", AppPreferences.getAiJwAccessKey(""));
        // Pairs are read as key, value, key, value. With three strings only the first pair is
        // added, since at i = 2 the test 3 < 3 fails and the trailing key is dropped.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            r.put(pairs[i], pairs[i + 1]);
        }
        if (progress) {
            dialog = JunoUtil.createProgressDialog(context, null, Localizer.getString("loading", context));
        }
        new DataLoader(context, this).load(Constants.getBaseUrl() + "promotions.php?" + r.buildQuery(), true);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMessage(String response) {
        // The dialog is dismissed first so it closes on every outcome, a null response included.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The map stays empty when response is null, so the message and payload passed on are
        // null.
        HashMap<String, Object> r = new HashMap<String, Object>();
        if (response != null) {
            PromotionResponseParser parser = new PromotionResponseParser(response, context);
            switch (type) {
                case FETCH_PROMOTIONS: r = parser.parsePromotions(); break;
                case GET_TICKET: r = parser.parseTickets(); break;
                case GET_WINNER_TICKETS: r = parser.parseWinners(); break;
                case EARN_TICKETS: case EARN_FROM_SHARE: r = parser.parseRaffle(); break;
                case GET_FOLLOWING: case GET_FOLLOWERS: r = new FriendParser(response, context).parseFriendList(type); break;
                case GET_USER_DETAILS: r = new FriendParser(response, context).parseProfile(); break;
                default: r = parser.parseMessage(); break;
            }
        }
        // Worked cases: a null response gives NETWORK_ERROR, and a parsed map without a status key
        // gives PARSER_FAILURE. A status of 1 gives RESPONSE_SUCCESS, and any other status, such
        // as 0, gives RESPONSE_FAILURE.
        ResultCode code = response == null ? ResultCode.NETWORK_ERROR : !r.containsKey("status") ? ResultCode.PARSER_FAILURE
                : (Integer) r.get("status") == 1 ? ResultCode.RESPONSE_SUCCESS : ResultCode.RESPONSE_FAILURE;
        String message = (String) r.get("message");
        // The promotion parsers put the payload under promotions_set. Its type depends on the
        // request: a list for listings, a single Ticket for earned tickets.
        Object set = r.get("promotions_set");
        switch (type) {
            case FETCH_PROMOTIONS:
                ((PromotionSplitCallback) context).onPromotionsSplit(code, (List<Promotion>) set,
                        (List<Promotion>) r.get("promotions_set_expired"), message);
                break;
            case GET_TICKET: ((PromotionListCallback) context).onPromotions(code, (List<Ticket>) set, message); break;
            case GET_WINNER_TICKETS: ((PromotionListCallback) context).onSecondaryPromotions(code, (List<Ticket>) set, message); break;
            case GET_REWARD_WINNER: ((NoticeCallback) context).onResult(code, message); break;
            case EARN_TICKETS: case EARN_FROM_SHARE: ((PromotionCallback) context).onPromotion(code, (Ticket) set, message); break;
            case GET_FOLLOWING: ((TransactionCallback) context).onComplete(code, (List<FriendItem>) r.get("friend_set"), message); break;
            // Follower lists go to onFailure and following lists to onComplete of the same
            // TransactionCallback, so the receiver tells the two apart by which method is called,
            // not by the code.
            case GET_FOLLOWERS: ((TransactionCallback) context).onFailure(code, (List<FriendItem>) r.get("friend_set"), message); break;
            case GET_USER_DETAILS: ((ItemCallback) context).onItem(code, (FriendItem) r.get("friend_set"), message); break;
            // EARN_FROM_REWARDCODE and EARN_WITHOUT_REWARDCODE replies, parsed by parseMessage,
            // end here with only a code and a message.
            default: ((MessageCallback) context).onResult(code, message); break;
        }
    }
}
