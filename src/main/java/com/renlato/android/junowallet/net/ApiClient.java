/*
 * Each public method names one API Method and its parameters and hands them to send. send builds
 * the request and starts a VenueDownloader on a fresh ApiClient that carries this client's
 * callback, the action and the own flag. That per-request copy collects the parsed reply in
 * results through its handle*Response methods, and finishRequest passes it on. Only
 * handleActionResponse has side effects: for an own request whose first record reports Success, it
 * writes balance, profile, registration or invite data into AppPreferences. The callback is fixed
 * at construction and shared by every request.
 */
package com.renlato.android.junowallet.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import java.util.ArrayList;

/**
 * Client of the venue/social API. Each call sends Method=action and its parameters as a signed GiftRecord query to
 * the gift URL through VenueDownloader; the reply, query-string records split by ';', reaches the callback as
 * GiftRecords on the UI thread (null when the request failed). FollowID names another user; without it the call is
 * about the signed-in user, and then the balance, demographics and registration replies are also stored.
 */
public class ApiClient {
    /**
     * Method name of the request; handleActionResponse picks what to store by it.
     */
    String action;
    /**
     * When true, finishRequest gives the callback null instead of the records, so a failed request
     * is told apart from an empty reply; send clears it.
     */
    boolean downloadFailed;
    String lastError;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final GiftListCallback callback;
    /**
     * True when the request has no FollowID after null values were dropped; only then are replies
     * written to AppPreferences.
     */
    private boolean own;
    private ArrayList<GiftRecord> results;

    public ApiClient(Context context) {
        // The context becomes the callback only when it implements GiftListCallback; otherwise
        // replies reach no one. The context itself is not stored.
        this(context, context instanceof GiftListCallback ? (GiftListCallback) context : null);
    }

    public ApiClient(Context context, GiftListCallback callback) {
        this.callback = callback;
    }

