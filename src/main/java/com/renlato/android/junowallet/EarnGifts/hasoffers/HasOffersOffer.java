/*
 * Holds one offer's display data and reward points, and orders offers by points so a list of them
 * can be sorted. The constructor fills the core fields, while category, carrier, region, deal type
 * and the checked flag start null or false until their setters are called.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

public class HasOffersOffer implements Comparable{
	private String id;
	private String name;
	private String description;
	private String link;
	private String imageUrl;
	private String carrier, region, dealType;
	private int points;
	private boolean checked;
	private String category;

	public HasOffersOffer(String id, String name, String link, String imageUrl, int points, String description){
		this.id = id;
		this.name = name;
		this.link = link;
		this.imageUrl = imageUrl;
		this.points = points;
		this.description = description;
	}

	public String getCategory (){
		return category;
	}

	public void setCategory(String _category){
		category = _category;
	}

	public String getId(){
		return this.id;
	}

	public String getName(){
		return this.name;
	}

	public String getLink(){
		return this.link;
	}

	public String getImageUrl(){
		return this.imageUrl;
	}

	public int getPoints(){
		return this.points;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getDealType() {
		return dealType;
	}

	public void setDealType(String dealType) {
		this.dealType = dealType;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Takes a raw Object, so comparing against anything but a HasOffersOffer throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object offer) {
		return comparePoints((HasOffersOffer) offer);
	}

	public int comparePoints(HasOffersOffer offer) {
		int thisPoints = getPoints();
		int otherPoints = offer.getPoints();
		// Ascending by points: 50 against 20 gives 30, a positive result, so the 20-point offer
		// sorts first.
		return thisPoints - otherPoints;
	}
}
