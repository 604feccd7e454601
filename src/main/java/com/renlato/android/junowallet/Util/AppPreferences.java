/*
 * Static getters and setters over one private SharedPreferences file, each method tied to a fixed
 * key and value type. All access goes through prefs(), which needs the context passed to
 * setContext. Every write uses its own editor, applied in memory at once and saved to disk in the
 * background. resetAll wipes user state but keeps server settings, developer modes and any key
 * starting with "card_". TwitterController reads "twitter_api_base" from the same file by name.
 */
package com.renlato.android.junowallet.Util;

import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlato.android.junowallet.R;

/**
 * Static access to the app's one SharedPreferences file. setContext must run first (JunoWalletApp.onCreate).
 * Getters take the value returned when nothing is stored. Values only ever read here (credits, counts, flags and
 * invite data from the server) are stored by the code that receives them.
 */
public class AppPreferences {
	/**
	 * TwitterController.getApiBase opens the file by this same literal name, so the two must stay
	 * equal.
	 */
	private static final String FILE = "junowallet_prefs";
	// Kept by resetAll: server settings, developer modes and the per-card-number entries (prefix "card_").
	private static final List<String> KEEP = Arrays.asList("server_base_url", "server_beta_url", "test_mode", "test_mode_server", "ambassador_mode");

	/**
	 * Null until setContext runs. Every accessor goes through prefs(), so any call before then
	 * throws NullPointerException.
	 */
	private static Context appContext;

	/**
	 * A later call replaces the context, but the data stays the same because the file is looked up
	 * by name.
	 */
	public static void setContext(Context context) { appContext = context; }

	/**
	 * Looked up on every access. Android keeps one SharedPreferences instance per file name in a
	 * process, so all callers see the same in-memory values.
	 */
	private static SharedPreferences prefs() { return appContext.getSharedPreferences(FILE, Context.MODE_PRIVATE); }
	/**
	 * The typed getters return the default only when the key is absent. A key stored under another
	 * type makes SharedPreferences throw ClassCastException, so each key must always be written
	 * with one type.
	 */
	private static String getStr(String key, String def) { return prefs().getString(key, def); }
	private static int getInt(String key, int def) { return prefs().getInt(key, def); }
	private static long getLong(String key, long def) { return prefs().getLong(key, def); }
	private static float getFloat(String key, float def) { return prefs().getFloat(key, def); }
	private static boolean getBool(String key, boolean def) { return prefs().getBoolean(key, def); }
	/**
	 * apply() updates memory at once and writes to disk asynchronously. Each setter opens its own
	 * editor, so a run of setters is saved as separate writes, not as one.
	 */
	private static void putStr(String key, String v) { prefs().edit().putString(key, v).apply(); }
	private static void putInt(String key, int v) { prefs().edit().putInt(key, v).apply(); }
	private static void putLong(String key, long v) { prefs().edit().putLong(key, v).apply(); }
	private static void putFloat(String key, float v) { prefs().edit().putFloat(key, v).apply(); }
	private static void putBool(String key, boolean v) { prefs().edit().putBoolean(key, v).apply(); }

	/** Clears the user's values; the keys in KEEP and the per-card entries stay. */
	public static void resetAll() {
		// One editor collects every removal and applies them together, so readers see the whole
		// reset at once. Iterating the getAll map while removing through the editor works because
		// the editor leaves that map alone.
		SharedPreferences.Editor e = prefs().edit();
		// For example, "user_id" and "tw_access_token" are removed, while "test_mode" and
		// "card_id_1234" stay. A stored "twitter_api_base" is removed too, since it is neither in
		// KEEP nor prefixed "card_".
		for (String key : prefs().getAll().keySet())
			if (!KEEP.contains(key) && !key.startsWith("card_")) e.remove(key);
		e.apply();
	}

