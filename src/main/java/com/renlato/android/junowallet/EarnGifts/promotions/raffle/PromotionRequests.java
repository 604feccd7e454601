/*
 * Lists the eleven kinds of promotion requests as RequestType values, covering promotion fetching,
 * ticket earning, ticket and winner lookups, and user relations.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.raffle;

/**
 * Types of requests made for promotions.
 */

public class PromotionRequests {

    public static enum RequestType {
        FETCH_PROMOTIONS,
        EARN_TICKETS,
        GET_TICKET,
        GET_WINNER_TICKETS,
        GET_REWARD_WINNER,
        GET_FOLLOWING,
        GET_FOLLOWERS,
        GET_USER_DETAILS,
        EARN_FROM_REWARDCODE,
        EARN_FROM_SHARE,
        EARN_WITHOUT_REWARDCODE,
    }

}
