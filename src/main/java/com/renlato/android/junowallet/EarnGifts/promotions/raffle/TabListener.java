/*
 * Switches the fragment shown in fragmentContainer as action bar tabs change, with one listener
 * per tab holding its own tag, fragment class and index. Selecting a tab first reports it to the
 * TabSelectionListener, then adds a new fragment or reattaches one found under the tag.
 * Unselecting removes the fragment, so a later selection typically finds nothing under the tag and
 * builds a fresh instance.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.raffle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.R;

public class TabListener<T extends Fragment> implements ActionBar.TabListener {

    private Fragment currentFragment;
    private final SherlockFragmentActivity activity;
    private final String tag;
    private final Class<T> fragmentClass;
    private final int tabIndex;
    /**
     * This listener must not be null, because onTabSelected calls it on every selection.
     */
    private TabSelectionListener listener;

    public TabListener(SherlockFragmentActivity activity,
                       String tag,
                       Class<T> fragmentClass,
                       int tabIndex,
                       TabSelectionListener listener) {
        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.tabIndex = tabIndex;
        this.listener = listener;
    }

    @Override
    public void onTabReselected(Tab tab, FragmentTransaction ft) {
        //Don't do anything if tab is already selected
    }

    @Override
    public void onTabSelected(Tab tab, FragmentTransaction ft) {
        currentFragment = activity.getSupportFragmentManager().findFragmentByTag(tag);

        listener.onTabChanged(tag, tabIndex);

        if (currentFragment == null) {
            // The fragment is instantiated by class name with no arguments and tagged so that
            // later lookups can find it.
            currentFragment = Fragment.instantiate(activity, fragmentClass.getName());
            ft.add(R.id.fragmentContainer, currentFragment, tag);
        } else {
            ft.attach(currentFragment);
        }
    }

    @Override
    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
        if (currentFragment != null) {
            ft.remove(currentFragment);
        }
    }
}
