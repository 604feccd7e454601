/*
 * Shows a five-page swipeable tutorial with a row of dot indicators under it. onCreate attaches
 * TutorialPagerAdapter, builds the dots and marks the current page. It then registers
 * TutorialPageChangeListener, so each page selection calls updateIndicators.
 */
package com.renlato.android.junowallet.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlato.android.junowallet.R;

public class Tutorial extends Activity {
    private ViewPager pager;
    private TutorialPagerAdapter pagerAdapter;
    private LinearLayout indicators;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutorial);

        pager = (ViewPager)findViewById(R.id.viewpager);
        indicators = (LinearLayout)findViewById(R.id.indicatorLayout);
        pagerAdapter = new TutorialPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(0);

        createIndicators();
        // The dots must exist before this call, because updateIndicators looks them up by id.
        updateIndicators(pager.getCurrentItem());

        pager.setOnPageChangeListener(new TutorialPageChangeListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void updateIndicators(int position) {
        // The modulo keeps the index within the five dots; for example, position 7 would select
        // dot 2.
        int updatePosition = position%5;

        for(int i = 0; i < 5; i++) {
            // Looks up each dot by the id 0 to 4 assigned in createIndicators.
            ImageView icon = (ImageView)findViewById(i);

            if(i==updatePosition){
                icon.setSelected(true);
            }else {
                icon.setSelected(false);
            }
        }
    }

    private void createIndicators() {
        // Must match the adapter's five pages and the five ids updateIndicators walks.
        int   numIndicators = 5;

        for(int i=0; i<numIndicators; i++){
            ImageView icon = new ImageView(this);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelSize(R.dimen.circle_indicator_margin);
            lp.setMargins(margin, 0, margin, 0);
            icon.setLayoutParams(lp);

            icon.setAdjustViewBounds(true);
            icon.setContentDescription(getString(R.string.app_name));
            // The loop index doubles as the view id, and updateIndicators depends on it.
            icon.setId(i);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.circle_indicator_selector));

            //add icon to panel
            indicators.addView(icon);
        }
    }
}
