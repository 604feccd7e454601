/*
 * Supplies video rows and also carries the paging state read by the list screen's listeners:
 * hasMore says another page can be fetched, and loading says a fetch is under way. When more is
 * available, the last row is drawn as a progress placeholder instead of a video. Callers change
 * both flags through the public setters. Rows are recycled through a VideoViewHolder kept in each
 * view's tag.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardVideo;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class VideoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RewardVideo> videos;
    private ImageLoader imageLoader;
    /**
     * Set through setLoading; VideoItemClick and VideosScrollListener read it so they do not act
     * while a page is loading.
     */
    private boolean loading = false;
    /**
     * Starts from the constructor's more argument and decides whether the last row is a progress
     * placeholder.
     */
    private boolean hasMore = false;

    public VideoAdapter(Context context,
                        List<RewardVideo> videos,
                        ImageLoader imageLoader,
                        boolean more) {
        this.context = context;
        this.videos = videos;
        this.imageLoader = imageLoader;
        hasMore = more;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still index the list directly.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        VideoViewHolder holder = null;
        // A new row is inflated and its child views are looked up once; a recycled row takes the
        // holder from its tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.grid_list_item, null);

            holder = new VideoViewHolder();
            holder.thumbnailView = (ImageView) view.findViewById(R.id.thumbnailImgView);
            holder.titleView = (TextView) view.findViewById(R.id.titleView);
            holder.durationView = (TextView) view.findViewById(R.id.durationTxtView);
            holder.countView = (TextView) view.findViewById(R.id.countTxtView);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (VideoViewHolder) view.getTag();
        }

        // The last item shows a progress bar while more videos are available
        if ((position == videos.size() - 1) && hasMore) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.GONE);
            holder.durationView.setVisibility(View.GONE);
            holder.countView.setVisibility(View.GONE);
            holder.thumbnailView.setImageDrawable(null);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.durationView.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.VISIBLE);

            holder.titleView.setText(videos.get(position).getTitle());
            // The video's ISO duration is turned into a display string by JunoUtil before it is
            // shown.
            holder.durationView.setText(JunoUtil.formatIsoDurationHms(videos.get(position).getDuration()));
            // View counts use US digit grouping, for example "98765" becomes "98,765".
            // Long.parseLong throws NumberFormatException for a null or non-numeric count.
            NumberFormat myFormat = NumberFormat.getInstance(Locale.US);
            String views = myFormat.format(Long.parseLong(videos.get(position).getViewCount()));
            holder.countView.setText(views + " Views");

            String imgUrl = videos.get(position).getThumbnailUrl();
            // A blank thumbnail URL shows the placeholder directly. Otherwise the loader gets the
            // placeholder plus the grid thumbnail width and height dimensions.
            if (!JunoUtil.isBlank(imgUrl)) {
                imageLoader.loadImageInMemory(imgUrl, holder.thumbnailView, R.drawable.plc_tv_rectangle,
                        context.getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_dimen_width),
                        context.getResources().getDimensionPixelSize(R.dimen.grid_thumbnail_dimen_height));
            } else {
                holder.thumbnailView.setImageDrawable(context.getResources().getDrawable(R.drawable.plc_tv_rectangle));
            }
        }

        return view;
    }

    public boolean isMoreAvailable() {
        return hasMore;
    }

    public void setMoreAvailable(boolean more) {
        hasMore = more;
    }

    /**
     * This adapter changes loading only through setLoading, so a load marked as started stays
     * marked until a caller resets it.
     */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean l) {
        loading = l;
    }

    /**
     * Child views of one grid row, looked up once when the row is inflated and then reused on
     * recycling.
     */
    public static class VideoViewHolder {
        private ImageView thumbnailView;
        private TextView titleView;
        private TextView durationView;
        private TextView countView;
        private ProgressBar progressBar;
    }
}
