/*
 * Lists tickets for one promotion. The promotion is picked by position from RewardsData's
 * promotion categories when the intent marks it expired, and from featured categories otherwise.
 * The intent's tickets_type is shown as the title and chooses the mode. If it equals the localized
 * win_tickets string, winner tickets are requested; otherwise cached promotion items are reused,
 * or requested if none are cached. Results arrive through the PromotionListCallback methods, which
 * all go through handleResult. It caches tickets, updates the empty state and rebuilds the
 * adapter, or shows an alert on failure.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionListCallback;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionRequest;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Ticket;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.TicketListAdapter;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.PromotionRequests.RequestType;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.util.List;

public class TicketListActivity extends SherlockFragmentActivity implements PromotionListCallback {

    /**
     * Index into whichever category list isExpired selects. Defaults to 0 when the extra is
     * absent.
     */
    int promoPosition;

    Promotion promotion;

    private List<Ticket> tickets;

    private ListView listView;

    private TicketListAdapter adapter;

    private TextView emptyView;

    /**
     * Stays empty when the intent carries no extras, so the comparison below takes the
     * cached-items branch.
     */
    String ticketsType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotions_list);

        // Without extras, promotion stays null and the requests below are skipped.
        if (getIntent() != null && getIntent().getExtras() != null) {
            ticketsType = getIntent().getExtras().getString("tickets_type");
            promoPosition = getIntent().getExtras().getInt("promo_pos", 0);

            if (getIntent().getExtras().getBoolean("isExpired", false)) {
                if (RewardsData.getInstance().getPromotionCategories() != null) {
                    promotion = RewardsData.getInstance().getPromotionCategories().get(promoPosition);
                } else {
                    // finish() does not stop onCreate. The rest still runs with promotion null,
                    // and the request guards below handle that.
                    finish();
                }
            } else {
                if (RewardsData.getInstance().getFeaturedCategories() != null) {
                    promotion = RewardsData.getInstance().getFeaturedCategories().get(promoPosition);
                } else {
                    finish();
                }
            }
        }

        setupActionBar();
        listView = (ListView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.emptyTxtView);

        String message = Localizer.getString("empty_list_ok",this);
        emptyView.setText(message);

        ((ListView) listView).setOnItemClickListener(new TicketClickListener(TicketListActivity.this));

        // For example, a tickets_type equal to the localized win_tickets label loads winners; any
        // other value shows regular tickets.
        if (ticketsType.compareTo(Localizer.getString("win_tickets")) == 0) {
            // load winner tickets
            if (promotion != null)
                new PromotionRequest(TicketListActivity.this).requestWinnerTickets(promotion.getId(), true);
        }else {
            // Cached items are shown as they are. A request is sent only when nothing is cached
            // and a promotion was found.
            tickets = RewardsData.getInstance().getPromotionItems();
            if (tickets == null && promotion != null) {
                new PromotionRequest(TicketListActivity.this).requestTickets(promotion.getId(), true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateEmptyState();
        // Runs after updateEmptyState because refreshList only fills a visible list.
        refreshList();
    }

    private void updateEmptyState() {
        if (tickets != null && tickets.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh adapter on every call instead of notifying the old one, so the list always
     * reflects the current tickets reference. An empty title is used when no promotion was found.
     */
    private void refreshList() {
        if (listView.getVisibility() == View.VISIBLE) {
            adapter = new TicketListAdapter(this, tickets, promotion != null ? promotion.getTitle() : "");
            listView.setAdapter(adapter);
        }
    }

    private void setupActionBar() {
        // Replaces the standard home icon and title with a custom title layout whose text is
        // ticketsType.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar_mysteryoffers_section);
        // Looked up only after setCustomView has inflated the custom title layout.
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(ticketsType);
    }

    @Override
    public void onPromotions(ResultCode status, List<Ticket> tickets, String message) {
        // Regular ticket results arrive here and are tagged GET_TICKET for handleResult.
        handleResult(status, tickets, message, RequestType.GET_TICKET);
    }

    @Override
    public void onSecondaryPromotions(ResultCode status, List<Ticket> winners, String message) {
        // Winner results arrive here and are tagged GET_WINNER_TICKETS for handleResult.
        handleResult(status, winners, message, RequestType.GET_WINNER_TICKETS);
    }

    /**
     * Shared result handler for both requests; type tells the success branch where to cache the
     * list.
     */
    private void handleResult(ResultCode status,
                              List<Ticket> tickets,
                              String message,
                              RequestType type) {

        switch (status) {

            case RESPONSE_SUCCESS: {

                switch (type) {
                    case GET_TICKET:
                        // Any non-null list is cached and shown, even an empty one, which brings
                        // up the empty view.
                        if (tickets != null) {
                            RewardsData.getInstance().setPromotionItems(tickets);
                            this.tickets = tickets;
                        }
                        break;

                    case GET_WINNER_TICKETS:
                        // Only a non-empty winner list replaces tickets. An empty response leaves
                        // the previous list, possibly null, in place.
                        if (tickets != null && !tickets.isEmpty()) {
                            this.tickets = tickets;
                            RewardsData.getInstance().setFeaturedPromotions(this.tickets);
                        }
                        break;
                }

                // Both success cases refresh visibility and rebuild the adapter from whatever
                // tickets now holds.
                updateEmptyState();
                refreshList();
                break;
            }

            case NETWORK_ERROR: {
                // A blank server message is replaced with the localized internet-check text before
                // the alert.
                if (JunoUtil.isBlank(message)) {
                    message = Localizer.getString("check_internet",this);
                }

                // The alert is skipped once the activity is finishing.
                if (!isFinishing()) {
                    JunoUtil.showAlertDialog(this,
                                             Localizer.getString("failed",this),
                                             message);
                    return;
                }
                break;
            }

            default: {
                // Any other status falls back to the localized server_down text when no message
                // came back.
                if (JunoUtil.isBlank(message)) {
                    message = Localizer.getString("server_down");
                }

                if (!isFinishing()) {
                    JunoUtil.showAlertDialog(this,
                                             Localizer.getString("failed",this),
                                             message);
                }
                break;
            }
        }
    }

}
