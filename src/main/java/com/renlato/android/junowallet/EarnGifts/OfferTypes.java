package com.renlato.android.junowallet.EarnGifts;

public class OfferTypes {

	// This is main enum related to type of offer
	public static enum OfferType {

		/**
		 * Default for headers and spacers built with the header constructor of EarnGiftItem.
		 */
		NO_ASSIGNMENT_CASE, // used when no offer is assigned
		REWARDS_PER_TASK,
		REWARDS_PER_CALL,
		REWARDS_PER_SURVEY,
		REWARDS_PER_VIDEO,
		REWARDS_PER_FAN,
		REWARDS_PER_INVITE,
		MYSTERY_OFFERS,
		REWARDING_TV,
		FEATURED_OFFERS,
		FEATURED_MYSTERY_OFFERS,
		REWARDS_PLUS,
		TEST_HASOFFERS,
		JUNOCREDITS_HISTORY,
		LEADERBOARD,
		PROMOTIONS,
		SNAP_MYSTERY_REWARDS,
		BURSTLY,
		SPONSORPAY,
		W3I,
		OBRORIO,
		AARKI,
		RADIUMONE,
		SUPERSONIC,
		GALTAFEN,
		PERSONA,
		APPFLOOD,
		HYPERMX,
		VIROOL,
		FEATURED_VIDEOS,
		FAQ,
		TUTORIAL,
		FAN_PAGE,
		EMAIL_US,
		MYSTERY_CALLS,
		AD4GAME,
		PUBLISHERS_CLEARING_HOUSE,
		YUME
	}
}