    public void getVenueBalance(String venueId) { send("GetUserVenueBalance", "VenueID", venueId); }
    /**
     * A null userId leaves FollowID out, so the call counts as own and a Success reply's balance
     * is stored; nulls for lastMessageId or lastChecked just drop those keys.
     */
    public void getUserBalance(String userId, String lastMessageId, String lastChecked, boolean flag) { send("GetUserBalance", "FollowID", userId, "LastMessageID", lastMessageId, "LastChecked", lastChecked); }
    public void getDefaultBalance(String userId) { send("GetUserBalance", "FollowID", userId); }
    public void updateOfferStatus() { send("UpdateOfferStatus"); }
    public void validateInviteCode(String code) { send("ValidateInviteCode", "InviteCode", code); }
    public void submitInviteCode(String code) { send("ValidateInviteCode", "InviteCode", code); }
    /**
     * The secret goes under FBtoken only when type is exactly "Facebook"; any other type, even
     * "facebook", sends it as hpassword.
     */
    public void registerUser(String type, String secret, String inviteCode, String email) { send("RegisterUser", "Login", type, "Facebook".equals(type) ? "FBtoken" : "hpassword", secret, "InviteCode", inviteCode, "Email", email); }
    /**
     * gender is sent through String.valueOf, so 1 becomes "1"; updateDemographicsBasic below sends
     * neither Gender nor DOB.
     */
    public void updateDemographics(String firstName, String lastName, String email, String zip, int gender, String birthday, String city, String state, String country) { send("UpdateDemographics", "FirstName", firstName, "LastName", lastName, "Email", email, "Zip", zip, "Gender", gender, "DOB", birthday, "City", city, "State", state, "Country", country); }
    public void updateDemographicsBasic(String firstName, String lastName, String email, String zip, String city, String state, String country) { send("UpdateDemographics", "FirstName", firstName, "LastName", lastName, "Email", email, "Zip", zip, "City", city, "State", state, "Country", country); }
    public void getDemographics() { send("GetDemographics"); }
    /**
     * Carries FollowID when userId is not null, so the reply is passed on but never stored as the
     * user's own profile.
     */
    public void getDemographicsFor(String userId) { send("GetDemographics", "FollowID", userId); }
    public void getUserDetails(String userId) { send("GetUserDetails", "FollowID", userId); }
    public void follow(String userId) { send("Follow", "FollowID", userId); }
    public void unfollow(String userId) { send("Unfollow", "FollowID", userId); }
    public void acceptFriend(String userId, String message, boolean flag) { send("FriendAccept", "FollowID", userId, "Message", message); }
    public void removeFriend(String userId, boolean flag) { send("FriendRemove", "FollowID", userId); }
    public void giftYou(String userId, String venueIds, String points, String message) { send("GiftYou", "GifteeID", userId, "VenueIDs", venueIds, "Points", points, "Message", message); }
    public void sendMessage(String userId, String venueIds, String message) { send("SendMessage", "RecipientID", userId, "VenueIDs", venueIds, "Message", message); }
    public void sendFriendRequest(String userId, String message, String email) { send("FriendRequest", "RecipientID", userId, "Message", message, "Email", email); }
    public void likeFanPage(String pageId, String fbUserId, int liked) { send("LikeFanPage", "PageID", pageId, "FBUserID", fbUserId, "Liked", liked); }
    public void getAllLikeOffers(int page, String name, String fbUserId, String birthday, String gender, String email, String profile, String state, String country, String token) { send("GetAllLikeOffers", "Page", page, "FBname", name, "FBuid", fbUserId, "FBbirthday", birthday, "FBgender", gender, "FBemail", email, "FBprofile", profile, "FBstate", state, "FBcountry", country, "FBtoken", token); }
    public void loadPointBalance(int page, String sortBy) { send("CheckIn", "Page", page, "SortBy", sortBy); }
    /**
     * With a null userId this sends the same query as loadPointBalance.
     */
    public void loadUserPointBalance(int page, String sortBy, String userId) { send("CheckIn", "Page", page, "SortBy", sortBy, "FollowID", userId); }
    public void loadGiftHistory(int page) { send("ViewGiftBehinds", "Page", page); }
    public void loadCreditHistory(int page, String task) { send("GetCreditHistory", "Page", page, "Task", task); }
    public void getFollowers(int page, String userId) { send("GetFriends", "Page", page, "FollowID", userId, "Type", "Followers"); }
    public void getFollowing(int page, String userId) { send("GetFriends", "Page", page, "FollowID", userId, "Type", "Following"); }
    public void getTopUsers(int page) { send("GetTopUsers", "Page", page); }
    public void searchUsers(int page, String terms) { send("SearchUsers", "Page", page, "Terms", terms); }
    public void getMessages(int page, String type) { send("GetMessages", "Page", page, "Type", type); }
    public void getJcLeaderboard(int page, String type, String period) { send("GetJCLeaderboard", "Page", page, "Type", type, "Period", period); }
    public void inviteUnregistered(String emails, String bidId) { send("inviteUnregistered", "EmailList", emails, "GBID", bidId); }
    public void updateNote(String serverId, String note) { send("UpdateNote", "TID", serverId, "Note", note); }
    public void removeCard(String tid) { send("RemoveCardFromWallet", "TID", tid); }

    /** Builds the request of the signed-in user with Method and the given key/value pairs (null values left out), signs it and starts it. */
    private void send(String method, Object... pairs) {
        // The stored user id and access key are read, passing "-1" and null as their defaults.
        GiftRecord request = new GiftRecord(AppPreferences.getUserIdentifier("-1"), AppPreferences.getAiJwAccessKey(null));
        request.setMethod(method);
        // Reads keys and values in pairs; the i + 1 < length test drops an unpaired trailing key.
        // Values become text through String.valueOf, so page 3 is sent as "3", and a null value
        // drops its key.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) request.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        action = method;
        // Decided after nulls were dropped: getDefaultBalance(null) has no FollowID and so is
        // treated as own.
        own = !request.params.containsKey("FollowID");
        downloadFailed = false;
        results = null;
        // Each request runs on its own copy, so its action, own flag and results stay apart from
        // other requests started from this client.
        ApiClient call = new ApiClient(null, callback);
        call.action = action;
        call.own = own;
        // The full request URL is the gift URL, "?" and the query built by GiftRecord.
        new VenueDownloader(call, String.format("%s?%s", Constants.getGiftUrl(), request.buildQuery())).start();
    }

