/*
 * Bottom tab bar that inflates the main menu layout, localizes its five labels and shows two count
 * badges. A tap on a label maps it to a tab index from 0 to 4. Unless that index is already the
 * selected one, it starts the matching activity and finishes the current one. setSelectedTab marks
 * a tab and records the index that suppresses repeat taps, and updateCounts refreshes the badges.
 */
package com.renlato.android.junowallet.CommonView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.EarnGifts;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Setting.Settings;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.connect.Connect;
import com.renlato.android.junowallet.goShop.GoShop;
import com.renlato.android.junowallet.wallet.MyJunoWallet;

public class TabView extends RelativeLayout implements View.OnClickListener {

    /**
     * Index of the current tab; it starts at 0, so until setSelectedTab is called a tap on the
     * wallet tab does nothing.
     */
    int selectedTab = 0;
    TextView cardCountView, connectCountView;

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabView(Context context) {
        super(context);
        initViews();
    }

    void initViews() {
        // In the layout editor nothing is inflated, so the badge fields stay null there.
        if(!isInEditMode()) {
            String layoutService = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(layoutService);
            // Inflated without a parent, so the layout's own root params are dropped and explicit
            // match-parent by wrap-content params are supplied when adding it.
            View view = li.inflate(R.layout.main_menu, null);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // These lookups work only after addView, since the ids live in the inflated menu.
            findViewById(R.id.tv_my_junowallet).setOnClickListener(this);
            findViewById(R.id.tv_community).setOnClickListener(this);
            findViewById(R.id.tv_earn_gifts).setOnClickListener(this);
            findViewById(R.id.tv_go_shop).setOnClickListener(this);
            findViewById(R.id.tv_settings).setOnClickListener(this);

            cardCountView = (TextView)findViewById(R.id.card_count);
            connectCountView = (TextView)findViewById(R.id.connect_count);
            Localizer.setText2((TextView)findViewById(R.id.tv_my_junowallet), "my_junowallet", getContext());
            Localizer.setText2((TextView)findViewById(R.id.tv_go_shop), "go_shop", getContext());
            Localizer.setText2((TextView)findViewById(R.id.tv_community), "community", getContext());
            Localizer.setText2((TextView)findViewById(R.id.tv_settings), "settings", getContext());
            Localizer.setText2((TextView)findViewById(R.id.tv_earn_gifts), "earn_gifts", getContext());
            updateCounts();
        }
    }

    /**
     * Clears the selected state on all five views before selecting one, so at most one stays
     * selected; an index outside 0 to 4 selects none but is still stored.
     */
    public void setSelectedTab(int index) {
        findViewById(R.id.bb_wallet).setSelected(false);
        findViewById(R.id.bb_connect).setSelected(false);
        findViewById(R.id.tv_earn_gifts).setSelected(false);
        findViewById(R.id.tv_go_shop).setSelected(false);
        findViewById(R.id.tv_settings).setSelected(false);

        selectedTab = index;
        // Indices 0 and 3 select the bb_wallet and bb_connect views, while the other three select
        // the tapped labels themselves.
        switch(index) {
            case 0:
                findViewById(R.id.bb_wallet).setSelected(true);
                break;
            case 1:
                findViewById(R.id.tv_earn_gifts).setSelected(true);
                break;
            case 2:
                findViewById(R.id.tv_go_shop).setSelected(true);
                break;
            case 3:
                findViewById(R.id.bb_connect).setSelected(true);
                break;
            case 4:
                findViewById(R.id.tv_settings).setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.tv_my_junowallet:
                switchTab(0, MyJunoWallet.class);
                break;
            case R.id.tv_earn_gifts:
                switchTab(1, EarnGifts.class);
                break;
            case R.id.tv_go_shop:
                switchTab(2, GoShop.class);
                break;
            case R.id.tv_community:
                switchTab(3, Connect.class);
                break;
            case R.id.tv_settings:
                switchTab(4, Settings.class);
                break;
        }
    }

    /**
     * Example: with selectedTab 2, tapping settings calls switchTab(4, Settings.class), which
     * starts Settings with request code 4 and finishes this host; tapping go shop again does
     * nothing.
     */
    private void switchTab(int tabIndex, Class<?> activityClass) {
        if (selectedTab != tabIndex) {
            Intent i = new Intent(getContext(), activityClass);
            // CLEAR_TOP reuses an existing instance of the target in the task by clearing what
            // sits above it, and NO_ANIMATION makes the switch look like a tab change.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ((Activity)getContext()).startActivityForResult(i, tabIndex);
            ((Activity)getContext()).finish();
        }
    }

    /**
     * Each badge is hidden when its count is zero or less; a count of 3 shows the badge with the
     * text 3, and the text is set even while hidden.
     */
    public void updateCounts() {
        int cardCount = CardStore.pendingCount();
        cardCountView.setVisibility(cardCount > 0 ? View.VISIBLE : View.GONE);
        cardCountView.setText(JunoUtil.formatIntPlain(cardCount));
        int connectCount = AppPreferences.getTotalCount();
        connectCountView.setVisibility(connectCount > 0 ? View.VISIBLE : View.GONE);
        connectCountView.setText(JunoUtil.formatIntPlain(connectCount));

    }
}
