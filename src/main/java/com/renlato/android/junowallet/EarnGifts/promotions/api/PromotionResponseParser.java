/*
 * Turns one JSON reply text, given at construction together with a Context, into a HashMap keyed
 * by the reply's own field names. Each public parse method reads the top-level "status", storing
 * Integer 1 when it equals "success" ignoring case and -1 otherwise. Most methods then read their
 * payload (winners, tickets, one raffle or promotion offers) on success, or only the "message" on
 * failure. Lists go under "promotions_set", and parsePromotions also fills
 * "promotions_set_expired". Ticket-shaped entries share parseTicket, and any JSONException is
 * logged and ends parsing, returning whatever the map already holds.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.api;

import android.content.Context;

import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Ticket;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.AscendingTimeComparator;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.DescendingTimeComparator;
import com.renlato.android.junowallet.Util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call re-parses the stored json from scratch, so one instance can serve several parse
 * methods but keeps no parsed state between them.
 */
public class PromotionResponseParser {
    /**
     * The log tag comes from the runtime class, so a subclass would log under its own simple name.
     */
    private final String tag = getClass().getSimpleName();

    private final String statusKey = "status";
    private final String messageKey = "message";
    private final String dataKey = "data";
    private final String offersKey = "offers";
    private final String nameKey = "name";
    private final String descKey = "desc";
    private final String payoutKey = "payout";
    private final String thumbKey = "thumb";
    private final String expiredAtKey = "expiredAt";
    private final String linkKey = "link";
    /**
     * Holds the same text as statusKey, but it is read from each offer object in parsePromotions
     * rather than from the top-level reply.
     */
    private final String statusKeyAlt = "status";
    private final String idKey = "id";
    private final String prizeImgKey = "prizeImg";
    private final String prizeDescKey = "prizeDesc";
    private final String prizeWinnersKey = "prizeWinners";
    private final String totalEntriesKey = "totalEntries";
    private final String myEntriesKey = "myEntries";
    private final String isWinnerKey = "isWinner";
    private final String raffleKey = "raffle";
    private final String valueKey = "value";
    private final String otherIdKey = "otherID";
    private final String dateKey = "date";
    private final String inviteOtherKey = "inviteOther";
    private final String otherDirKey = "otherDir";
    private final String inviteDirKey = "inviteDir";
    private final String rewardCodeKey = "rewardCode";
    private final String taskNameKey = "taskName";
    private final String ticketsKey = "tickets";
    private final String winnersKey = "winners";
    private final String ticketNumKey = "ticketNum";
    private final String userIdKey = "userID";
    private final String claimTimeoutKey = "claimTimeout";

    /**
     * Raw reply text; no parse method changes it, so repeated calls on one instance give the same
     * result.
     */
    private String json;
    private Context context;

    public PromotionResponseParser(String json, Context context) {
        this.json = json;
        this.context = context;
    }

    /**
     * Returns "status" as Integer 1 (status text "success", any case) or -1 (missing, JSON null or
     * any other text), plus "message" as the reply's text or "". Example: {"status":"SUCCESS"}
     * gives status 1 and message "". Text that is not a JSON object gives an empty map, so callers
     * must cope with both keys being absent.
     */
    public HashMap<String, Object> parseStatus() {
        HashMap<String, Object> response = new HashMap<>();
        try {
            JSONObject jsonResponse = new JSONObject(json);
            if (jsonResponse != null) {
                String statusString = "";

                if( !jsonResponse.isNull(statusKey) ) {
                    statusString = jsonResponse.getString(statusKey);
                }
                // This string entry is replaced on the following lines, so the map ends up holding
                // an Integer under "status", never the text.
                response.put(statusKey, statusString);
                if( statusString.compareToIgnoreCase("success") == 0 ) {
                    response.put(statusKey, 1);
                }else{
                    response.put(statusKey, -1);
                }

                String message = "";
                if( !jsonResponse.isNull(messageKey) ) {
                    message = jsonResponse.getString(messageKey);
                }
                response.put(messageKey, message);
            }
        }catch (JSONException e){
            LogUtil.error(tag, "" + e.getMessage());
        }
        return response;
    }

