package com.renlato.android.junowallet.EarnGifts.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/*
 * This holds all of the juno earn gifts with details
 */
public class GiftStore {

	private static ArrayList<GiftRecord> gifts = new ArrayList<GiftRecord>();
	/**
	 * Holds one record per venue id. If two added gifts share a venue id, the list keeps both but
	 * this map points to the last one.
	 */
	private static HashMap<String, GiftRecord> giftsByVenue = new HashMap<String, GiftRecord>();
	/**
	 * sort() skips sorting while this is 1. Only reset() sets it back to 0.
	 */
	private static int sortState = 0; // 0 = unknown, 1 = distance

	/**
	 * gets the store ready to receive gifts
	 */
	public static void reset() {
		GiftStore.sortState = 0;
		GiftStore.gifts = new ArrayList<GiftRecord>();
		GiftStore.giftsByVenue = new HashMap<String, GiftRecord>();
	}

	/**
	 * Is the store empty?
	 * 
	 * @return true if it is empty.
	 */
	public static boolean isEmpty() {
		if (GiftStore.gifts == null || GiftStore.gifts.size() <= 0) {return true;}
		else {return false;}
	}

	/**
	 * Gets gift by venueId
	 * 
	 * @return the gift with sent venueId, or null if none is found.
	 */
	public static GiftRecord findByVenueId(String selectedVenueId) {
		if (GiftStore.giftsByVenue != null
				&& GiftStore.giftsByVenue.containsKey(selectedVenueId)) {
			return (GiftStore.giftsByVenue.get(selectedVenueId));
		}
		else {return null;}
	}

	// Getters
	public static ArrayList<GiftRecord> getGifts() {
		return gifts;
	}

	// Adders
	/**
	 * add a gift to the store
	 * 
	 * @param gift The gift you wish to add.
	 */
	public static void add(GiftRecord gift) {
		if (gift != null && gift.isValid()) {
			// The list order is the add order until sort() runs. sortState is left unchanged here.
			GiftStore.gifts.add(gift);
			GiftStore.giftsByVenue.put(gift.getVenueId(), gift);
		}
	}

	/**
	 * Updates gift in store.  If there is no such gift, then it is added.
	 * 
	 * @param gift Gift specifying venueId and all values you wish to update it with.
	 */
	public static void update(GiftRecord gift) {
		if (gift != null && gift.isValid()) {
			String venueId = gift.getVenueId();
			if (GiftStore.findByVenueId(venueId) != null) {
				for (int i = 0; i < GiftStore.gifts.size(); i++) {
					// Replaces only the first list entry with this venue id. The map is then
					// pointed at the new record too.
					if (GiftStore.gifts.get(i).getVenueId().equals(venueId)) {
						GiftStore.gifts.set(i, gift);
						break;
					}
				}
				GiftStore.giftsByVenue.put(venueId, gift);
			}
			else {add(gift);}
		}
	}

	// class that determine comparison of gift items
	private static class DistanceComparator implements Comparator {
		@Override
		public int compare(Object aLhs, Object aRhs) {
			Integer lhsValue;
			Integer rhsValue;
			int result = 0;

			try {
				// cast the objects to our type

				GiftRecord lhs = (GiftRecord) aLhs;
				GiftRecord rhs = (GiftRecord) aRhs;

				// get the setting we need to compare
				lhsValue = lhs.getDistance();
				rhsValue = rhs.getDistance();

				// compare
				result = lhsValue - rhsValue;
			} catch (Exception e) {
				// Any exception, such as a failed cast, makes the pair compare as equal.
				result = 0;
			}
			return result;
		}
	}

	public static void sort() {

		// Sorts once. Later add or update calls leave sortState at 1, so this does nothing until
		// reset() runs.
		if (GiftStore.gifts != null && GiftStore.sortState != 1) {
			Collections.sort(GiftStore.gifts, new DistanceComparator());
			GiftStore.sortState = 1;
		}
	}
}