	// server addresses (Constants); a stored value overrides the string resource
	public static String getServerBaseUrl() { return getStr("server_base_url", appContext.getString(R.string.server_base_url)); }
	/**
	 * The resource default is looked up on every call, so a stored value wins until it is removed.
	 * resetAll keeps both server keys.
	 */
	public static String getServerBetaUrl() { return getStr("server_beta_url", appContext.getString(R.string.server_beta_url)); }

	// account
	public static String getUserIdentifier(String def) { return getStr("user_id", def); }
	/**
	 * Reads the same "user_id" key as getUserIdentifier, so setUserIdStr changes what both return.
	 */
	public static String getUserId(String def) { return getStr("user_id", def); }
	public static void setUserIdStr(String v) { putStr("user_id", v); }
	public static String getWalletId(String def) { return getStr("wallet_id", def); }
	/**
	 * Each ai_* key is independent: setting ai_signed_in to false leaves the profile, access key
	 * and secret stored.
	 */
	public static boolean getAiSignedIn(boolean def) { return getBool("ai_signed_in", def); }
	public static void setAiSignedIn(boolean v) { putBool("ai_signed_in", v); }
	public static String getAiBirthday(String def) { return getStr("ai_birthday", def); }
	public static void setAiBirthday(String v) { putStr("ai_birthday", v); }
	public static String getAiEmail(String def) { return getStr("ai_email", def); }
	public static void setAiEmail(String v) { putStr("ai_email", v); }
	public static String getAiFirstName(String def) { return getStr("ai_first_name", def); }
	public static void setAiFirstName(String v) { putStr("ai_first_name", v); }
	public static String getAiLastName(String def) { return getStr("ai_last_name", def); }
	public static void setAiLastName(String v) { putStr("ai_last_name", v); }
	/**
	 * Gender is stored as an int here, while fb_gender is a string.
	 */
	public static int getAiGender(int def) { return getInt("ai_gender", def); }
	public static void setAiGender(int v) { putInt("ai_gender", v); }
	public static String getAiPhotoUrl(String def) { return getStr("ai_photo_url", def); }
	public static void setAiPhotoUrl(String v) { putStr("ai_photo_url", v); }
	public static String getAiZip(String def) { return getStr("ai_zip", def); }
	public static void setAiZip(String v) { putStr("ai_zip", v); }
	/**
	 * The access key and secret are plain string entries, and resetAll removes both along with the
	 * rest of the ai_* values.
	 */
	public static String getAiJwAccessKey(String def) { return getStr("ai_jw_access_key", def); }
	public static void setAiJwAccessKey(String v) { putStr("ai_jw_access_key", v); }
	public static String getAiJwAccessSecret(String def) { return getStr("ai_jw_access_secret", def); }
	public static void setAiJwAccessSecret(String v) { putStr("ai_jw_access_secret", v); }
	public static boolean getAiPopInviterCode(boolean def) { return getBool("ai_pop_inviter_code", def); }
	public static void setAiPopInviterCode(boolean v) { putBool("ai_pop_inviter_code", v); }
	public static void setRequireLogin(boolean v) { putBool("require_login", v); }
	public static String getSessionTime(String def) { return getStr("session_time", def); }
	public static void setSessionTime(String v) { putStr("session_time", v); }

	// passcode and developer modes
	public static String getPasscode(String def) { return getStr("passcode", def); }
	/**
	 * The code is stored as given, with no length check here, while PassCodeWatcher acts once four
	 * characters are entered.
	 */
	public static void setPasscode(String v) { putStr("passcode", v); }
	/**
	 * passcode_enabled and passcode are separate keys: turning the flag off keeps the stored code,
	 * and resetAll removes both.
	 */
	public static boolean getPasscodeEnabled(boolean def) { return getBool("passcode_enabled", def); }
	public static void setPasscodeEnabled(boolean v) { putBool("passcode_enabled", v); }
	public static int getPasscodeCheckTime(int def) { return getInt("passcode_check_time", def); }
	public static void setPasscodeCheckTime(int v) { putInt("passcode_check_time", v); }
	/**
	 * test_mode, test_mode_server and ambassador_mode are in KEEP, so they survive resetAll;
	 * test_buy_card does not.
	 */
	public static boolean getTestMode(boolean def) { return getBool("test_mode", def); }
	public static void setTestMode(boolean v) { putBool("test_mode", v); }
	public static boolean getTestModeServer(boolean def) { return getBool("test_mode_server", def); }
	public static void setTestModeServer(boolean v) { putBool("test_mode_server", v); }
	public static boolean getAmbassadorMode(boolean def) { return getBool("ambassador_mode", def); }
	public static void setAmbassadorMode(boolean v) { putBool("ambassador_mode", v); }
	public static String getTestBuyCard(String def) { return getStr("test_buy_card", def); }
	public static void setTestBuyCard(String v) { putStr("test_buy_card", v); }

