/*
 * Worker thread that gathers the current user's ticket ids from the featured promotions. It hands
 * them to a TicketIdsListener both as a list and as one comma-separated string.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.raffle;

import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Ticket;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.Util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

class TicketIdCollector extends Thread {
    private final TicketIdsListener listener;

    TicketIdCollector(TicketIdsListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        List<Ticket> tickets = RewardsData.getInstance().getFeaturedPromotions();
        List<String> ticketIds = null;
        // A ticket matches when its image URL string equals this identifier, and -1 is the
        // default.
        String userId = AppPreferences.getUserIdentifier("-1");

        String strTicketId = "";
        // With no tickets the listener gets a null list and an empty string. With tickets but no
        // match it gets an empty list and an empty string.
        if (tickets != null && !tickets.isEmpty()) {

            ticketIds = new ArrayList<String> ();

            for (Ticket ticket: tickets) {
                if (ticket.getImageUrl().compareTo(userId) == 0) {
                    String ticketId = ticket.getTicketId();
                    ticketIds.add(ticketId);

                    strTicketId = strTicketId + ticketId + ",";
                }
            }

            if (strTicketId.length() > 0) {
                // Drops the trailing comma, so ids a and b build "a,b," and become "a,b".
                strTicketId = strTicketId.substring(0, strTicketId.length() - 1);
            }
        }

        listener.onTicketIdsCollected(ticketIds, strTicketId);
    }
}