    /**
     * On success, reads the top-level "winners" array into Tickets built from each entry's
     * "ticketNum" and "userID", each "" when absent. The list is stored only when non-empty, so an
     * empty or missing array leaves "promotions_set" absent while status is 1. No message is read
     * on success.
     */
    public HashMap<String, Object> parseWinners() {
        HashMap<String, Object> response = new HashMap<>();
        try {
            JSONObject jsonResponse = new JSONObject(json);
            if (jsonResponse != null) {
                String statusString = "";

                if( !jsonResponse.isNull(statusKey) ) {
                    statusString = jsonResponse.getString(statusKey);
                }
                response.put(statusKey, statusString);
                if( statusString.compareToIgnoreCase("success") == 0 ) {
                    response.put(statusKey, 1);

                    JSONArray winners = null;
                    if( !jsonResponse.isNull(winnersKey) ) {
                        winners = jsonResponse.getJSONArray(winnersKey);
                    }

                    if (winners != null && winners.length() > 0) {

                        List<Ticket> promotionsSet = new ArrayList<>();
                        // A non-object element makes getJSONObject throw, and the catch then
                        // returns the map with status already 1 and no list.
                        for (int i = 0; i < winners.length(); i++) {

                            JSONObject offer = winners.getJSONObject(i);
                            if (offer != null) {

                                String ticketNum = "";
                                if( !offer.isNull(ticketNumKey) ) {
                                    ticketNum = offer.getString(ticketNumKey);
                                }
                                String userID = "";
                                if( !offer.isNull(userIdKey) ) {
                                    userID = offer.getString(userIdKey);
                                }
                                Ticket ticket= new Ticket(ticketNum, userID);

                                promotionsSet.add(ticket);
                            }
                        }

                        if( !promotionsSet.isEmpty() ) {
                            response.put("promotions_set", promotionsSet);
                        }

                    }

                }else{
                    // Failure replies yield only status -1 and the message, never a list.
                    response.put(statusKey, -1);
                    String message = "";
                    if( !jsonResponse.isNull(messageKey) ) {
                        message = jsonResponse.getString(messageKey);
                    }
                    response.put(messageKey, message);
                }

            }
        }catch (JSONException e){
            LogUtil.error(tag, "" + e.getMessage());
        }
        return response;
    }

    /**
     * Follows the same flow as parseWinners but reads the "tickets" array and builds each entry
     * through parseTicket. Each Ticket therefore carries value, date, the other party's id and
     * direction, a reward code and a task name.
     */
    public HashMap<String, Object> parseTickets() {
        HashMap<String, Object> response = new HashMap<>();
        try {
            JSONObject jsonResponse = new JSONObject(json);
            if (jsonResponse != null) {
                String statusString = "";

                if( !jsonResponse.isNull(statusKey) ) {
                    statusString = jsonResponse.getString(statusKey);
                }
                response.put(statusKey, statusString);
                if( statusString.compareToIgnoreCase("success") == 0 ) {
                    response.put(statusKey, 1);

                    JSONArray tickets = null;
                    if( !jsonResponse.isNull(ticketsKey) ) {
                        tickets = jsonResponse.getJSONArray(ticketsKey);
                    }

                    if (tickets != null && tickets.length() > 0) {

                        List<Ticket> ticketsSet = new ArrayList<>();
                        for (int i = 0; i < tickets.length(); i++) {

                            JSONObject offer = tickets.getJSONObject(i);
                            if (offer != null) {

                                // parseTicket throws on a non-numeric direction field, which
                                // aborts the whole loop rather than skipping this one entry.
                                Ticket ticket = parseTicket(offer);
                                ticketsSet.add(ticket);
                            }
                        }

                        if( !ticketsSet.isEmpty() ) {
                            response.put("promotions_set", ticketsSet);
                        }

                    }

                }else{
                    response.put(statusKey, -1);
                    String message = "";
                    if( !jsonResponse.isNull(messageKey) ) {
                        message = jsonResponse.getString(messageKey);
                    }
                    response.put(messageKey, message);
                }

            }
        }catch (JSONException e){
            LogUtil.error(tag, "" + e.getMessage());
        }
        return response;
    }

    /**
     * Unlike the other methods, this one stores "message" whatever the status, so the message of a
     * success reply also reaches the caller. Example: {"status":"fail","message":"x"} gives status
     * -1 and message "x".
     */
    public HashMap<String, Object> parseMessage() {
        HashMap<String, Object> response = new HashMap<>();
        try {
            JSONObject jsonResponse = new JSONObject(json);
            if (jsonResponse != null) {

                String statusString = "";
                if( !jsonResponse.isNull(statusKey) ) {
                    statusString = jsonResponse.getString(statusKey);
                }

                String message = "";
                if( !jsonResponse.isNull(messageKey) ) {
                    message = jsonResponse.getString(messageKey);
                }
                response.put(messageKey, message);
                if( statusString.compareToIgnoreCase("success") == 0 ) {
                    response.put(statusKey, 1);
                }else{
                    response.put(statusKey, -1);
                }

            }
        }catch (JSONException e){
            LogUtil.error(tag, "" + e.getMessage());
        }
        return response;
    }

