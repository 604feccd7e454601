/*
 * Hosts a paged tutorial with a circle indicator. onCreate inflates the layout, then wires the
 * adapter, the pager and the indicator.
 */
package com.renlato.android.junowallet.homescreenoffers;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.CirclePageIndicator;
import com.renlato.android.junowallet.R;

public class TutorialActivity extends SherlockFragmentActivity { 
	private TutorialPagerAdapter adapter;
	private ViewPager pager;
	private CirclePageIndicator indicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_base_layout);
		
		pager = (ViewPager)findViewById(R.id.viewpager);
		indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		setupPager();
	}

	private void setupPager(){
		adapter = new TutorialPagerAdapter(this);
		pager.setAdapter(adapter);
		// ViewPager treats limits below 1 as 1, so one neighbouring page on each side stays
		// loaded.
		pager.setOffscreenPageLimit(0);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
	
		// Converts 5 dp to pixels: at density 2.0 the dot radius is 10 pixels.
		final float density = getResources().getDisplayMetrics().density;
		indicator.setRadius(5 * density);
	}
}
