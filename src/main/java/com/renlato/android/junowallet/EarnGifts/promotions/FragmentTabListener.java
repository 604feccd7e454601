package com.renlato.android.junowallet.EarnGifts.promotions;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.R;

/**
 * Tab listener that shows one fragment class per tab, found or created under the given tag.
 */
class FragmentTabListener<T extends Fragment> implements ActionBar.TabListener {

	private Fragment currentFragment;
	private final SherlockFragmentActivity activity;
	private final String tag;
	private final Class<T> fragmentClass;
	private final int containerId;

	/**
	 * @param activity  The host Activity, used to instantiate the fragmentClass
	 *        & for accessing the FragmentManager 
	 * @param tag  The identifier tag for the fragment
	 * @param fragmentClass  The fragment's Class, used to instantiate the fragment
	 * @param containerId Id of a container view; stored only, fragments are
	 *        always added to R.id.fragmentContainer
	 */
	public FragmentTabListener(SherlockFragmentActivity activity, String tag, Class<T> fragmentClass, int containerId) {
		this.activity = activity;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
		this.containerId = containerId;
	}

	/**
	 * Reselecting the visible tab changes nothing.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// get the fragment by tag
		currentFragment = activity.getSupportFragmentManager().findFragmentByTag(tag);

		if (currentFragment == null) {
			currentFragment = Fragment.instantiate(activity, fragmentClass.getName());
			// Always added to R.id.fragmentContainer, whatever containerId was passed in.
			ft.add(R.id.fragmentContainer, currentFragment, tag);
		} else {
			ft.attach(currentFragment);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// currentFragment is only set in onTabSelected, so it can still be null if this tab was
		// never selected.
		if (currentFragment != null) {
			// Remove, not detach, so the fragment leaves the manager and a later selection builds
			// a fresh one.
			ft.remove(currentFragment);
		}
	}
}