    /**
     * On success, reads one "raffle" object through parseTicket and stores that single Ticket, not
     * a list, under "promotions_set", so callers must cast to Ticket here. A missing or null
     * raffle leaves the key absent while status is 1.
     */
    public HashMap<String, Object> parseRaffle() {
        HashMap<String, Object> response = new HashMap<>();
        try {
            JSONObject jsonResponse = new JSONObject(json);
            if (jsonResponse != null) {
                String statusString = "";

                if( !jsonResponse.isNull(statusKey) ) {
                    statusString = jsonResponse.getString(statusKey);
                }
                response.put(statusKey, statusString);
                if( statusString.compareToIgnoreCase("success") == 0 ) {
                    response.put(statusKey, 1);

                    JSONObject raffle = null;
                    if( !jsonResponse.isNull(raffleKey) ) {
                        raffle = jsonResponse.getJSONObject(raffleKey);
                    }

                    if (raffle != null ) {

                        Ticket ticket = parseTicket(raffle);
                        response.put("promotions_set", ticket);
                    }

                }else{
                    response.put(statusKey, -1);
                    String message = "";
                    if( !jsonResponse.isNull(messageKey) ) {
                        message = jsonResponse.getString(messageKey);
                    }
                    response.put(messageKey, message);
                }

            }
        }catch (JSONException e){
            LogUtil.error(tag, "" + e.getMessage());
        }
        return response;
    }

    /**
     * Builds a Ticket from one JSON object, defaulting each string to "" and the direction to 0
     * when the key is absent or null. JSONException propagates, so the calling parse method stops
     * at the first bad entry.
     */
    private Ticket parseTicket(JSONObject ticketJson) throws JSONException {

        String value = "";
        if( !ticketJson.isNull(valueKey) ) {
            value = ticketJson.getString(valueKey);
        }
        String date = "";
        if( !ticketJson.isNull(dateKey) ) {
            date = ticketJson.getString(dateKey);
        }
        String otherID = "";
        if( !ticketJson.isNull(otherIdKey) ) {
            // Falls back to "inviteOther" only when "otherID" is missing or null, so if both are
            // present "otherID" wins. Example: {"inviteOther":"u7"} gives otherID "u7".
            otherID = ticketJson.getString(otherIdKey);
        }else if( !ticketJson.isNull(inviteOtherKey) ) {
            otherID = ticketJson.getString(inviteOtherKey);
        }
        int otherDir = 0;
        // The direction uses the same precedence, "otherDir" first and then "inviteDir", and
        // getInt throws when the present value is not numeric.
        if( !ticketJson.isNull(otherDirKey) ) {
            otherDir = ticketJson.getInt(otherDirKey);
        }else if( !ticketJson.isNull(inviteDirKey) ) {
            otherDir = ticketJson.getInt(inviteDirKey);
        }

        String rewardCode = "";
        if( !ticketJson.isNull(rewardCodeKey) ) {
            rewardCode = ticketJson.getString(rewardCodeKey);
        }
        String taskName = "";
        if( !ticketJson.isNull(taskNameKey) ) {
            taskName = ticketJson.getString(taskNameKey);
        }

        return new Ticket(value, date, otherID, otherDir, rewardCode, taskName);
    }