	// per card number
	public static String getCardId(String number) { return getStr("card_id_" + number, null); }
	/**
	 * The key is "card_id_" plus the card number, so number "1234" gives "card_id_1234". The
	 * "card_" prefix keeps it through resetAll, and the getter returns null when nothing is
	 * stored.
	 */
	public static void setCardId(String number, String value) { putStr("card_id_" + number, value); }
	public static String getCardTid(String number) { return getStr("card_tid_" + number, null); }
	public static void setCardTid(String number, String tid) { putStr("card_tid_" + number, tid); }
	/**
	 * Keyed by card name rather than number, but still under "card_", so resetAll keeps it.
	 */
	public static void setRedeemUrl(String cardName, String url) { putStr("card_redeem_url_" + cardName, url); }

	// cards and products
	public static int getLastTid(int def) { return getInt("last_tid", def); }
	/**
	 * last_tid is an int, while the per-card tid values are strings.
	 */
	public static void setLastTid(int v) { putInt("last_tid", v); }
	public static String getLastExpiryDate(String def) { return getStr("last_expiry_date", def); }
	public static void setLastExpiryDate(String v) { putStr("last_expiry_date", v); }
	public static String getPrevLastUseTime(String def) { return getStr("prev_last_use_time", def); }
	public static String getLastChecked(String def) { return getStr("last_checked", def); }
	public static void setLastChecked(String v) { putStr("last_checked", v); }

	// JunoCredits
	public static int getUserJunoCredits(int def) { return getInt("user_juno_credits", def); }
	/**
	 * All JunoCredits counts are ints and are removed by resetAll, so after a reset each getter
	 * returns the default its caller passes.
	 */
	public static void setUserJunoCredits(int v) { putInt("user_juno_credits", v); }
	public static int getUserJunoCreditsBonus(int def) { return getInt("user_juno_credits_bonus", def); }
	public static void setUserJunoCreditsBonus(int v) { putInt("user_juno_credits_bonus", v); }
	public static int getUserJunoCreditsFans(int def) { return getInt("user_juno_credits_fans", def); }
	public static void setUserJunoCreditsFans(int v) { putInt("user_juno_credits_fans", v); }
	public static int getUserJunoCreditsInstalls(int def) { return getInt("user_juno_credits_installs", def); }
	public static void setUserJunoCreditsInstalls(int v) { putInt("user_juno_credits_installs", v); }
	public static int getUserJunoCreditsRedeemed(int def) { return getInt("user_juno_credits_redeemed", def); }
	public static void setUserJunoCreditsRedeemed(int v) { putInt("user_juno_credits_redeemed", v); }
	public static int getUserJunoCreditsReferrals(int def) { return getInt("user_juno_credits_referrals", def); }
	public static void setUserJunoCreditsReferrals(int v) { putInt("user_juno_credits_referrals", v); }
	public static int getUserJunoCreditsReferrals2(int def) { return getInt("user_juno_credits_referrals2", def); }
	public static void setUserJunoCreditsReferrals2(int v) { putInt("user_juno_credits_referrals2", v); }
	public static int getUserJunoCreditsReferrals3(int def) { return getInt("user_juno_credits_referrals3", def); }
	public static void setUserJunoCreditsReferrals3(int v) { putInt("user_juno_credits_referrals3", v); }
	public static boolean getEnableRpr3(boolean def) { return getBool("enable_rpr3", def); }
	public static void setEnableRpr3(boolean v) { putBool("enable_rpr3", v); }
	public static int getNewGiftCount(int def) { return getInt("new_gift_count", def); }
	public static void setNewGiftCount(int v) { putInt("new_gift_count", v); }
	/**
	 * Held as a long, so every writer of this key must use putLong for the getter to work.
	 */
	public static long getDailyCheckinLastUpdatedTime(long def) { return getLong("daily_checkin_last_updated_time", def); }
	public static void setDailyCheckinLastUpdatedTime(long v) { putLong("daily_checkin_last_updated_time", v); }

