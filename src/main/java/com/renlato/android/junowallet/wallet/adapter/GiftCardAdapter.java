/*
 * Backs a list with a List of GiftCard supplied by the caller. It is not copied, so the caller's
 * changes appear after notifyDataSetChanged. A null list counts as empty. Each row, new or
 * recycled, is rebound with the card's logo, name and formatted balance.
 */
package com.renlato.android.junowallet.wallet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.card.GiftCard;

import java.util.List;

/**
 * One row per gift card: vendor logo, name and balance.
 */
public class GiftCardAdapter extends BaseAdapter {

    private final Context context;
    private final List<GiftCard> cards;
    private final LayoutInflater inflater;

    public GiftCardAdapter(Context context, List<GiftCard> cards) {
        this.context = context;
        this.cards = cards;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below must be set each time.
        View v = convertView != null ? convertView : inflater.inflate(R.layout.wallet_card_item, parent, false);
        GiftCard card = cards.get(position);

        Bitmap logo = card.getDetail() == null ? null : card.getDetail().getLogo(context);
        ImageView logoView = (ImageView) v.findViewById(R.id.card_logo);
        // The fallback icon is set explicitly so that a recycled row does not keep the previous
        // card's logo.
        if (logo != null)
            logoView.setImageBitmap(logo);
        else
            logoView.setImageResource(R.drawable.icon_small);

        ((TextView) v.findViewById(R.id.card_name)).setText(card.getName());
        ((TextView) v.findViewById(R.id.card_balance)).setText(JunoUtil.formatCurrencyAmount(card.getBalance(),
                card.getCurrencyCode(), card.getConversionRate(), context));
        // The balance text comes from JunoUtil.formatCurrencyAmount with the card's currency code
        // and conversion rate.
        return v;
    }
}
