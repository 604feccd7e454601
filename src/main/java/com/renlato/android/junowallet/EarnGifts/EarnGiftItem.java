/*
 * Holds one row of the earn-gifts list: icon resource, title, new-badge flag, spacer and header
 * flags, offer type and view id. Three constructors cover offer rows without and with an id, and
 * header or spacer rows; each one starts the row enabled.
 */
package com.renlato.android.junowallet.EarnGifts;

import com.renlato.android.junowallet.EarnGifts.OfferTypes.OfferType;

public class EarnGiftItem {

	/**
	 * -1 means no icon; the adapter hides the image for such rows.
	 */
	private int iconRes;
	private String title;
	private boolean newItem;
	private boolean spacer;
	private boolean header;
	private OfferType rewardType;
	/**
	 * Stays -1 unless the id constructor is used; the adapter applies it as the row view's id.
	 */
	private int id;

	public int getId() {

		return id;
	}

	public OfferType getRewardType() {

		return rewardType;
	}

	public int getIconRes() {

		return iconRes;
	}

	public String getTitle() {

		return title;
	}

	public boolean isNew() {

		return newItem;
	}

	public void setNew(final boolean newItem) {

		this.newItem = newItem;
	}

	public boolean isSpacer() {

		return spacer;
	}

	public boolean isHeader() {

		return header;
	}

	/**
	 * Offer row without an explicit id, so id stays -1 and header is false.
	 */
	public EarnGiftItem(final int iconRes, final String title, final boolean isNewItem, final boolean isSpacer, final OfferType rewardtypeIn) {

		this.iconRes = iconRes;
		this.title = title;
		newItem = isNewItem;
		spacer = isSpacer;
		this.header = false;
		this.rewardType = rewardtypeIn;
		this.id = -1;
		this.enabled = true;
	}

	public EarnGiftItem(final int iconRes, final String title, final boolean isNewItem, final boolean isSpacer, final OfferType rewardtypeIn, final int id) {

		this.iconRes = iconRes;
		this.title = title;
		newItem = isNewItem;
		spacer = isSpacer;
		this.header = false;
		this.rewardType = rewardtypeIn;
		this.id = id;
		this.enabled = true;
	}

	/**
	 * Header or spacer row: it carries no offer, so rewardType is NO_ASSIGNMENT_CASE.
	 */
	public EarnGiftItem(final int iconRes, final String title, final boolean isNewItem, final boolean isSpacer, final boolean header) {

		this.iconRes = iconRes;
		this.title = title;
		newItem = isNewItem;
		spacer = isSpacer;
		this.header = header;
		this.rewardType = OfferType.NO_ASSIGNMENT_CASE;
		this.id = -1;
		this.enabled = true;
	}

	private boolean enabled;

	public boolean isEnabled() {

		return enabled;
	}

	public void setEnabled(final boolean enabled) {

		this.enabled = enabled;
	}
}
