/*
 * Holds one user's data for list rows and profiles; only selection and invitation can change after
 * construction.
 */
package com.renlato.android.junowallet.friend;

/**
 * A user in a following/followers list, or a user's profile.
 */
public class FriendItem {

	private String userId;
	private String name;
	private String imageUrl;
	private boolean following;
	private boolean superuser;
	/**
	 * blocked and the fields from email to state are set only by the profile constructor; items
	 * from the list constructor keep false and null.
	 */
	private boolean blocked;
	private String email;
	private String inviteCode;
	private String country;
	private String city;
	private String state;
	private boolean selected;
	private boolean invited;

	public FriendItem(String userId, String name, String imageUrl, boolean following, boolean superuser) {
		this.userId = userId;
		this.name = name;
		this.imageUrl = imageUrl;
		this.following = following;
		this.superuser = superuser;
	}

	/**
	 * A profile: it has no user id.
	 */
	public FriendItem(String name, String imageUrl, boolean following, boolean superuser, boolean blocked,
			String email, String inviteCode, String country, String city, String state) {
		// A profile gets a null user id, so getUserId returns null for it.
		this(null, name, imageUrl, following, superuser);
		this.blocked = blocked;
		this.email = email;
		this.inviteCode = inviteCode;
		this.country = country;
		this.city = city;
		this.state = state;
	}

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	/**
	 * The list row shows the name.
	 */
	public String getTitle() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	/**
	 * Selection starts false and changes only through setSelected.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setInvited(boolean invited) {
		this.invited = invited;
	}
}