    private static ArrayList<GiftRecord> parse(String response) {
        ArrayList<GiftRecord> records = new ArrayList<GiftRecord>();
        // A reply "A;\n;B" yields at most two records: the middle part is blank once newlines are
        // stripped, and a part is kept only when loadFrom accepts it. An empty reply gives an
        // empty list.
        for (String part : response.split(";")) {
            String recordString = JunoUtil.stripNewlines(part);
            if (!JunoUtil.isBlank(recordString)) {
                GiftRecord record = new GiftRecord();
                if (record.loadFrom(recordString)) records.add(record);
            }
        }
        return records;
    }

    /**
     * These four handlers only parse; nothing is stored.
     */
    void handleUserListResponse(String response) { results = parse(response); }
    void handleVenueResponse(String response) { results = parse(response); }
    void handleBalanceResponse(String response) { results = parse(response); }
    void handleBasicResponse(String response) { results = parse(response); }

    void handleActionResponse(String response) {
        results = parse(response);
        // Only the first record is checked; an empty reply leaves results empty and stores
        // nothing.
        GiftRecord r = results.isEmpty() ? null : results.get(0);
        // Writes happen only for own requests whose status is exactly "Success"; replies about
        // other users are passed on untouched.
        if (r == null || !own || !"Success".equals(r.getStatus())) return;
        if (action.equals("GetUserBalance")) {
            storeBalance(r);
        } else if (action.equals("GetDemographics")) {
            AppPreferences.setAiFirstName(r.getFirstName());
            AppPreferences.setAiLastName(r.getLastName());
            AppPreferences.setAiEmail(r.getEmail());
            // Gender falls back to 2 when the reply's value is not a number.
            AppPreferences.setAiGender(JunoUtil.parseIntOrDefault(r.getGender(), 2));
            AppPreferences.setAiBirthday(r.getDob());
            AppPreferences.setAiZip(r.getZip());
            // A blank photo URL in the reply leaves the stored one in place.
            if (!JunoUtil.isBlank(r.getPhotoUrl())) AppPreferences.setAiPhotoUrl(r.getPhotoUrl());
            AppPreferences.setAiSignedIn(true);
        } else if (action.equals("RegisterUser")) {
            // A successful registration replaces the stored user id, access key and secret with
            // those from the reply.
            AppPreferences.setUserIdStr(r.getUserId());
            AppPreferences.setAiJwAccessKey(r.getJwAccessKey());
            AppPreferences.setAiJwAccessSecret(r.getJwAccessSecret());
        } else if (action.equals("ValidateInviteCode")) {
            // Reached by both validateInviteCode and submitInviteCode, which share this Method.
            AppPreferences.setInviterDataUpdated(false);
        }
    }

