/*
 * A friend record stored as string fields from DeviceRequest, with typed getters and setters for
 * name, balance, photo, user id, message and invite data. Its profile image goes in one
 * LeaderCache shared by every instance and keyed by the record's user id. That cache is created
 * lazily on first use, so no setup call is needed. A user id can also carry a flag value in place
 * of a real id, and hasValidUserId tells the two apart.
 */
package com.renlato.android.junowallet.EarnGifts.model;

import android.graphics.Bitmap;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.cache.LeaderCache;
import com.renlato.android.junowallet.net.model.DeviceRequest;

import java.util.HashMap;

public class FriendEntry extends DeviceRequest {
	
	/**
	 * Shared by all FriendEntry instances; it stays null until initImageCache runs, which each
	 * image method does on demand.
	 */
	static public LeaderCache imageCache;
	
	static public void initImageCache() {
		imageCache = new LeaderCache();
	}
	
	public FriendEntry() {
		super();
	}
	
	public FriendEntry(HashMap<String,String> values) {
		super(values);
	}

	
	/**
	 * An id is valid only if it parses to a value in 1 .. FLAG_BASE-1; an id that does not parse
	 * becomes the passed default 0 and is rejected, as is any flagged id.
	 */
	public boolean hasValidUserId() {
		int userId = JunoUtil.parseIntOrDefault(getUserId(), 0);
		return (userId > 0) && (userId < FLAG_BASE);
	}

	
	
	// User ids at or above this value carry a flag instead of a real id
	static private int FLAG_BASE = 0x40000000;
	
	/**
	 * ORs the flag onto FLAG_BASE, so flag 3 becomes 0x40000003 (1073741827), and stores it as the
	 * user id; hasValidUserId then returns false for this entry.
	 */
	public void setUserIdFlag(int flag) {
		
		flag = FLAG_BASE | flag;
		setUserId(JunoUtil.formatIntPlain(flag));
	}
	
	public String getName() {
		return getString("Name");
	}

	public String getFirstName() {
		return getString("FirstName");
	}

	public String getLastName() {
		return getString("LastName");
	}
	

	public String getBalance() {
		return getString("Balance");
	}


	public String getPhoto() {
		return getString("Photo");
	}


	public String getUserId() {
		return getString("UserID");
	}


	public String getMessageId() {
		return getString("MessageID");
	}


	public String getSentDate() {
		return getString("SentDate");
	}
	
	
	public String getMessage() {
		return getString("Message");
	}
	
	
	public String getVenueIds() {
		return getString("VenueIDs");
	}
	
	
	public String getEmail() {
		return getString("Email");
	}
	
	
	public String getInviteCode() {
		return getString("InviteCode");
	}
	
	public void setName(String str) {
		 put("Name", str);
	}

	public void setBalance(String str) {
		 put("Balance", str);
	}

	public void setPhoto(String str) {
		 put("Photo", str);
	}

	public void setUserId(String str) {
		 put("UserID", str);
	}
	
	
	/**
	 * Null or zero-length input is skipped and nothing is written; any other argument must be a
	 * byte[] or the cast throws.
	 */
	public void saveImage(Object bytes) {
		long len = (bytes == null) ? 0L : ((byte[])bytes).length;
		if (len > 0L) {
			if (imageCache == null)
				initImageCache();
			imageCache.saveBytes(this.getUserId(), (byte[])bytes);
		}
	}
	
	
	/**
	 * Keyed by the current user id, so changing the id after saving looks up a different entry.
	 */
	public Bitmap getImage() {
		if (imageCache == null)
			initImageCache();
		return imageCache.loadBitmap(this.getUserId());
	}

	
	public boolean hasImage() {
		if (imageCache == null)
			initImageCache();
		return imageCache.exists(this.getUserId());
	}
}