    /**
     * On success, reads data.offers and builds one Promotion per offer. Promotions are split by
     * each offer's own status: "expired" (any case) goes to one list, and everything else,
     * including an empty status, goes to the other. Example: statuses "Expired", "active" and
     * missing put one Promotion under "promotions_set_expired" and two under "promotions_set". A
     * missing data object or offers array leaves both keys absent while status is 1.
     */
    public HashMap<String, Object> parsePromotions() {
        HashMap<String, Object> response = new HashMap<>();
        try {
            JSONObject jsonResponse = new JSONObject(json);
            if (jsonResponse != null) {
                String statusString = "";

                if( !jsonResponse.isNull(statusKey) ) {
                    statusString = jsonResponse.getString(statusKey);
                }
                response.put(statusKey, statusString);
                if( statusString.compareToIgnoreCase("success") == 0 ) {
                    response.put(statusKey, 1);

                    JSONObject data = null;
                    if( !jsonResponse.isNull(dataKey) ) {
                        data = jsonResponse.getJSONObject(dataKey);
                    }

                    if (data != null) {

                        JSONArray offers = null;
                        if( !data.isNull(offersKey) ) {
                            offers = data.getJSONArray(offersKey);
                        }

                        if (offers != null && offers.length() > 0) {

                            List<Promotion> promotionsSet = new ArrayList<>();
                            List<Promotion> promotionsSetExp = new ArrayList<>();
                            for (int i = 0; i < offers.length(); i++) {

                                JSONObject offer = offers.getJSONObject(i);
                                if (offer != null) {

                                    String name = "";
                                    if( !offer.isNull(nameKey) ) {
                                        name = offer.getString(nameKey);
                                    }
                                    String desc = "";
                                    if( !offer.isNull(descKey) ) {
                                        desc = offer.getString(descKey);
                                    }
                                    String thumb = "";
                                    if( !offer.isNull(thumbKey) ) {
                                        thumb = offer.getString(thumbKey);
                                    }
                                    String link = "";
                                    if( !offer.isNull(linkKey) ) {
                                        link = offer.getString(linkKey);
                                    }
                                    String payoutJUNO = "";
                                    if( !offer.isNull(payoutKey) ) {
                                        payoutJUNO = offer.getString(payoutKey);
                                    }
                                    String expiredAt = "";
                                    if( !offer.isNull(expiredAtKey) ) {
                                        expiredAt = offer.getString(expiredAtKey);
                                    }
                                    String taskID = "";
                                    if( !offer.isNull(idKey) ) {
                                        taskID = offer.getString(idKey);
                                    }
                                    String status = "";
                                    if( !offer.isNull(statusKeyAlt) ) {
                                        status = offer.getString(statusKeyAlt);
                                    }
                                    String prizeImg = "";
                                    if( !offer.isNull(prizeImgKey) ) {
                                        prizeImg = offer.getString(prizeImgKey);
                                    }
                                    String prizeDesc = "";
                                    if( !offer.isNull(prizeDescKey) ) {
                                        prizeDesc = offer.getString(prizeDescKey);
                                    }
                                    // Kept as a string that defaults to "0", whereas the other
                                    // text fields default to "".
                                    String prizeWinners = "0";
                                    if( !offer.isNull(prizeWinnersKey) ) {
                                        prizeWinners = offer.getString(prizeWinnersKey);
                                    }
                                    // The counts use getInt, so a non-numeric value throws and
                                    // ends the whole parse, and every offer read so far is lost
                                    // because neither list has been stored yet.
                                    int totalEntries = 0;
                                    if( !offer.isNull(totalEntriesKey) ) {
                                        totalEntries = offer.getInt(totalEntriesKey);
                                    }
                                    int myEntries = 0;
                                    if( !offer.isNull(myEntriesKey) ) {
                                        myEntries = offer.getInt(myEntriesKey);
                                    }
                                    boolean isWinner = false;
                                    if( !offer.isNull(isWinnerKey) ) {
                                        isWinner = offer.getBoolean(isWinnerKey);
                                    }

                                    int claimTimeout = 0;
                                    if( !offer.isNull(claimTimeoutKey) ) {
                                        claimTimeout = offer.getInt(claimTimeoutKey);
                                    }

                                    Promotion promotion = new Promotion(name, desc, link, thumb,
                                            prizeImg, prizeDesc, prizeWinners,
                                            totalEntries, myEntries, isWinner,
                                            taskID, expiredAt, status, payoutJUNO);
                                    // claimTimeout is not a constructor argument, so it is applied
                                    // through the setter right after construction; an absent value
                                    // leaves 0.
                                    promotion.setClaimTimeout(claimTimeout);

                                    // The comparison uses this offer's own "status", not the
                                    // reply's top-level one.
                                    if( status.compareToIgnoreCase("expired") == 0 ) {
                                        promotionsSetExp.add(promotion);
                                    }else {
                                        promotionsSet.add(promotion);
                                    }
                                }
                            }

                            // Each list is sorted before it is stored: expired offers with
                            // DescendingTimeComparator and the rest with AscendingTimeComparator.
                            // An empty list is never stored, so callers must test for the key
                            // rather than for an empty list.
                            if( !promotionsSetExp.isEmpty() ) {
                                Collections.sort(promotionsSetExp, new DescendingTimeComparator());
                                response.put("promotions_set_expired", promotionsSetExp);
                            }

                            if( !promotionsSet.isEmpty() ) {
                                Collections.sort(promotionsSet, new AscendingTimeComparator());
                                response.put("promotions_set", promotionsSet);
                            }

                        }

                    }
                }else{
                    response.put(statusKey, -1);
                    String message = "";
                    if( !jsonResponse.isNull(messageKey) ) {
                        message = jsonResponse.getString(messageKey);
                    }
                    response.put(messageKey, message);
                }

            }
        }catch (JSONException e){
            LogUtil.error(tag, "" + e.getMessage());
        }
        return response;
    }
}
