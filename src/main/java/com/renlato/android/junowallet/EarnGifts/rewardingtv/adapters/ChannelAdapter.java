/*
 * Turns RewardItem entries into channel rows. Each row shows a name, a video count, a view count
 * and a thumbnail. The generic RewardItem fields are reused: value holds the view count, label the
 * video count and type the thumbnail URL. Rows are recycled through a ChannelViewHolder stored as
 * the view's tag, and thumbnails are loaded through the ImageLoader passed in.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardItem;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ChannelAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RewardItem> channels;
    private ImageLoader imageLoader;

    public ChannelAdapter(Context context, List<RewardItem> channels, ImageLoader imageLoader) {
        this.context = context;
        this.channels = channels;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows; getItem and getView still index
        // the list directly.
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id follows the row's place in the list rather
        // than a particular channel.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ChannelViewHolder holder = null;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder kept in its tag instead.
        if (convertView == null) {
            view = inflater.inflate(R.layout.channel_list_snippet, null);

            holder = new ChannelViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.titleTxtView);
            holder.viewCountView = (TextView) view.findViewById(R.id.viewCountTxtView);
            holder.videoCountView = (TextView) view.findViewById(R.id.videoCountTxtView);
            holder.thumbnailView = (ImageView) view.findViewById(R.id.thumbnailImgView);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChannelViewHolder) view.getTag();
        }

        holder.titleView.setText(channels.get(position).getName());
        // The entry whose id equals the channel_Random string gets a fixed drawable. Its count
        // views are cleared.
        if (channels.get(position).getId().compareTo(context.getString(R.string.channel_Random)) == 0) {
            // Clearing matters because a recycled row may still hold the counts of a channel it
            // showed before.
            holder.thumbnailView.setImageDrawable(context.getResources().getDrawable(R.drawable.random_video));
            holder.videoCountView.setText("");
            holder.viewCountView.setText("");
        } else {
            // Counts use US digit grouping, for example "1234567" becomes "1,234,567".
            // Long.parseLong throws NumberFormatException for a null or non-numeric value.
            NumberFormat myFormat = NumberFormat.getInstance(Locale.US);
            String viewCount = myFormat.format(Long.parseLong(channels.get(position).getValue()));
            String videoCount = myFormat.format(Long.parseLong(channels.get(position).getLabel()));
            holder.videoCountView.setText(videoCount + " Videos");
            holder.viewCountView.setText(viewCount + " Views");

            String imgUrl = channels.get(position).getType();
            // A blank URL shows the placeholder directly. Otherwise the loader gets the same
            // placeholder, with the height dimension passed for both size arguments.
            if (!JunoUtil.isBlank(imgUrl))
                imageLoader.loadImageInMemory(imgUrl, holder.thumbnailView, R.drawable.placeholder_tv,
                        context.getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_dimen_height),
                        context.getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_dimen_height));
            else
                holder.thumbnailView.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_tv));
        }
        // The row then blocks focus for its descendants, so child views do not take focus and taps
        // reach the list's item click listener.
        holder.viewCountView.setSelected(true);
        ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return view;
    }

    /**
     * Holds a channel row's child views so getView looks them up only when the row is inflated.
     */
    public static class ChannelViewHolder {
        private TextView videoCountView;
        private TextView viewCountView;
        private TextView titleView;
        private ImageView thumbnailView;
    }
}
