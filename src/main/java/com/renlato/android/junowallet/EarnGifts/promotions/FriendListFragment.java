/*
 * Shows one list of friends, the following list when the fragment tag is "following" and the
 * followers list otherwise. A spinner shows until the first data arrives, and an empty-text view
 * shows when there is none. The lists, page numbers and loading flags live in
 * FriendSelectorActivity. This fragment copies them when attached and requests the first page only
 * if no list exists and no request is in flight. Results come back through onPageLoaded,
 * FriendScrollListener asks for further pages, and FriendItemClickListener sets selectedIndex. The
 * image loader is paused while scrolling and flushed on pause and destroy.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionRequest;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.SelectableListAdapter;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.friend.FriendItem;

import java.util.List;

public class FriendListFragment extends SherlockFragment {

    private final String logTag = getClass().getSimpleName();

    private ListView listView;

    private View footerView;

    private TextView emptyView;

    private ProgressBar progressBar;

    /**
     * Package-visible so the listeners can read and set selection mode. It is built once, on the
     * first non-empty data.
     */
    SelectableListAdapter adapter;

    ImageLoader imageLoader;

    /**
     * Null until a page arrives. onPageLoaded replaces it rather than appending to it.
     */
    List<FriendItem> friends;

    /**
     * Page number sent with the next request. It starts at 1 and is overwritten with the page each
     * load reports.
     */
    int page = 1;

    /**
     * Read by FriendScrollListener to decide whether reaching the bottom should request another
     * page.
     */
    boolean hasMore = false;

    boolean isFollowing = false;

    /**
     * Row last tapped, used by markSelectedItem.
     */
    int selectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.promotions_list, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = (TextView) view.findViewById(R.id.emptyTxtView);

        progressBar = (ProgressBar) view.findViewById(R.id.spinner);
        // Stays visible until updateAdapter first builds the adapter from non-empty data.
        progressBar.setVisibility(View.VISIBLE);

        String message = Localizer.getString("empty_list_ok");
        emptyView.setText(message);

        LayoutInflater inflater2 = (LayoutInflater) (getActivity())
                .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent so the same view can be added to the list and removed
        // again.
        footerView = inflater2.inflate(R.layout.footer_flat_bottom, null, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        imageLoader = JunoUtil.createLoadingDialog(getActivity());

        // Any other tag, including null, selects the followers list.
        if ("following".equals(getTag())) {
            isFollowing = true;
            friends = ((FriendSelectorActivity)getActivity()).getFollowingList();
            page = ((FriendSelectorActivity)getActivity()).getFollowingPage();
            hasMore = ((FriendSelectorActivity)getActivity()).hasMoreFollowing();

            // The loading flag is set right after the request so a second fragment or a reattach
            // does not send a duplicate first-page request.
            if (friends == null &&
                    !((FriendSelectorActivity)getActivity()).isFollowingLoading()) {
                new PromotionRequest(getActivity()).requestFollowing(false, page);
                ((FriendSelectorActivity)getActivity()).setFollowingLoading(true);
            }

        }else {
            isFollowing = false;
            friends = ((FriendSelectorActivity)getActivity()).getFollowersList();
            page = ((FriendSelectorActivity)getActivity()).getFollowersPage();
            hasMore = ((FriendSelectorActivity)getActivity()).hasMoreFollowers();

            if (friends == null &&
                    !((FriendSelectorActivity)getActivity()).isFollowersLoading()) {
                new PromotionRequest(getActivity()).requestFollowers(false, page);
                ((FriendSelectorActivity)getActivity()).setFollowersLoading(true);
            }
        }

        // Listeners are attached here rather than in onCreateView because the scroll listener
        // needs imageLoader, which is created above.
        listView.setOnItemClickListener(new FriendItemClickListener(this));

        // attach scroll listener
        listView.setOnScrollListener(new FriendScrollListener(this));
    }

    @Override
    public void onResume() {

        super.onResume();

        // set visibility
        updateListVisibility();

        // Runs after updateListVisibility, so the empty view and list visibility already match the
        // current friends list.
        updateAdapter();
    }

    public void hideProgress() {
        try {
            // Exceptions are logged and not rethrown, so hiding the spinner never aborts the
            // caller.
            if (progressBar != null &&
                    progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            LogUtil.error(logTag, "" + e.getMessage());
        }
    }

    public void updateListVisibility() {

        // The footer is added only when the list switches from hidden to visible and page is above
        // 1, so repeated calls while visible do not add it twice.
        if (friends != null && friends.size() > 0)  {
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // add scroll footer to the view
                if (page > 1) {
                    listView.addFooterView(footerView);
                }
            }
        }
        else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void updateAdapter() {
        // Later calls only notify the existing adapter. With no adapter and no data nothing
        // happens, and the spinner keeps showing.
        if (adapter == null && friends != null && friends.size() > 0) {
            adapter = new SelectableListAdapter(getActivity(), friends, imageLoader);
            listView.setAdapter(adapter);
            // hide progress
            hideProgress();
        }
        else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onPageLoaded(int newPage,
                              List<FriendItem> items,
                              boolean hasMore) {

        friends = items;
        this.hasMore = hasMore;

        // The old page is tested before it is overwritten. Starting at page 1, the first load
        // takes the else branch and builds the list. Once page is above 1, each load removes the
        // footer, refreshes rows and clears selection mode so FriendScrollListener may request
        // again.
        if (page > 1) {

            page = newPage;

            removeFooter();

            // update adapter
            adapter.notifyDataSetChanged();
            // done - remove selection mode
            adapter.setSelectionMode(false);
        }else {
            page = newPage;
            // set visibility
            updateListVisibility();
            // update adapter
            updateAdapter();
        }
    }

    public void removeFooter() {
        // Removal is attempted only once the list has an adapter.
        if (listView != null &&
                listView.getAdapter() != null) {
            listView.removeFooterView(footerView);
        }
    }

    public void markSelectedItem() {
        if (friends != null) {
            // Flags the row stored by FriendItemClickListener and redraws the list.
            friends.get(selectedIndex).setSelected(true);
            adapter.notifyDataSetChanged();
        }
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
        if (imageLoader != null) {
            imageLoader.flushCache();
            imageLoader.closeCache();
        }
    }

}
