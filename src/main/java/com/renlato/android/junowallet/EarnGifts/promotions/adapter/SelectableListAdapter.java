/*
 * Adapts a list of FriendItem objects into rows with a title, an image, and either a selection
 * icon or an arrow, based on each item's selected flag. Rows are reused through a ViewHolder kept
 * in each view's tag. Images go through the ImageLoader's in-memory load, or a placeholder is used
 * when the url is blank. The selectionMode flag is only stored and read back through its
 * accessors; getView does not consult it.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.friend.FriendItem;

import java.util.List;

public class SelectableListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private ImageLoader imageLoader;
    private Context context;
    private List<FriendItem> items;
    /**
     * Starts false and changes only through setSelectionMode.
     */
    private boolean selectionMode = false;

    public SelectableListAdapter(Context context, List<FriendItem> items, ImageLoader imageLoader) {
        this.context = context;
        this.items = items;
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // A null list reports zero rows, but getItem and applyBackgroundFor read the list without
        // this check.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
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
        // Same rule as the other list adapters: the last or only row is flat, and all other rows
        // use the middle background.
        if (listSize == 1) {
            view.setBackgroundResource(R.drawable.list_flat_bg);
        } else if (position == listSize - 1) {
            view.setBackgroundResource(R.drawable.list_flat_bg);
        } else {
            view.setBackgroundResource(R.drawable.list_middle_bg);
        }

    }

    private void applyBackgroundFor(View view, int position) {
        applyBackground(view, position, items.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi;
        ViewHolder viewHolder;

        // A row is inflated only when there is nothing to recycle; the holder in the tag lets
        // reused rows skip the view lookups.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.friend_list_snippet, null);
            viewHolder = new ViewHolder();

            viewHolder.item = (RelativeLayout) vi.findViewById(R.id.item);
            viewHolder.title = (TextView) vi.findViewById(R.id.titleTxtView);
            viewHolder.image = (ImageView) vi.findViewById(R.id.imgView);
            viewHolder.selectIcon = (ImageView) vi.findViewById(R.id.selectImageView);
            viewHolder.arrowIcon = (ImageView) vi.findViewById(R.id.arrowImageView);
            vi.setTag(viewHolder);

        } else {

            vi = convertView;
            viewHolder = (ViewHolder) vi.getTag();
        }

        // Set on every call because a recycled row may come from a different position.
        applyBackgroundFor(viewHolder.item, position);

        viewHolder.title.setText(items.get(position).getTitle());

        // Exactly one of the two icons is visible. Both are set on every call so a recycled row
        // cannot keep the other state.
        if (items.get(position).isSelected()) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            viewHolder.arrowIcon.setVisibility(View.GONE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
        }

        String imgUrl = items.get(position).getImageUrl();

        if (!JunoUtil.isBlank(imgUrl)) {
            // The image is requested at the placeholder dimension for both width and height.
            imageLoader.loadImageInMemory(imgUrl, viewHolder.image, R.drawable.generic_placeholder,
                    context.getResources().getDimension(R.dimen.raffle_placeholder_size),
                    context.getResources().getDimension(R.dimen.raffle_placeholder_size));
        } else {
            // A blank url shows the placeholder and replaces any image left in a recycled row.
            viewHolder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.generic_placeholder));
        }

        // Selecting the title lets it scroll when marquee ellipsizing is set, and blocking
        // descendant focus keeps row clicks on the list item.
        viewHolder.title.setSelected(true);
        ((ViewGroup) vi).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return vi;
    }

    /**
     * Public fields hold the row's child views, looked up once at inflation.
     */
    public static class ViewHolder {

        public TextView title;
        public ImageView image;
        public ImageView selectIcon;
        public ImageView arrowIcon;
        public RelativeLayout item;

    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Only stores the flag; the list is not refreshed by this call.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

}