	// offer credits and switches
	public static int getAarkiCredit(int def) { return getInt("aarki_credit", def); }
	/**
	 * Offer credits are ints, except kiip_credits (a float) and mystery_liquid_credit (a boolean).
	 * Each getter must match the type its setter writes.
	 */
	public static void setAarkiCredit(int v) { putInt("aarki_credit", v); }
	public static int getAd4GameCredit(int def) { return getInt("ad4game_credit", def); }
	public static void setAd4GameCredit(int v) { putInt("ad4game_credit", v); }
	/**
	 * The enable_* switches are stored as ints, not booleans.
	 */
	public static int getEnableEarnRaffleByShare(int def) { return getInt("enable_earn_raffle_by_share", def); }
	public static void setEnableEarnRaffleByShare(int v) { putInt("enable_earn_raffle_by_share", v); }
	public static int getEnableInstantRewardCode(int def) { return getInt("enable_instant_reward_code", def); }
	public static void setEnableInstantRewardCode(int v) { putInt("enable_instant_reward_code", v); }
	public static int getHasOffersIncentCredit(int def) { return getInt("has_offers_incent_credit", def); }
	public static void setHasOffersIncentCredit(int v) { putInt("has_offers_incent_credit", v); }
	public static int getHasOffersNonIncentCredit(int def) { return getInt("has_offers_non_incent_credit", def); }
	public static void setHasOffersNonIncentCredit(int v) { putInt("has_offers_non_incent_credit", v); }
	public static float getKiipCredits(float def) { return getFloat("kiip_credits", def); }
	public static void setKiipCredits(float v) { putFloat("kiip_credits", v); }
	public static boolean getKiipEnabled(boolean def) { return getBool("kiip_enabled", def); }
	public static void setKiipEnabled(boolean v) { putBool("kiip_enabled", v); }
	public static int getKlickPushCredits(int def) { return getInt("klick_push_credits", def); }
	public static void setKlickPushCredits(int v) { putInt("klick_push_credits", v); }
	public static int getMysteryCallCredit(int def) { return getInt("mystery_call_credit", def); }
	public static void setMysteryCallCredit(int v) { putInt("mystery_call_credit", v); }
	public static int getMysteryCredit(int def) { return getInt("mystery_credit", def); }
	public static void setMysteryCredit(int v) { putInt("mystery_credit", v); }
	public static boolean getMysteryLiquidCredit(boolean def) { return getBool("mystery_liquid_credit", def); }
	public static void setMysteryLiquidCredit(boolean v) { putBool("mystery_liquid_credit", v); }
	public static int getPromotionsCredit(int def) { return getInt("promotions_credit", def); }
	public static void setPromotionsCredit(int v) { putInt("promotions_credit", v); }
	public static int getRadiumoneCredit(int def) { return getInt("radiumone_credit", def); }
	public static void setRadiumoneCredit(int v) { putInt("radiumone_credit", v); }
	public static int getReferralCredit(int def) { return getInt("referral_credit", def); }
	public static void setReferralCredit(int v) { putInt("referral_credit", v); }
	public static int getRingRevenueCredit(int def) { return getInt("ring_revenue_credit", def); }
	public static void setRingRevenueCredit(int v) { putInt("ring_revenue_credit", v); }
	public static int getSnapRewardsCredit(int def) { return getInt("snap_rewards_credit", def); }
	public static void setSnapRewardsCredit(int v) { putInt("snap_rewards_credit", v); }
	public static int getSponsorPayCredit(int def) { return getInt("sponsor_pay_credit", def); }
	public static void setSponsorPayCredit(int v) { putInt("sponsor_pay_credit", v); }
	public static int getYuMeCredit(int def) { return getInt("yume_credit", def); }
	public static void setYuMeCredit(int v) { putInt("yume_credit", v); }
	/**
	 * The context argument is ignored. The key is read as a string with default "0", so this only
	 * suits keys stored as strings: "user_id" works, but "aarki_credit" holds an int and would
	 * throw ClassCastException.
	 */
	public static String getPrefValue(Context c, String key) { return getStr(key, "0"); }
	/**
	 * Writes any key as a string, after which the typed int or boolean getters for that key throw.
	 */
	public static void setPrefValue(Context c, String key, String value) { putStr(key, value); }
	/** Times the "new" badge was asked for; each call counts one showing. */
	public static int getNewFlagCount() { int n = getInt("new_flag_count", 0); putInt("new_flag_count", n + 1); return n; }
	/**
	 * After this, the next getNewFlagCount returns 0 and stores 1, and the call after that returns
	 * 1.
	 */
	public static void resetNewFlagCount() { putInt("new_flag_count", 0); }

