package com.renlato.android.junowallet.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.R;

/**
 * Creates each tab's fragment on selection and looks it up by tag afterwards.
 */
class WalletTabListener<T extends Fragment> implements ActionBar.TabListener
{
    private Fragment currentFragment;
    private final SherlockFragmentActivity activity;
    private final String tag;
    private final Class<T> fragmentClass;
    private final int tabIndex;

    /**
     * Constructor used each time a new tab is created.
     * 
     * @param activity
     *            The host Activity, used to instantiate the fragment
     * @param tag
     *            The identifier tag for the fragment
     * @param fragmentClazz
     *            The fragment's Class, used to instantiate the fragment
     * @param index
     *            The tab's position
     */
    public WalletTabListener(SherlockFragmentActivity activity, String tag, Class<T> fragmentClazz, int index)
    {
        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = fragmentClazz;
        this.tabIndex = index;
    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    	
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
    {

        currentFragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
    	// Header and footer show only on the first tab. The host must be a MyJunoWallet, or the
    	// cast fails.
    	if(tabIndex == 0){
    		((MyJunoWallet)activity).getHeaderView().setVisibility(View.VISIBLE);
			((MyJunoWallet)activity).getFooterView().setVisibility(View.VISIBLE);
    	}
		else{
			((MyJunoWallet)activity).getHeaderView().setVisibility(View.GONE);
			((MyJunoWallet)activity).getFooterView().setVisibility(View.GONE);
    	}

        // Check if the fragment is already initialized
        if (currentFragment == null)
        {
            // If not, instantiate and add it to the activity
            currentFragment = Fragment.instantiate(activity, fragmentClass.getName());
            // The fragment is added under the tab's tag so that findFragmentByTag can find it on a
            // later selection.
            ft.add(R.id.fragmentContainer, currentFragment, tag);
        }
        else
        {
            // If it exists, simply re-attach it
            ft.attach(currentFragment);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
    {
        if (currentFragment != null)
        {
            // The fragment is removed, not detached. After the transaction commits, the next
            // selection finds no fragment under the tag and creates a new one.
            ft.remove(currentFragment);
        }
    }
}
