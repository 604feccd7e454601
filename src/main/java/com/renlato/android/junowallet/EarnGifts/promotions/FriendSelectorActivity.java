/*
 * Lets the user spend a promotion's invite on a friend, either by picking someone from a
 * "following" or "followers" tab or by typing a code. onCreate takes the promotion by position
 * from the shared RewardsData store. It uses the expired list or the featured list, depending on
 * the intent extras. Friend pages arrive through onComplete (following) and onFailure (followers).
 * They are merged into per-tab lists, page counters and more/loading flags, which the tab
 * fragments reach through the getters at the bottom. Ticket requests end in onPromotion, which
 * records the ticket, shows the earned-ticket dialog and marks the picked friend.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Ticket;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.EarnedTicketDialog;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.PromotionRequests.RequestType;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionCallback;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionRequest;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.DialogListener;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.NoticeDialogFragment;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types.ResultCode;
import com.renlato.android.junowallet.net.callbacks.ItemCallback;
import com.renlato.android.junowallet.net.callbacks.TransactionCallback;
import com.renlato.android.junowallet.friend.FriendItem;

import java.util.List;

public class FriendSelectorActivity extends SherlockFragmentActivity implements PromotionCallback, DialogListener, TransactionCallback, ItemCallback {

    /**
     * Index of the tab to show: 0 is following and 1 is followers, matching the positions given to
     * the tab listeners. It is set from the "tab" extra and replaced by the saved value on
     * recreation.
     */
    private int tabIndex = 0;

    private EditText inviteField;
    private ImageView redeemButton;

    //Following
    private List<FriendItem> followingList;
    /**
     * Page counter starts at 1 and advances only when a full page of 25 arrives. The more/loading
     * flags are read and written by other classes through the accessors below.
     */
    private boolean hasMoreFollowing = false;
    private boolean followingLoading = false;
    private int followingPage = 1;

    //Followers
    private List<FriendItem> followersList;
    private boolean hasMoreFollowers = false;
    private boolean followersLoading = false;
    private int followersPage = 1;

    /**
     * Non-null only after a user-details lookup succeeds. At EARN_TICKETS it tells a picked friend
     * apart from a typed code.
     */
    private FriendItem selectedUser = null;
    private Promotion selectedPromotion = null;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the live tab selection at save time, so setupActionBar can restore the same tab
        // after recreation.
        this.tabIndex = getSupportActionBar().getSelectedNavigationIndex();
        outState.putInt("tab_Index", this.tabIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_selector);

        // Both extras fall back to 0 and false when the intent carries none, which selects the
        // first featured promotion.
        int promo_pos = 0;
        boolean expired = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.tabIndex = getIntent().getExtras().getInt("tab", 0);
            promo_pos = getIntent().getExtras().getInt("promo_pos", 0);

            expired = getIntent().getExtras().getBoolean("isExpired", false);
        }

        // "isExpired" picks which RewardsData list the position indexes into. finish() only
        // schedules closing, so the rest of onCreate still runs with selectedPromotion left null.
        if (expired) {
            if (RewardsData.getInstance().getPromotionCategories() != null) {
                this.selectedPromotion = RewardsData.getInstance().getPromotionCategories().get(promo_pos);
            } else {
                finish();
            }
        } else {
            if (RewardsData.getInstance().getFeaturedCategories() != null) {
                this.selectedPromotion = RewardsData.getInstance().getFeaturedCategories().get(promo_pos);
            } else {
                finish();
            }
        }

        // The action bar is built before the views below are looked up. setupActionBar also fills
        // the custom title view.
        setupActionBar(savedInstanceState);

        this.redeemButton = (ImageView) this.findViewById(R.id.redeemBtn);
        // Click and editor-action handling live in separate listener classes that are handed this
        // activity.
        this.redeemButton.setOnClickListener(new FriendSelectorClickListener(this));

        this.inviteField = (EditText) this.findViewById(R.id.inviteEdtText);
        this.inviteField.setHint(Localizer.getString("enter_friend_code", this));
        this.inviteField.setOnEditorActionListener(new FriendSelectorEditorListener(this));
    }


    /**
     * Trims the typed code and hides the keyboard before validating it. A valid code goes straight
     * to earnTickets for the current promotion, with this activity as the callback. An invalid
     * code shows a notice dialog, and any exception from building or showing that dialog is
     * swallowed so the notice cannot crash the activity.
     */
    final void sendInvite() {
        String code = this.inviteField.getText().toString().trim();

        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.inviteField.getWindowToken(), 0);

        if (JunoUtil.isValidCode(code)) {
            PromotionRequest request = new PromotionRequest(this);
            request.earnTickets(this.selectedPromotion.getPromotionId(), code);
        } else {
            try {
                NoticeDialogFragment.newDialog(Localizer.getString("failed"), Localizer.getString("try_again_invite_code"),
                        android.R.drawable.ic_dialog_alert, Localizer.getString("ok"))
                        .show(getSupportFragmentManager(), "failure_dialog");
            } catch (Exception ex) {
                //Do Nothing..
            }
        }
    }

    /**
     * Replaces the title with a custom view and adds the two friend tabs. The tab selection waits
     * until both tabs exist, so an index of 1 has a tab to land on.
     */
    private void setupActionBar(Bundle savedInstanceState) {
        ActionBar bar = getSupportActionBar();

        bar.setDisplayHomeAsUpEnabled(false);
        bar.setIcon(android.R.color.transparent);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setCustomView(R.layout.titlebar_mysteryoffers_section);

        Localizer.setTextById(this, R.id.tv_title, "select_invitee");

        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab followingTab = bar.newTab();
        followingTab.setText(getString(R.string.following_tab));
        // The tags "following" and "followers" must match the strings that handleListResult and
        // handleResult pass to findFragmentByTag.
        followingTab.setTabListener(new FragmentTabListener<FriendListFragment>(this, "following", FriendListFragment.class, 0));
        bar.addTab(followingTab);

        ActionBar.Tab followersTab = bar.newTab();
        followersTab.setText(getString(R.string.followers_tab));
        followersTab.setTabListener(new FragmentTabListener<FriendListFragment>(this, "followers", FriendListFragment.class, 1));
        bar.addTab(followersTab);

        // A saved index overrides the intent's "tab" extra. getInt without a default yields 0 when
        // the key is missing.
        if (savedInstanceState != null) {
            this.tabIndex = savedInstanceState.getInt("tab_Index");
        }

        bar.setSelectedNavigationItem(this.tabIndex);
    }

    /**
     * Marks already-invited friends, then merges the page into the tab's list. Exactly 25 items
     * counts as a full page: the page number advances and more pages are assumed. Example: a first
     * load of 25 gives page 2 and hasMore true, with 25 items. A next load of 10 leaves page 2,
     * sets hasMore false and grows the list to 35. The fragment, if found, is handed the merged
     * list.
     */
    private void addFriendPage(List<FriendItem> friendItems, boolean following, Fragment f) {
        friendItems = this.markInvited(friendItems);

        //Add the items to the correct list..
        if (following) {
            if (friendItems.size() == 25) {
                this.followingPage++;
                this.hasMoreFollowing = true;
            } else {
                this.hasMoreFollowing = false;
            }

            // An empty or missing list is replaced by the incoming list object rather than
            // appended to, so later pages are added into the caller's list.
            if (this.followingList == null || this.followingList.isEmpty()) {
                this.followingList = friendItems;
            } else {
                this.followingList.addAll(friendItems);
            }

            if (f != null) {
                ((FriendListFragment) f).onPageLoaded(this.followingPage, this.followingList, this.hasMoreFollowing);
            }
        } else {
            if (friendItems.size() == 25) {
                this.followersPage++;
                this.hasMoreFollowers = true;
            } else {
                this.hasMoreFollowers = false;
            }

            if (this.followersList == null || this.followersList.isEmpty()) {
                this.followersList = friendItems;
            } else {
                this.followersList.addAll(friendItems);
            }

            if (f != null) {
                ((FriendListFragment) f).onPageLoaded(this.followersPage, this.followersList, this.hasMoreFollowers);
            }
        }
    }

    /**
     * Flags a friend as invited when their image URL equals the image URL of any ticket in
     * RewardsData. The items are changed in place and the same list is returned. Each friend stops
     * scanning at its first matching ticket.
     */
    private List<FriendItem> markInvited(List<FriendItem> friendItems) {
        List<Ticket> promotionTickets = RewardsData.getInstance().getPromotionItems();

        //No need to mark an empty list.
        if (promotionTickets == null || promotionTickets.isEmpty()) {
            return friendItems;
        }

        for (FriendItem f : friendItems) {
            for (Ticket ticket : promotionTickets) {
                if (f.getImageUrl().compareTo(ticket.getImageUrl()) == 0) {
                    f.setInvited(true);
                    break;
                }
            }
        }

        return friendItems;
    }

    /**
     * Only the tab is re-selected from the new intent. "promo_pos" is not re-read, so the selected
     * promotion stays the same.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.getExtras() != null) {
            this.tabIndex = intent.getExtras().getInt("tab", 0);
            getSupportActionBar().setSelectedNavigationItem(this.tabIndex);
        }
    }

    /**
     * Results for the following tab come through this method and followers results through
     * onFailure. Each clears its own loading flag before handling the result, so the tab can ask
     * for another page.
     */
    @Override
    public void onComplete(ResultCode code, List<FriendItem> result, String error) {
        this.setFollowingLoading(false);

        this.handleListResult("following", code, result, error, true);
    }

    @Override
    public void onFailure(ResultCode code, List<FriendItem> result, String error) {
        this.setFollowersLoading(false);

        this.handleListResult("followers", code, result, error, false);
    }

    /**
     * A successful non-empty page is merged via addFriendPage. A successful empty page ends paging
     * for that tab, removes the footer and hides the progress. That step runs only when the
     * fragment is found, so the more-flag stays set otherwise. A network error falls back to the
     * "check_internet" text and other codes to "server_down". Alerts are skipped while the
     * activity is finishing.
     */
    private void handleListResult(String tag, ResultCode code, List<FriendItem> result, String error, boolean following) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(tag);

        switch (code) {
            case RESPONSE_SUCCESS:
                if (result != null && !result.isEmpty()) {
                    this.addFriendPage(result, following, f);
                } else {
                    if (f != null) {
                        if (following) {
                            this.hasMoreFollowing = false;
                        } else {
                            this.hasMoreFollowers = false;
                        }

                        ((FriendListFragment) f).removeFooter();
                        ((FriendListFragment) f).hideProgress();
                    }
                }
                break;
            case NETWORK_ERROR:
                if (JunoUtil.isEmpty(error)) {
                    error = Localizer.getString("check_internet", this);
                }

                if (f != null) {
                    ((FriendListFragment) f).hideProgress();
                }

                if (!this.isFinishing()) {
                    JunoUtil.showAlert(this, Localizer.getString("failed", this), error);
                }
                break;
            default:
                if (JunoUtil.isEmpty(error)) {
                    error = Localizer.getString("server_down");
                }

                if (!this.isFinishing()) {
                    JunoUtil.showAlert(this, Localizer.getString("failed", this), error);
                }

                if (f != null) {
                    ((FriendListFragment) f).hideProgress();
                }
                break;
        }
    }

    /**
     * Both callbacks go through handleResult, tagged with the request type, so one switch handles
     * the details lookup and the ticket result.
     */
    @Override
    public void onItem(ResultCode code, FriendItem item, String error) {
        this.handleResult(code, item, null, error, RequestType.GET_USER_DETAILS);
    }

    @Override
    public void onPromotion(ResultCode code, Ticket ticket, String error) {
        this.handleResult(code, null, ticket, error, RequestType.EARN_TICKETS);
    }

    /**
     * For a successful user-details lookup, stores the user and chains an earnTickets call with
     * that user's invite code. For successful earned tickets, clears the code field and stores the
     * ticket. It then sets the promotion's count to the total number of tickets RewardsData now
     * holds and shows a dimmed dialog. Finally it marks the picked friend in the visible tab. With
     * no user picked (a typed code), no item is marked.
     */
    private void handleResult(ResultCode code, FriendItem item, Ticket ticket, String error, RequestType type) {


        switch (code) {
            case RESPONSE_SUCCESS:
                switch (type) {
                    case GET_USER_DETAILS:
                        if (item != null) {
                            this.selectedUser = item;

                            PromotionRequest request = new PromotionRequest(this);
                            request.earnTickets(this.selectedPromotion.getPromotionId(), this.selectedUser.getInviteCode());
                        }
                        break;
                    case EARN_TICKETS:
                        this.inviteField.setText("");

                        if (ticket != null) {
                            RewardsData.getInstance().addPromotionItem(ticket);

                            int count = RewardsData.getInstance().getPromotionItems().size();
                            this.selectedPromotion.setTicketCount(count);
                        }

                        EarnedTicketDialog dialog = new EarnedTicketDialog(this, android.R.style.Theme_Translucent_NoTitleBar);

                        // Dim the screen behind the dialog.
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                                PixelFormat.RGBA_8888
                        );
                        // 0.70 darkens the window behind the dialog to 70 percent of full dim.
                        params.dimAmount = 0.70f;
                        dialog.getWindow().setAttributes(params);

                        if (!this.isFinishing()) {
                            dialog.show();
                        }

                        //We need to mark the item that was selected as invited (a typed code selects none)..
                        FragmentManager fm = getSupportFragmentManager();
                        String fragmentTag = "following";

                        // Index 0 maps to "following" and 1 to "followers". Any other index keeps
                        // the "following" default.
                        switch (getSupportActionBar().getSelectedNavigationIndex()) {
                            case 0:
                                fragmentTag = "following";
                                break;
                            case 1:
                                fragmentTag = "followers";
                                break;
                        }

                        Fragment f = fm.findFragmentByTag(fragmentTag);
                        if (f != null && this.selectedUser != null) {
                            ((FriendListFragment) f).markSelectedItem();
                        }
                        // Cleared after every ticket result, so a later typed-code earn does not
                        // mark a friend again.
                        this.selectedUser = null;
                        break;
                }
                break;
            // Request errors only alert here. These requests have no list progress indicator to
            // hide.
            case NETWORK_ERROR:
                if (JunoUtil.isEmpty(error)) {
                    error = Localizer.getString("check_internet", this);
                }

                if (!this.isFinishing()) {
                    JunoUtil.showAlert(this, Localizer.getString("failed", this), error);
                }
                break;
            default:
                if (JunoUtil.isEmpty(error)) {
                    error = Localizer.getString("server_down");
                }

                if (!this.isFinishing()) {
                    JunoUtil.showAlert(this, Localizer.getString("failed", this), error);
                }
                break;
        }

    }

    @Override
    public void onDialogInputToggle(DialogFragment dialog, DialogInterface iface, String value, boolean checked) {
    }

    /**
     * Both button and text-input callbacks just dismiss the dialog. The toggle callback above
     * ignores its input.
     */
    @Override
    public void onDialogInput(DialogFragment dialog, DialogInterface iface, String value) {
        dialog.dismiss();
    }

    @Override
    public void onDialogButton(DialogFragment dialog, DialogInterface iface) {
        dialog.dismiss();
    }

    //////////////////////////////////////////////////////////////////////////

    /**
     * Getters and Setters.
     *
     */

    public List<FriendItem> getFollowingList() {
        // Returns the same list instance that later pages are appended to. It stays null until the
        // first non-empty page arrives.
        return followingList;
    }

    public List<FriendItem> getFollowersList() {
        return followersList;
    }

    public int getFollowersPage() {
        return followersPage;
    }

    public int getFollowingPage() {
        return followingPage;
    }

    public boolean hasMoreFollowers() {
        return this.hasMoreFollowers;
    }

    public boolean hasMoreFollowing() {
        return this.hasMoreFollowing;
    }

    public boolean isFollowingLoading() {
        return followingLoading;
    }

    /**
     * Cleared here when a following page result arrives. Nothing in this class sets it to true.
     */
    public void setFollowingLoading(boolean followingLoading) {
        this.followingLoading = followingLoading;
    }

    public boolean isFollowersLoading() {
        return followersLoading;
    }

    public void setFollowersLoading(boolean followersLoading) {
        this.followersLoading = followersLoading;
    }


}