	// invites and referrals
	public static String getInviteCode(String def) { return getStr("invite_code", def); }
	public static void setInviteCode(String v) { putStr("invite_code", v); }
	public static boolean getInviteCodeAssociated(boolean def) { return getBool("invite_code_associated", def); }
	public static void setInviteCodeAssociated(boolean v) { putBool("invite_code_associated", v); }
	public static boolean getInviterDataUpdated(boolean def) { return getBool("inviter_data_updated", def); }
	public static void setInviterDataUpdated(boolean v) { putBool("inviter_data_updated", v); }
	public static String getInviteHeader(String def) { return getStr("invite_header", def); }
	public static void setInviteHeader(String v) { putStr("invite_header", v); }
	public static boolean getInviteRewarded(boolean def) { return getBool("invite_rewarded", def); }
	public static void setInviteRewarded(boolean v) { putBool("invite_rewarded", v); }
	public static String getJunoInviterCode(String def) { return getStr("juno_inviter_code", def); }
	/**
	 * invite_code and my_invite_code are separate keys, so setInviteCode does not change what
	 * getMyInviteCode returns.
	 */
	public static String getMyInviteCode(String def) { return getStr("my_invite_code", def); }
	public static void setMyInviteCode(String v) { putStr("my_invite_code", v); }
	public static String getReferrerFirstName(String def) { return getStr("referrer_first_name", def); }
	public static void setReferrerFirstName(String v) { putStr("referrer_first_name", v); }
	public static String getReferrerLastName(String def) { return getStr("referrer_last_name", def); }
	public static void setReferrerLastName(String v) { putStr("referrer_last_name", v); }
	public static String getReferrerUrl(String def) { return getStr("referrer_url", def); }
	public static String getUserInviteUrl(String def) { return getStr("user_invite_url", def); }
	public static void setUserInviteUrl(String v) { putStr("user_invite_url", v); }
	public static String getUserRawUrl(String def) { return getStr("user_raw_url", def); }
	public static void setUserRawUrl(String v) { putStr("user_raw_url", v); }

	// community
	public static int getFollowersCount(int def) { return getInt("followers_count", def); }
	public static void setFollowersCount(int v) { putInt("followers_count", v); }
	public static int getFollowingCount(int def) { return getInt("following_count", def); }
	public static void setFollowingCount(int v) { putInt("following_count", v); }
	public static int getLastMessageId(int def) { return getInt("last_message_id", def); }
	public static void setLastMessageId(int v) { putInt("last_message_id", v); }
	public static int getMessageCount(int def) { return getInt("message_count", def); }
	public static void setMessageCount(int v) { putInt("message_count", v); }
	/**
	 * invitation_count has no getter of its own and is read only through getTotalCount.
	 */
	public static void setInvitationCount(int v) { putInt("invitation_count", v); }
	/**
	 * A missing count reads as 0: 3 messages and no stored invitations give 3, and 3 messages with
	 * 2 invitations give 5.
	 */
	public static int getTotalCount() { return getInt("message_count", 0) + getInt("invitation_count", 0); }

