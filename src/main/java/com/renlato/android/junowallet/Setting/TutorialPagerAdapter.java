/*
 * Supplies the tutorial pager with five pages, each inflated from the same snippet layout and
 * filled with a title, description and image chosen by position. The pager calls instantiateItem
 * to create and attach a page, and destroyItem to remove it. Because the page view itself is
 * returned as the key, isViewFromObject is a plain identity check.
 */
package com.renlato.android.junowallet.Setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.Constants.FontType;
import com.renlato.android.junowallet.Util.JunoUtil;

public class TutorialPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Activity activity;


    public TutorialPagerAdapter(Activity activity) {
        this.activity = activity;
        // The inflater is fetched once and reused for every page.
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Fixed at five, matching the five cases in instantiateItem and the five indicator dots in
        // Tutorial.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so reference equality is
        // enough.
        return view == (View)object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; it is attached to the container explicitly before being
        // returned.
        View itemView = inflater.inflate(R.layout.login_tutorial_snippet, null);

        ImageView gift = (ImageView) itemView.findViewById(R.id.imageview);
        TextView titleTextView = (TextView)itemView.findViewById(R.id.title);
        TextView descTextView = (TextView)itemView.findViewById(R.id.descTextView);

        // The typeface is loaded each time the pager creates a page, and only the title uses it.
        Typeface font = JunoUtil.loadTypeface(activity, FontType.MUSEO_SLAB);
        titleTextView.setTypeface(font);

        // Positions 0 to 4 map to the title, description and slide resources numbered 1 to 5. Any
        // other position leaves the layout's own defaults.
        switch (position){
            case 0:
                titleTextView.setText(activity.getResources().getString(R.string.tutorial_title_1));
                descTextView.setText(activity.getResources().getString(R.string.tutorial_description_1));
                gift.setImageDrawable(activity.getResources().getDrawable(R.drawable.slide_01));
                break;
            case 1:
                titleTextView.setText(activity.getResources().getString(R.string.tutorial_title_2));
                descTextView.setText(activity.getResources().getString(R.string.tutorial_description_2));
                gift.setImageDrawable(activity.getResources().getDrawable(R.drawable.slide_02));
                break;
            case 2:
                titleTextView.setText(activity.getResources().getString(R.string.tutorial_title_3));
                descTextView.setText(activity.getResources().getString(R.string.tutorial_description_3));
                gift.setImageDrawable(activity.getResources().getDrawable(R.drawable.slide_03));
                break;
            case 3:
                titleTextView.setText(activity.getResources().getString(R.string.tutorial_title_4));
                descTextView.setText(activity.getResources().getString(R.string.tutorial_description_4));
                gift.setImageDrawable(activity.getResources().getDrawable(R.drawable.slide_04));
                break;
            case 4:
                titleTextView.setText(activity.getResources().getString(R.string.tutorial_title_5));
                descTextView.setText(activity.getResources().getString(R.string.tutorial_description_5));
                gift.setImageDrawable(activity.getResources().getDrawable(R.drawable.slide_05));
                break;
        }

        ((ViewPager)container).addView(itemView, 0);

        // The view is added at index 0 and returned as the key, so isViewFromObject can match it
        // and destroyItem can remove it.
        return itemView;
    }

    /**
     * The View-based overload; the object removed is the view that instantiateItem returned for
     * this position.
     */
    @Override
    public void destroyItem(View container, int position, Object view) {
        ((ViewPager)container).removeView((View)view);
    }
}
