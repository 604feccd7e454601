/*
 * Holds one gift-store entry as a set of named values kept by the inherited request base, with
 * typed getters that read a value by its key and setters that write one by key. A few client-only
 * fields (valid, rank, visible) live in plain instance fields and never pass through that key map.
 * Four constructors build a record: empty, copied from another record, filled from an id and token
 * for a request, or wrapped around a ready map. GiftStore only accepts records whose isValid is
 * true, and it indexes them by getVenueId.
 */
package com.renlato.android.junowallet.EarnGifts.model;

import android.annotation.SuppressLint;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.net.model.DeviceRequest;

import java.util.HashMap;

/*
 * This is a record in the gift store. All the data we would get from the backend go in this.
 */
@SuppressLint("DefaultLocale")
public class GiftRecord extends DeviceRequest implements Cloneable {

	/**
	 * Built from the runtime class, so a subclass logs under its own simple name; it is used only
	 * on the error path in copy.
	 */
	private final String logTag = getClass().getSimpleName();

	// client side params
	private boolean valid = true; // is this a legit gift - defaults to yes
	/**
	 * Like visible, rank is kept only in this object and is not stored under any key, so the
	 * key-based getters and setters never touch it.
	 */
	private int rank = 0;
	private boolean visible = false; // defaults to no
	private static int maxRecords = 10000;
	private static int pageSize = 20;
	private static String placeLabel = "KW place";

	@Override
	public Object clone() {
		// Goes through copy and so through the superclass clone, unlike the copy constructor,
		// which rebuilds from params and carries over only valid.
		return copy();
	}

	// constructor. Ensures it is initialized properly
	public GiftRecord() {
		// Only the base is set up here; the field initializers leave valid true, rank 0 and
		// visible false.
		super();
	}

	/**
	 * Copy Constructor
	 * 
	 * @param record The gift record you want to copy.
	 */
	public GiftRecord(GiftRecord record) {
		// Only valid is carried over from the source record; rank and visible keep their
		// initializer values of 0 and false, whatever the source held.
		super(record.params);

		/* Copy client info */
		valid = record.isValid();
	}

	/**
	 * Create a gift request to get multiple gifts.
	 * 
	 * @param imei	The identifier sent as the user id.
	 * @param token	A token that identifies this user
	 */
	public GiftRecord(String imei, String token) {
		// Client Specific
		valid = true;
		rank = 0;
		visible = false;

		// Rest/http stuff
		this.setUserId(imei);
		this.setLatitude(JunoUtil.getLatitudeString());
		this.setLongitude(JunoUtil.getLongitudeString());
		// The device id is read from getDevid before setDevid(null) runs below, so it takes the
		// value present before that clearing; swapping the two calls would change what is stored
		// under DeviceID.
		this.setDeviceId(getDevid());
		this.setJwAccessKey(token);
		// Runs after the location, device id and access key have been set, so those values are
		// already stored when devid, geo and country are cleared.
		this.setDevid(null);
		this.setGeo(null);
		this.setCountry(null);
	}

	/**
	 * The map is handed straight to the base; none of the client-only fields are set from it and
	 * they keep their defaults.
	 */
	public GiftRecord(HashMap<String, String> map) {
		super(map);
	}

	//
	// Converters / Adapters / Factory Methods
	//

	/*
	 * Gives us an easy way to clone
	 */
	public GiftRecord copy() {
		GiftRecord result;
		try {
			// If the superclass refuses to clone, the catch below hands back this same object, so
			// changes to the returned "copy" also change the original.
			result = (GiftRecord) super.clone();
		} catch (CloneNotSupportedException e) {
			result = this;
			JunoUtil.logError("Cloning not allowed.", logTag);
		}
		return result;
	}

	/**
	 * Checks bit 0 of the check in type.
	 * Remember binary is read right to left.
	 * 
	 * @return true if the bit is set.  False otherwise.
	 */
	public boolean isCheckinTypeBit0() {
		int checkinType = this.getCheckinType();
		// A shift of 0 leaves the value as it is, so the mask reads the lowest bit; for example a
		// check-in type of 5 (binary 101) gives 1 and returns true, and 4 (binary 100) gives 0 and
		// returns false.
		checkinType = checkinType >>> 0;
		int bit = checkinType & 0x1;
		if (bit == 1) {return true;}
		else {return false;}
	}