	// Facebook
	public static String getFbAccessToken(String def) { return getStr("fb_access_token", def); }
	/**
	 * The Facebook keys are independent: clearing the token leaves the login flag, name and
	 * profile stored.
	 */
	public static void setFbAccessToken(String v) { putStr("fb_access_token", v); }
	public static void setFbExpireStr(String v) { putStr("fb_expire_str", v); }
	public static boolean getFbLogin(boolean def) { return getBool("fb_login", def); }
	public static void setFbLogin(boolean v) { putBool("fb_login", v); }
	public static String getFbLoginName(String def) { return getStr("fb_login_name", def); }
	public static void setFbLoginName(String v) { putStr("fb_login_name", v); }
	public static String getFbFirstName(String def) { return getStr("fb_first_name", def); }
	public static void setFbFirstName(String v) { putStr("fb_first_name", v); }
	public static String getFbLastName(String def) { return getStr("fb_last_name", def); }
	public static void setFbLastName(String v) { putStr("fb_last_name", v); }
	public static String getFbUserId(String def) { return getStr("fb_user_id", def); }
	public static void setFbUserId(String v) { putStr("fb_user_id", v); }
	public static void setFbState(String v) { putStr("fb_state", v); }
	public static void setFbCountry(String v) { putStr("fb_country", v); }
	public static String getFbGender(String def) { return getStr("fb_gender", def); }
	public static void setFbGender(String v) { putStr("fb_gender", v); }
	public static String getFbBirthday(String def) { return getStr("fb_birthday", def); }
	public static void setFbBirthday(String v) { putStr("fb_birthday", v); }
	public static String getFbEmail(String def) { return getStr("fb_email", def); }
	public static void setFbEmail(String v) { putStr("fb_email", v); }
	public static String getFbProfile(String def) { return getStr("fb_profile", def); }
	public static void setFbProfile(String v) { putStr("fb_profile", v); }

	// Twitter
	public static boolean getTwLogin(boolean def) { return getBool("tw_login", def); }
	/**
	 * TwitterController.logout clears all four tw_* keys together, and TwitterController signs
	 * each request with the token and secret read through these getters.
	 */
	public static void setTwLogin(boolean v) { putBool("tw_login", v); }
	public static String getTwLoginName(String def) { return getStr("tw_login_name", def); }
	public static void setTwLoginName(String v) { putStr("tw_login_name", v); }
	public static String getTwAccessToken(String def) { return getStr("tw_access_token", def); }
	public static void setTwAccessToken(String v) { putStr("tw_access_token", v); }
	public static String getTwAccessSecret(String def) { return getStr("tw_access_secret", def); }
	public static void setTwAccessSecret(String v) { putStr("tw_access_secret", v); }

	// YouTube / TV tagging
	public static String getYoutubeAccountName() { return getStr("youtube_account_name", null); }
	/**
	 * These getters take no default from the caller: an unset account name reads null, the auth
	 * token "" and autodiscovery false.
	 */
	public static void setYoutubeAccountName(String v) { putStr("youtube_account_name", v); }
	public static String getYoutubeAuthToken() { return getStr("youtube_auth_token", ""); }
	public static void setYoutubeAuthToken(String v) { putStr("youtube_auth_token", v); }
	/**
	 * autodiscovery is removed by resetAll, so it reads false afterwards.
	 */
	public static boolean getAutodiscovery() { return getBool("autodiscovery", false); }
	public static void setAutodiscovery(boolean v) { putBool("autodiscovery", v); }
}
