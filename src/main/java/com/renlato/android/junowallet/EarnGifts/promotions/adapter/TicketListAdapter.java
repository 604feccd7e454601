/*
 * Adapts a list of Ticket objects into numbered rows that all show the one title given to the
 * constructor. Rows are reused through a ViewHolder kept in each view's tag. Each row shows its
 * one-based position, a localized raffle-ticket label followed by the ticket id, and the shared
 * title.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlato.android.junowallet.R;

import java.util.List;

public class TicketListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private Context context;
    private List<Ticket> tickets;
    /**
     * Every row shows this same title; no per-ticket title is used.
     */
    private String title;

    public TicketListAdapter(Context context, List<Ticket> tickets, String title) {
        this.context = context;
        this.tickets = tickets;
        this.title = title;

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, but getItem and applyBackgroundFor read the list without
        // this check.
        if (tickets != null) {
            return tickets.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return tickets.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    // =========================
    // this will check the length
    // of the list items
    // assign seperate drawable
    // according to that
    // =========================
    private void applyBackground(View view, int position, int listSize) {
        // The last or only row gets the flat background and the others get the middle one; with 2
        // tickets, position 0 is middle and position 1 is flat.
        if (listSize == 1) {
            view.setBackgroundResource(R.drawable.list_flat_bg);
        } else if (position == listSize - 1) {
            view.setBackgroundResource(R.drawable.list_flat_bg);
        } else {
            view.setBackgroundResource(R.drawable.list_middle_bg);
        }

    }

    private void applyBackgroundFor(View view, int position) {
        applyBackground(view, position, tickets.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi;
        ViewHolder viewHolder;

        // Inflation and view lookups happen only for new rows; recycled rows take their holder
        // from the tag.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.tickets_snippet, null);
            viewHolder = new ViewHolder();

            viewHolder.item = (RelativeLayout) vi.findViewById(R.id.item);
            viewHolder.countText = (TextView) vi.findViewById(R.id.countTxtView);
            viewHolder.ticketId = (TextView) vi.findViewById(R.id.ticketIdTxtView);
            viewHolder.title = (TextView) vi.findViewById(R.id.titleTxtView);

            vi.setTag(viewHolder);

        } else {

            vi = convertView;
            viewHolder = (ViewHolder) vi.getTag();
        }

        applyBackgroundFor(viewHolder.item, position);

        viewHolder.title.setText(title);

        // Builds the label from the raffle_ticket string, a space and the ticket's id.
        viewHolder.ticketId.setText(context.getString(R.string.raffle_ticket) + " " +
                tickets.get(position).getTicketId());

        // Shows the one-based row number, so position 0 displays "1"; the ticket's own count field
        // is not used.
        viewHolder.countText.setText(String.valueOf(position + 1));

        // Selecting these text views lets them scroll when the layout uses marquee ellipsizing.
        viewHolder.title.setSelected(true);
        viewHolder.ticketId.setSelected(true);

        ((ViewGroup) vi).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return vi;
    }

    /**
     * Caches the row's child views so they are found once per inflated row.
     */
    public static class ViewHolder {

        private TextView countText;
        private TextView title;
        private TextView ticketId;

        private RelativeLayout item;

    }

}