	/**
	 * Checks bit 7 of the check in type.
	 * 
	 * @return true if the bit is set.  False otherwise.
	 */
	public boolean isCheckinTypeBit7() {
		int checkinType = this.getCheckinType();
		// For example, 130 (binary 10000010) shifted right by 7 is 1, so the result is true, while
		// 127 shifted right by 7 is 0, so the result is false.
		checkinType = checkinType >>> 7;
		int bit = checkinType & 0x1;
		if (bit == 1) {return true;}
		else {return false;}
	}

	/**
	 * Checks bit 6 of the check in type.
	 * 
	 * @return true if the bit is set.  False otherwise.
	 */
	public boolean isCheckinTypeBit6() {
		int checkinType = this.getCheckinType();
		// For example, 64 shifted right by 6 is 1, which gives true, while 128 shifted right by 6
		// is 2, and 2 & 1 is 0, which gives false.
		checkinType = checkinType >>> 6;
		int bit = checkinType & 0x1;
		if (bit == 1) {return true;}
		else {return false;}
	}

	//
	// Form field getters
	//

	public boolean isValid() {
		// GiftStore.add and GiftStore.update skip any record for which this returns false, so an
		// invalid record never enters the list or the venue map.
		return valid;
	}

	public String getSystemTime() {
		// Each getter from here on reads one value by its exact key string, so a key must match
		// the backend field name letter for letter, case included.
		return this.getString("SystemTime");
	}

	public String getMethod() {
		return this.getString("Method");
	}

	public String getUserId() {
		return this.getString("UserID");
	}

	public String getVenueId() {
		// GiftStore uses this value as the key of its venue map and compares it with equals when
		// it replaces an entry in update.
		return this.getString("VenueID");
	}

	public String getName() {
		return this.getString("Name");
	}

	public String getAddress() {
		return this.getString("Address");
	}

	public int getCheckinType() {
		// Supplies the integer that the isCheckinTypeBit methods above shift and mask.
		return this.getInt("CheckinType");
	}

	public String getBonus() {
		return this.getString("Bonus");
	}

	public int getCurrBalance() {
		return this.getInt("CurrBalance");
	}

	public String getTapjoyCredit() {
		return this.getString("TapjoyCredit");
	}

	public String getSponsorPayCredit() {
		return this.getString("SponsorPayCredit");
	}

	public String getW3i2Credit() {
		return this.getString("W3i2Credit");
	}

	public String getAarkiCredit() {
		return this.getString("AarkiCredit");
	}

	public String getRadiumOneCredit() {
		return this.getString("RadiumOneCredit");
	}

	public String getLanraNiaCredit() {
		return this.getString("LanraNiaCredit");
	}

	public String getEnablePersonaly() {
		return this.getString("EnablePersonaly");
	}

	public String getDraraTixCredit() {
		return this.getString("DraraTixCredit");
	}

	public String getEarnRaffleByShareEnabled() {
		// The key is written in lowercase camel case, unlike most other keys here.
		return this.getString("enableEarnRaffleByShare");
	}

	public String getPromotionsCredit() {
		return this.getString("PromotionsCredit");
	}

	public String getDisableYouTubeAutoPlay() {
		return this.getString("DisableYouTubeAutoPlay");
	}

	public String getRewardingTVCredit() {
		return this.getString("RewardingTVCredit");
	}

	public String getHasOffersIncentCredit() {
		return this.getString("HasOffersIncentCredit");
	}

	public String getEnableInstantRewardCode() {
		return this.getString("EnableInstantRewardCode");
	}

	public String getRingRevenueCredit() {
		return this.getString("RingRevenueCredit");
	}

	public String getHasOffersNonIncentCredit() {
		return this.getString("HasOffersNonIncentCredit");
	}

	public String getEnableNamoMediaAds() {
		return this.getString("EnableNamoMediaAds");
	}

	public String getSnapRewardsCredit() {
		return this.getString("SnapRewardsCredit");
	}

	public int getDistance() {
		// GiftStore's distance comparator subtracts one record's value from another's, so sort
		// puts smaller distances first.
		return getInt("Distance");
	}

	public String getMysteryCredit() {
		return getString("MysteryCredit");
	}

	public String getMysteryCallCredit() {
		return getString("MysteryCallCredit");
	}

	public String getStatus() {
		return this.getString("Status");
	}

	public String getJunoPoints() {
		return getString("JunoPoints");
	}

