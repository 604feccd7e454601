/*
 * Opens the ticket detail screen when a ticket row is tapped. The intent carries which kind of
 * list the row came from, whether the list's promotion is expired, and the promotion and ticket
 * positions the detail screen needs to find the entry.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renlato.android.junowallet.Util.localization.Localizer;

class TicketClickListener implements AdapterView.OnItemClickListener {

    final TicketListActivity activity;

    TicketClickListener(TicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        Intent intent = new Intent(activity, TicketDetailActivity.class);

        // Only an exact match with the localized win_tickets string selects win_ticket; any other
        // list type falls through to my_ticket.
        if (activity.ticketsType.compareTo(Localizer.getString("win_tickets")) == 0) {
            intent.putExtra("tickets_type", Localizer.getString("win_ticket"));
        } else {
            intent.putExtra("tickets_type", Localizer.getString("my_ticket"));
        }

        // A null promotion gives false instead of a crash, and the status comparison ignores case.
        intent.putExtra("isExpired", activity.promotion != null && ("expired").compareToIgnoreCase(activity.promotion.getStatus()) == 0);

        intent.putExtra("promo_pos", activity.promoPosition);
        // position is the index of the tapped row in the list's adapter.
        intent.putExtra("ticket_pos", position);
        activity.startActivity(intent);
    }

}
