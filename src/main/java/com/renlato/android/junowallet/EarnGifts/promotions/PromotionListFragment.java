/*
 * Shows one promotion list from the shared RewardsData singleton: featured categories when tagged
 * "live", promotion categories otherwise. An empty-text view shows when that list is null or
 * empty. Taps open PromotionDetailsActivity through PromotionListItemClickListener, and the scroll
 * listener only pauses image loading. loadPromotions can be called again to re-read the list and
 * refresh the view.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.PromotionListAdapter;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.util.List;

public class PromotionListFragment extends SherlockFragment {

    private ListView listView;
    private TextView emptyView;

    List<Promotion> promotions;

    private PromotionListAdapter adapter;

    ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.promotions_list, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.emptyTxtView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String message = Localizer.getString("empty_list_ok", getSherlockActivity());
        emptyView.setText(message);

        // Created before the listeners are attached, because the scroll listener uses it on the
        // first scroll.
        imageLoader = JunoUtil.createLoadingDialog(getSherlockActivity());

        ((ListView) listView).setOnItemClickListener(new PromotionListItemClickListener(this));
        // attach scroll listener
        ((ListView)listView).setOnScrollListener(new PromotionListScrollListener(this));
        /*
            Pick the list according to the tag of this fragment.
         */
        loadPromotions();
    }

    private void updateEmptyState() {
        if (promotions != null && promotions.size() > 0)  {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void updateAdapter() {
        // Visibility stands in for non-empty data here, so updateEmptyState must run first. The
        // adapter is built once; later calls only notify it, and they do not re-point it if
        // promotions was replaced.
        if (listView.getVisibility() == View.VISIBLE && adapter == null) {
            adapter = new PromotionListAdapter(getSherlockActivity(), promotions, imageLoader);
            listView.setAdapter(adapter);
        }
        else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void loadPromotions() {

        // Any other tag, including null, selects promotion categories.
        if ("live".equals(getTag())) {
            promotions = RewardsData.getInstance().getFeaturedCategories();
        } else {
            promotions = RewardsData.getInstance().getPromotionCategories();
        }

        // Order matters: updateEmptyState sets the visibility that updateAdapter checks.
        updateEmptyState();
        updateAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateEmptyState();
        updateAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clean resources
        imageLoader.setPauseWork(false);
        imageLoader.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clean resources
        imageLoader.flushCache();
        imageLoader.closeCache();
    }


}