	public String getJunoCredits() {
		return getString("JunoCredits");
	}

	public String getMessage() {
		return getString("Message");
	}

	public String getLeaders() {
		// Both this key and "friends" are all lowercase and must match the keys that setLeaders
		// and setFriends write.
		return this.getString("leaders");
	}

	public String getFriends() {
		return this.getString("friends");
	}

	public String getInvitations() {
		return this.getString("Invitations");
	}

	public String getMessages() {
		return this.getString("Messages");
	}

	public String getFollowers() {
		return this.getString("Followers");
	}

	public boolean isFollowing() {
		return getBoolean("Following");
	}

	public int getMyFollowers() {
		return getInt("MyFollowers");
	}

	public int getUsersFollowed() {
		return getInt("UsersFollowed");
	}

	public String getUsers() {
		return this.getString("Users");
	}

	public String getCheckinDate() {
		return getString("CheckinDate");
	}

	public int getPoints() {
		return getInt("Points");
	}

	public String getFirstName() {
		return getString("FirstName");
	}

	public String getLastName() {
		return getString("LastName");
	}

	public String getEmail() {
		return getString("Email");
	}

	public String getGender() {
		return getString("Gender");
	}

	public String getZip() {
		return getString("Zip");
	}

	public String getPhotoUrl() {
		return getString("PhotoURL");
	}

	public String getDob() {
		return getString("DOB");
	}

	public String getInviteCode() {
		return getString("InviteCode");
	}

	public String getInviteHeader() {
		return getString("InviteHeader");
	}

	public String getReferrerUrl() {
		return getString("ReferrerURL");
	}

	public boolean isInviteCodeAssociated() {
		return getBoolean("InviteCodeAssociated");
	}

	public String getInviteCodeText() {
		// Reads the same "InviteCode" key as getInviteCode, so the two getters always return the
		// same value.
		return getString("InviteCode");
	}

	public String getReferrerFirstName() {
		return getString("ReferrerFirstName");
	}

	public String getReferrerLastName() {
		return getString("ReferrerLastName");
	}

	public String getGifter() {
		return this.getString("Gifter");
	}

	public String getJwAccessKey() {
		return this.getString("JWAccessKey");
	}

	public String getJwAccessSecret() {
		return this.getString("JWAccessSecret");
	}

	public String getResults() {
		return this.getString("Results");
	}

	public int getInvitationCount() {
		return this.getInt("InvitationCount");
	}

	public int getMessageCount() {
		return this.getInt("MessageCount");
	}

	public int getGiftCount() {
		return this.getInt("GiftCount");
	}

	public String getInviteUrl() {
		return getString("InviteURL");
	}

	public String getRawUrl() {
		return getString("RawURL");
	}

	public String getDate() {
		return this.getString("Date");
	}

	public String getTask() {
		return this.getString("Task");
	}

	public String getUrl() {
		return this.getString("URL");
	}

	public String getDescription() {
		return this.getString("Description");
	}

	public String getCredits() {
		return this.getString("Credits");
	}

	public String getCountry2() {
		// Pairs with setCountry2, which writes the same "Country" key.
		return getString("Country");
	}

	public boolean isLoginRequired() {
		return this.getBoolean("RequireLogin");
	}

	public boolean isNewUser() {
		return getBoolean("NewUser");
	}

	public String getFanpages() {
		return getString("Fanpages");
	}

	public String getPageId() {
		return getString("PageID");
	}

	public String getPageName() {
		return getString("PageName");
	}

	public String getImageUrl() {
		return getString("ImageURL");
	}

	public String getPageUrl() {
		return getString("PageURL");
	}

	public int getLiked() {
		return this.getInt("Liked");
	}

	public boolean isKiipEnabled() {
		// Only the exact string "1" turns this on; values such as "true", "01" or " 1" all read as
		// disabled.
		return (this.getString("KiipEnabled").compareTo("1") == 0) ? true : false;
	}

	public boolean isMysteryLiquidEnabled() {
		// Reads the "MysteryLiquidCredit" key under the same rule: only the exact string "1"
		// enables it.
		return (this.getString("MysteryLiquidCredit").compareTo("1") == 0) ? true : false;
	}

	public String getViroolCredit() {
		return this.getString("ViroolCredit");
	}

	public String getGaltaFenCredit() {
		return this.getString("GaltaFenCredit");
	}

