/*
 * Callback for collected ticket ids, given as a list and as a comma-joined string.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.raffle;

import java.util.List;

public interface TicketIdsListener {
    void onTicketIdsCollected(List<String> collection, String ticketIds);
}
