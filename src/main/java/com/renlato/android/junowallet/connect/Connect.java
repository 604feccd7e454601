/*
 * Shows the community hub screen: localized labels, follow and message counts read from
 * AppPreferences, and six rows that each open UsersMessages or SendMessage with a mode number.
 * Counts are rebuilt in onResume after UserAccountCache.init(), so they reflect changes made on
 * the screens opened from here. Opening messages or pending invitations uses request code 1000,
 * and returning from either zeroes both the message and invitation counts.
 */
package com.renlato.android.junowallet.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.renlato.android.junowallet.CommonView.TabView;
import com.renlato.android.junowallet.EarnGifts.model.UserAccountCache;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class Connect extends SherlockActivity implements View.OnClickListener {

    /**
     * Set in onCreate before any onResume call uses it.
     */
    private TabView tabView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect);
        initTitleBar();
        Localizer.setTextById(this, R.id.tv_show_messages, "show_messages");
        Localizer.setTextById(this, R.id.tv_pending_invitations, "pending_invitations");
        Localizer.setTextById(this, R.id.tv_send_message, "send_message");
        Localizer.setTextById(this, R.id.tv_find_a_person, "find_a_person");
        Localizer.setTextById(this, R.id.tv_following, "following");
        Localizer.setTextById(this, R.id.tv_followers, "followers");
        bindClicks();
        tabView = (TabView) this.findViewById(R.id.tabView);
        // Index 3 marks this screen's tab as selected in the shared tab bar.
        this.tabView.setSelectedTab(3);
    }

    /**
     * setDisplayOptions replaces every earlier option with just DISPLAY_SHOW_CUSTOM, so only the
     * custom title layout shows, with its tv_title given the localized text.
     */
    private void initTitleBar() {
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setIcon(android.R.color.transparent);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.layout.titlebar_mysteryoffers_section);
        Localizer.setTextById(this,R.id.tv_title,"community");

    }

    /**
     * Runs again after every screen launched from here closes, so counts and badge are rebuilt
     * each time.
     */
    public void onResume() {
        super.onResume();
        UserAccountCache.init();
        this.tabView.updateCounts();
        refreshMessageBadge();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the count badge and hides the expander when the stored count is positive, and does the
     * opposite otherwise. Example: a count of 3 shows "3" in place of the expander, while 0 or a
     * negative count hides the badge.
     */
    public void refreshMessageBadge() {
        int messageCount = AppPreferences.getMessageCount(0);
        this.findViewById(R.id.message_count).setVisibility(messageCount>0?View.VISIBLE:View.GONE);
        this.findViewById(R.id.message_expander).setVisibility(messageCount>0?View.GONE:View.VISIBLE);
        ((TextView) this.findViewById(R.id.message_count)).setText(JunoUtil.formatIntPlain(messageCount));
        refreshCounts();
    }
    /**
     * Writes the stored following and follower counts as plain integers.
     */
    private void refreshCounts() {
        TextView followingView = (TextView) this.findViewById(R.id.following_count);
        TextView followersView = (TextView) this.findViewById(R.id.followers_count);
        followingView.setText(JunoUtil.formatIntPlain(AppPreferences.getFollowingCount(0)));
        followersView.setText(JunoUtil.formatIntPlain(AppPreferences.getFollowersCount(0)));
    }

    private void bindClicks() {
        this.findViewById(R.id.show_message_core).setOnClickListener(this);
        this.findViewById(R.id.pending_invitations).setOnClickListener(this);
        this.findViewById(R.id.send_message).setOnClickListener(this);
        this.findViewById(R.id.find_user).setOnClickListener(this);
        this.findViewById(R.id.following).setOnClickListener(this);
        this.findViewById(R.id.followers).setOnClickListener(this);
    }

    /**
     * Each row maps to a mode number for the opened screen. Request codes 0, 11 and 12 reach
     * onActivityResult with no effect; only 1000 resets counts.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_message_core: {
                Intent inte = new Intent(this, UsersMessages.class);
                inte.putExtra("mode", 5);
                startActivityForResult(inte, 1000);
                break;
            }
            case R.id.pending_invitations: {
                // The same request as the messages: coming back zeroes the invitation count.
                Intent inte = new Intent(this, UsersMessages.class);
                inte.putExtra("mode", 4);
                startActivityForResult(inte, 1000);
                break;
            }
            case R.id.send_message: {
                Intent inte = new Intent(this, SendMessage.class);
                inte.putExtra("mode", 1);
                // Empty user and venue ids are passed as strings, and showVenue as the string
                // "false" rather than a boolean.
                inte.putExtra("userID", "");
                inte.putExtra("venueID","");
                inte.putExtra("showVenue", "false");
                startActivityForResult(inte, 0);
                break;
            }
            case R.id.find_user: {
                Intent inte = new Intent(this, UsersMessages.class);
                inte.putExtra("mode", 3);
                startActivityForResult(inte, 0);
                break;
            }
            case R.id.following: {
                Intent inte = new Intent(this, UsersMessages.class);
                inte.putExtra("mode", 12);
                startActivityForResult(inte, 12);
                break;
            }
            case R.id.followers: {
                Intent inte = new Intent(this, UsersMessages.class);
                inte.putExtra("mode", 11);
                startActivityForResult(inte, 11);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 1000:
                AppPreferences.setInvitationCount(0);
                AppPreferences.setMessageCount(0);
                break;
        }
    }

    /**
     * Key handling is left to the shared helper, whose return value tells the system whether the
     * key was consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return JunoUtil.onKeyDownHandled(this, keyCode, event);
    }
}