	public String getYuMeCredit() {
		return this.getString("YuMeCredit");
	}

	public String getAd4GameCredit() {
		return this.getString("Ad4GameCredit");
	}

	public String getObroRioCredit() {
		return this.getString("ObroRioCredit");
	}

	public float getKiipCreditAmount() {
		String amount = this.getString("KiipCredit");
		float res;
		// A null value, an empty string, or a value equal to the key name "KiipCredit" all fall
		// back to 0.01. Any other value is trimmed and parsed, so " 2.5 " gives 2.5f, while a
		// non-numeric value such as "abc" throws a NumberFormatException to the caller.
		if (amount == null || amount.compareTo("") == 0 || amount.compareTo("KiipCredit") == 0) {res = 0.01f;}
		else {res = Float.parseFloat(amount.trim());}
		return res;
	}

	public String getRewardsPerFan() {
		return this.getString("RewardsPerFan");
	}

	public String getRewardsPerVideo() {
		return this.getString("RewardsPerVideo");
	}

	public String getRewardsPerInstall() {
		return this.getString("RewardsPerInstall");
	}

	public String getRewardsPerReferral() {
		return this.getString("RewardsPerReferral");
	}

	public String getRewardsPerReferral2() {
		return this.getString("RewardsPerReferral2");
	}

	public String getRewardsPerReferral3() {
		return this.getString("RewardsPerReferral3");
	}

	public String getRewardsRedeemed() {
		return this.getString("RewardsRedeemed");
	}

	public boolean isRpr3Enabled() {
		return getBoolean("EnableRPR3");
	}

	public String getEarnedPoints() {
		return getString("EarnedPoints");
	}

	public String getGiftYouPoints() {
		return getString("GiftYouPoints");
	}

	public String getGiftMePoints() {
		return getString("GiftMePoints");
	}

	public String getRedeemedPoints() {
		return getString("RedeemedPoints");
	}

	public String getRprHeader() {
		return getString("RPRHeader");
	}

	public String getRprMessage() {
		return getString("RPRMessage");
	}

	public String getRprInfo() {
		return getString("RPRInfo");
	}

	public boolean isInviteRewarded() {
		return getBoolean("InviteRewarded");
	}

	//
	// Form field setters
	//

	public void setValid(boolean valid) {
		// Setting this to false makes GiftStore ignore the record on add and on update.
		this.valid = valid;
	}

	public void setMethod(String method) {
		this.put("Method", method);
	}

	public void setUserId(String value) {
		this.put("UserID", value);
	}

	public void setLatitude(String value) {
		this.put("Latitude", value);
	}

	public void setLongitude(String value) {
		this.put("Longitude", value);
	}

	@Override
	public void setVersion(String value) {
		// Overrides the base setter so that the value is stored under the "Version" key of this
		// record.
		this.put("Version", value);
	}

	public void setVenueId(String value) {
		this.put("VenueID", value);
	}

	/**
	 * Takes a string, while getCurrBalance reads the same key back through getInt, so the value
	 * stored here should be a whole number.
	 */
	public void setCurrBalance(String value) {
		this.put("CurrBalance", value);
	}

	public void setSortBy(String value) {
		this.put("SortBy", value);
	}

	public void setStatus(String value) {
		this.put("Status", value);
	}

	public void setMessage(String value) {
		this.put("Message", value);
	}

	public void setLeaders(String value) {
		this.put("leaders", value);
	}

	public void setFriends(String value) {
		this.put("friends", value);
	}

	public void setInvitations(String value) {
		this.put("Invitations", value);
	}

	public void setRequests(String value) {
		this.put("Requests", value);
	}

	public void setMessages(String value) {
		this.put("Messages", value);
	}

	public void setFollowers(String value) {
		this.put("Followers", value);
	}

	public void setFollowing(String value) {
		// Stored as a string, while isFollowing reads the same key back through getBoolean.
		this.put("Following", value);
	}

	public void setFollowId(String value) {
		this.put("FollowID", value);
	}

	public void setUsers(String value) {
		this.put("Users", value);
	}

	public void setPoints(String value) {
		// Written as a string, while getPoints reads the same key back as an int.
		this.put("Points", value);
	}

	public void setFirstName(String value) {
		this.put("FirstName", value);
	}

	public void setLastName(String value) {
		this.put("LastName", value);
	}

