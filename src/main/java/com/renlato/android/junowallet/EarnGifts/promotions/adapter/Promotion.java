package com.renlato.android.junowallet.EarnGifts.promotions.adapter;

import com.renlato.android.junowallet.Util.localization.Localizer;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Raffle promotion as PromotionResponseParser reads it. expiredAt is the end as
 * "yyyy-MM-dd HH:mm:ss" in Pacific time; payout is the cash prize, "" or "0.00" for a product prize.
 */
public class Promotion {

	private String name, description, link, thumb, prizeImage, prizeDescription, prizeWinners;
	private String id, expiredAt, status, payout;
	private int totalEntries, myEntries, claimTimeout;
	private boolean winner;

	public Promotion(String name, String description, String link, String thumb, String prizeImage,
			String prizeDescription, String prizeWinners, int totalEntries, int myEntries, boolean winner,
			String id, String expiredAt, String status, String payout) {
		this.name = name;
		this.description = description;
		this.link = link;
		this.thumb = thumb;
		this.prizeImage = prizeImage;
		this.prizeDescription = prizeDescription;
		this.prizeWinners = prizeWinners;
		this.totalEntries = totalEntries;
		this.myEntries = myEntries;
		this.winner = winner;
		this.id = id;
		this.expiredAt = expiredAt;
		this.status = status;
		this.payout = payout;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getProductUrl() {
		return link;
	}

	/** The thumbnail, or the prize image when there is none. */
	public String getImageUrl() {
		return thumb.length() > 0 ? thumb : prizeImage;
	}

	/** The prize and how many win it. */
	public String getSubtitle() {
		return prizeDescription + " (" + prizeWinners + " " + Localizer.getString("winner") + ")";
	}

	public String getId() {
		return id;
	}

	public String getPromotionId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public boolean isWinner() {
		return winner;
	}

	public int getTicketCount() {
		return myEntries;
	}

	public int getMyTicketCount() {
		return myEntries;
	}

	/** The user's count; the all-tickets count grows by the tickets the user gained. */
	public void setTicketCount(int count) {
		totalEntries += count - myEntries;
		myEntries = count;
	}

	public int getTotalTicketCount() {
		return totalEntries;
	}

	public String getEndDate() {
		return expiredAt;
	}

	/** End in epoch milliseconds; 0 when expiredAt is not a date. */
	public long getEndTime() {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
			return format.parse(expiredAt).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Milliseconds left until the end, 0 once it has passed. */
	public long getExpiryMillis() {
		return Math.max(0, getEndTime() - System.currentTimeMillis());
	}

	public String getExpiryText() {
		long hours = getExpiryMillis() / 3600000;
		return Localizer.getString("time_remaining") + " " + hours / 24 + "d " + hours % 24 + "h";
	}

	public String getCashPrize() {
		return payout;
	}

	public int getClaimTimeout() {
		return claimTimeout;
	}

	public void setClaimTimeout(int claimTimeout) {
		this.claimTimeout = claimTimeout;
	}
}