    /** The signed-in user's credits (dollar text stored as cents), counts, offer switches and invite data. */
    private static void storeBalance(GiftRecord r) {
        // parseAmount is used for the credit and reward totals; the integer fields below go
        // through parseIntOrDefault with 0 as the default, and the remaining flags and counts are
        // stored as the record returns them.
        AppPreferences.setUserJunoCredits(JunoUtil.parseAmount(r.getJunoCredits()));
        AppPreferences.setUserJunoCreditsBonus(JunoUtil.parseAmount(r.getBonus()));
        AppPreferences.setUserJunoCreditsFans(JunoUtil.parseAmount(r.getRewardsPerFan()));
        AppPreferences.setUserJunoCreditsInstalls(JunoUtil.parseAmount(r.getRewardsPerInstall()));
        AppPreferences.setUserJunoCreditsRedeemed(JunoUtil.parseAmount(r.getRewardsRedeemed()));
        AppPreferences.setUserJunoCreditsReferrals(JunoUtil.parseAmount(r.getRewardsPerReferral()));
        AppPreferences.setUserJunoCreditsReferrals2(JunoUtil.parseAmount(r.getRewardsPerReferral2()));
        AppPreferences.setUserJunoCreditsReferrals3(JunoUtil.parseAmount(r.getRewardsPerReferral3()));
        AppPreferences.setEnableRpr3(r.isRpr3Enabled());
        AppPreferences.setNewGiftCount(r.getGiftCount());
        AppPreferences.setFollowersCount(r.getMyFollowers());
        AppPreferences.setFollowingCount(r.getUsersFollowed());
        AppPreferences.setMessageCount(r.getMessageCount());
        AppPreferences.setInvitationCount(r.getInvitationCount());
        AppPreferences.setSessionTime(r.getSystemTime());
        AppPreferences.setMyInviteCode(r.getInviteCode());
        AppPreferences.setInviteHeader(r.getInviteHeader());
        AppPreferences.setInviteRewarded(r.isInviteRewarded());
        AppPreferences.setUserInviteUrl(r.getInviteUrl());
        AppPreferences.setUserRawUrl(r.getRawUrl());
        // ReferralCredit is read by its raw key rather than a named getter.
        AppPreferences.setReferralCredit(JunoUtil.parseIntOrDefault(r.getString("ReferralCredit"), 0));
        AppPreferences.setAarkiCredit(JunoUtil.parseIntOrDefault(r.getAarkiCredit(), 0));
        AppPreferences.setAd4GameCredit(JunoUtil.parseIntOrDefault(r.getAd4GameCredit(), 0));
        AppPreferences.setEnableEarnRaffleByShare(JunoUtil.parseIntOrDefault(r.getEarnRaffleByShareEnabled(), 0));
        AppPreferences.setEnableInstantRewardCode(JunoUtil.parseIntOrDefault(r.getEnableInstantRewardCode(), 0));
        AppPreferences.setHasOffersIncentCredit(JunoUtil.parseIntOrDefault(r.getHasOffersIncentCredit(), 0));
        AppPreferences.setHasOffersNonIncentCredit(JunoUtil.parseIntOrDefault(r.getHasOffersNonIncentCredit(), 0));
        AppPreferences.setKiipCredits(r.getKiipCreditAmount());
        AppPreferences.setKiipEnabled(r.isKiipEnabled());
        AppPreferences.setMysteryCallCredit(JunoUtil.parseIntOrDefault(r.getMysteryCallCredit(), 0));
        AppPreferences.setMysteryCredit(JunoUtil.parseIntOrDefault(r.getMysteryCredit(), 0));
        AppPreferences.setMysteryLiquidCredit(r.isMysteryLiquidEnabled());
        AppPreferences.setPromotionsCredit(JunoUtil.parseIntOrDefault(r.getPromotionsCredit(), 0));
        AppPreferences.setRadiumoneCredit(JunoUtil.parseIntOrDefault(r.getRadiumOneCredit(), 0));
        AppPreferences.setRingRevenueCredit(JunoUtil.parseIntOrDefault(r.getRingRevenueCredit(), 0));
        AppPreferences.setSnapRewardsCredit(JunoUtil.parseIntOrDefault(r.getSnapRewardsCredit(), 0));
        AppPreferences.setSponsorPayCredit(JunoUtil.parseIntOrDefault(r.getSponsorPayCredit(), 0));
        AppPreferences.setYuMeCredit(JunoUtil.parseIntOrDefault(r.getYuMeCredit(), 0));
    }

    void finishRequest() {
        // With no callback the reply is dropped; otherwise a failure gives null, while a reply
        // with no valid records gives an empty list.
        if (callback != null) callback.onGiftsLoaded(downloadFailed ? null : results);
    }
}
