package com.renlato.android.junowallet.homescreenoffers;

import android.support.v4.view.ViewPager;

/**
 * Adds no members of its own. It only names ViewPager.OnPageChangeListener for the tutorial pages.
 */
public interface TutorialPageChangeListener extends ViewPager.OnPageChangeListener 
{
}
