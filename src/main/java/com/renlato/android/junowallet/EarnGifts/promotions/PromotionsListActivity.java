/*
 * Shows the app's promotions in a "live" tab and an "expired" tab, both backed by
 * PromotionListFragment. onCreate builds the tabs and starts one fetchPromotions request with this
 * activity as the callback. onPromotionsSplit stores the featured and expired lists in the shared
 * RewardsData store, then asks the fragment of the tracked tab to reload. The tracked tab is kept
 * current through onTabChanged and saved across recreation, and onDestroy clears the stored
 * categories.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.TabListener;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.TabSelectionListener;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionRequest;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionSplitCallback;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.util.List;

public class PromotionsListActivity extends SherlockFragmentActivity implements PromotionSplitCallback, TabSelectionListener {

    /**
     * 0 is live and 1 is expired, matching the positions given to the tab listeners.
     */
    private int selectedTab = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        selectedTab = getSupportActionBar().getSelectedNavigationIndex();
        outState.putInt("tab_Index", selectedTab);
    }   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myjunowallet);
        
        setupActionBar(savedInstanceState);
        
        // The shared layout's bottom bar is hidden on this screen.
        findViewById(R.id.bottomBar).setVisibility(View.GONE);
        // One request is made per creation, so a recreated activity fetches the lists again.
        PromotionRequest request = new PromotionRequest(this);
        request.fetchPromotions();
    }

    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupActionBar(Bundle savedInstanceState) {
        ActionBar bar = this.getSupportActionBar();

        bar.setIcon(android.R.color.transparent);
        bar.setDisplayHomeAsUpEnabled(false);
        
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setCustomView(R.layout.titlebar_mysteryoffers_section);
        
        TextView subTitle = (TextView) this.findViewById(R.id.tv_title);
        subTitle.setText(Localizer.getString("junowallet_promotions"));
        
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab liveTab = bar.newTab();
        liveTab.setText(Localizer.getString("live"));
        // Each listener receives this activity as its selection listener. The "live" and "expired"
        // tags must match the lookups in refreshCurrentTab.
        liveTab.setTabListener(new TabListener<PromotionListFragment>(this, "live", PromotionListFragment.class, 0, this));
        bar.addTab(liveTab);

        ActionBar.Tab expiredTab = bar.newTab();
        expiredTab.setText(Localizer.getString("expired"));
        expiredTab.setTabListener(new TabListener<PromotionListFragment>(this, "expired", PromotionListFragment.class, 1, this));
        bar.addTab(expiredTab);
        
        // A saved index overrides the default of 0, and a missing key also gives 0.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt("tab_Index");
        }
        
        this.getSupportActionBar().setSelectedNavigationItem(selectedTab);
    }
    
    /**
     * Only the tab in selectedTab is reloaded. An index other than 0 or 1, or a fragment not yet
     * added, leaves f null and nothing happens.
     */
    private void refreshCurrentTab() {
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment f = null;

        switch (selectedTab) {
            case 0:
                f = fm.findFragmentByTag("live");
                break;
            case 1:
                f = fm.findFragmentByTag("expired");
                break;
        }
        
        if (f != null) {
            PromotionListFragment pF = (PromotionListFragment) f;
            pF.loadPromotions();
        }
    }


    /**
     * A null list leaves the stored one as it was. Expired promotions go to the promotion
     * categories and featured ones to the featured categories, the same lists
     * FriendSelectorActivity indexes by position. A network error shows its message as given, and
     * other failures fall back to the "server_down" text.
     */
    @Override
    public void onPromotionsSplit(ResultCode code, List<Promotion> featured, List<Promotion> expired, String error) {
        switch (code) {
            case RESPONSE_SUCCESS:
                if (expired != null) {
                    RewardsData.getInstance().setPromotionCategories(expired);
                }
                
                if (featured != null) {
                    RewardsData.getInstance().setFeaturedCategories(featured);
                }
                
                this.refreshCurrentTab();
                break;
            case NETWORK_ERROR:
                JunoUtil.showAlert(this, Localizer.getString("failed", this), error);
                break;
            default:
                error = JunoUtil.isEmpty(error) ? Localizer.getString("server_down") : error;
                JunoUtil.showAlert(this, Localizer.getString("failed", this), error);
                break;
        }
    }
    
    /**
     * Drops the fetched categories from the shared store once this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        //Clear the data..
        RewardsData.getInstance().clearCategories();
    }

    /**
     * Keeps selectedTab in step with the visible tab, so refreshCurrentTab reloads the tab on
     * screen.
     */
    @Override
    public void onTabChanged(String tag, int position) {
        this.selectedTab = position;
    }

}