	public void setEmail(String value) {
		this.put("Email", value);
	}

	public void setEmailList(String value) {
		this.put("EmailList", value);
	}

	public void setGender(String value) {
		this.put("Gender", value);
	}

	public void setZip(String value) {
		this.put("Zip", value);
	}

	public void setDob(String value) {
		this.put("DOB", value);
	}

	public void setInviteCode(String value) {
		this.put("InviteCode", value);
	}

	public void setJwEmail(String value) {
		this.put("JWemail", value);
	}

	public void setHashedPassword(String value) {
		this.put("hpassword", value);
	}

	public void setLogin(String value) {
		this.put("Login", value);
	}

	public void setDeviceId(String value) {
		this.put("DeviceID", value);
	}

	public void setFsAccessKey(String value) {
		this.put("FSAccessKey", value);
	}

	public void setFsAccessSecret(String value) {
		this.put("FSAccessSecret", value);
	}

	public void setGifterId(String value) {
		this.put("GifterID", value);
	}

	public void setGifteeId(String value) {
		this.put("GifteeID", value);
	}

	public void setVenueIds(String value) {
		this.put("VenueIDs", value);
	}

	public void setJwAccessKey(String value) {
		this.put("JWAccessKey", value);
	}

	public void setSenderId(String value) {
		this.put("SenderID", value);
	}

	public void setRecipientId(String value) {
		this.put("RecipientID", value);
	}

	public void setPage(String value) {
		this.put("Page", value);
	}

	public void setTerms(String value) {
		this.put("Terms", value);
	}

	public void setExchangeType(String value) {
		this.put("ExchangeType", value);
	}

	public void setResults(String value) {
		this.put("Results", value);
	}

	public void setLastMessageId(String value) {
		this.put("LastMessageID", value);
	}

	public void setLastChecked(String value) {
		this.put("LastChecked", value);
	}

	public void setGiftBehinds(String value) {
		this.put("GiftBehinds", value);
	}

	public void setType(String value) {
		this.put("Type", value);
	}

	public void setGbId(String value) {
		this.put("GBID", value);
	}

	public void setFbUserId(String value) {
		this.put("FBUserID", value);
	}

	public void setFbSessionKey(String value) {
		this.put("FBSessionKey", value);
	}

	public void setFbSessionSecret(String value) {
		this.put("FBSessionSecret", value);
	}

	public void setTwUserId(String value) {
		this.put("TWUserID", value);
	}

	public void setTwSessionKey(String value) {
		this.put("TWSessionKey", value);
	}

	public void setTwSessionSecret(String value) {
		this.put("TWSessionSecret", value);
	}

	public void setCity(String value) {
		this.put("City", value);
	}

	public void setState(String value) {
		this.put("State", value);
	}

	public void setCountry2(String value) {
		// Writes the "Country" key, which getCountry2 reads back.
		this.put("Country", value);
	}

	public void setFbName(String value) {
		this.put("FBname", value);
	}

	public void setFbUid(String value) {
		this.put("FBuid", value);
	}

	public void setFbBirthday(String value) {
		this.put("FBbirthday", value);
	}

	public void setFbGender(String value) {
		this.put("FBgender", value);
	}

	public void setFbEmail(String value) {
		this.put("FBemail", value);
	}

	public void setFbState(String value) {
		this.put("FBstate", value);
	}

	public void setFbCountry(String value) {
		this.put("FBcountry", value);
	}

	public void setFbProfile(String value) {
		this.put("FBprofile", value);
	}

	public void setFbToken(String value) {
		this.put("FBtoken", value);
	}

	public void setPageId(String value) {
		this.put("PageID", value);
	}

	public void setLiked(String value) {
		this.put("Liked", value);
	}

	public void setCategory(String value) {
		this.put("Category", value);
	}

	public void setMyUserId(String value) {
		this.put("MyUserID", value);
	}

	public void setTid(String value) {
		this.put("TID", value);
	}

	public void setNote(String value) {
		this.put("Note", value);
	}

	/**
	 * @return the rank
	 */
	public int getRank() {
		// A plain field; it is not stored under any key and the copy constructor resets it to 0.
		return rank;
	}

	/**
	 * @param rank the rank to set
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * @return the visible
	 */
	public boolean isVisible() {
		// A plain field that starts as false and that the copy constructor does not carry over.
		return visible;
	}

	/**
	 * @param visible the visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
