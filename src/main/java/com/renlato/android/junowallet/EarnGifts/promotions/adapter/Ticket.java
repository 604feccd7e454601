/*
 * Holds one ticket's data: id, title, status, image url, description, count and earning source.
 * The two-argument constructor leaves title, description, status and source null and count at 0.
 * The full constructor passes status through setStatus. source can be set but has no getter.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.adapter;

public class Ticket {

	private String ticketId;
	private String title;
	private String status;
	private String imageUrl;
	private String description;
	private int count;
	/** How the ticket was earned, e.g. the share target. */
	private String source;

	/**
	 * Only id and image are set here, so getTitle, getDescription and getStatus return null and
	 * getCount returns 0.
	 */
	public Ticket(String ticketId, String imagUrl) {
		this.ticketId = ticketId;
		this.imageUrl = imagUrl;
	}

	public Ticket(String ticketId, String title, String imagUrl, int count,
			String description, String status) {
		this.ticketId = ticketId;
		this.title = title;
		this.imageUrl = imagUrl;
		this.count = count;
		this.description = description;
		setStatus(status);
	}

	public int getCount() {
		return count;
	}

	public String getTicketId() {
		return ticketId;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
