/*
 * Shows the gift cards from CardStore under a header row with the group name and summed balance.
 * An automatic refresh is posted on the fragment's handler every refreshInterval, and each load or
 * resume drops the pending one before posting again. reloadCards asks the server for an update and
 * puts the list into a loading state; updateCards(true) ends it by reading the store again. Taps
 * set pendingPosition before openCardDetails runs, and any return from the details screen reloads
 * the cards.
 */
package com.renlato.android.junowallet.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.crashreport.core.ErrorLogger;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.wallet.adapter.GiftCardAdapter;
import com.renlato.android.junowallet.wallet.cardview.CardDetailsScreen;

import java.util.List;

public class GiftCardListFragment extends SherlockFragment
{
    private ListView listView;
    private View groupHeader;
    private TextView totalBalance;
    private TextView groupName;
    private TextView emptyView;
    private GiftCardAdapter adapter;
    ProgressBar progressBar;
    JunoWalletApp app;
    List<GiftCard> cards;
    /**
     * Milliseconds, 300000 in test mode and 600000 otherwise; it is both the age that forces a
     * server refresh on first display and the delay between automatic refreshes.
     */
    private long refreshInterval = AppPreferences.getTestMode(false) ? 5 * 60000 : 10 * 60000;

    private Handler handler = new Handler();

    public GiftCardListFragment()
    { 
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.wallet_list, container, false);
        listView = (ListView) v.findViewById(R.id.card_table);
        emptyView = (TextView) v.findViewById(R.id.empty_list);
        progressBar = (ProgressBar) v.findViewById(R.id.spinner);
       
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);      
        Localizer.setTextById(getActivity(), R.id.empty_list, "empty_wallet");

        app = ((JunoWalletApp) getActivity().getApplication());
        
        listView.setOnItemClickListener(new CardItemClickListener(this));
       LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);

        // The header is built once here and added to the list in setupAdapter, where it takes
        // position 0.
        groupHeader = inf.inflate(R.layout.myjunowallet_group, null, false);
        groupName = (TextView) groupHeader.findViewById(R.id.myjunowallet_group_name);
        totalBalance = (TextView) groupHeader.findViewById(R.id.myjunowallet_group_total_balance);
        // A server refresh runs only when the app was last seen more than refreshInterval ago;
        // with the 10-minute interval, a gap of 7 minutes skips it.
        if (System.currentTimeMillis() - app.getLastSeenTime() > refreshInterval)
        {
            reloadCards();
            app.setLastSeenTime(System.currentTimeMillis());
        }
        
        // reloadCards only posts its update, so the cards load from the store now and the posted
        // runnable then clears them and shows the spinner.
        loadCards();        
    }

    /**
     * Asks the server for an update and shows the progress spinner until the list is reloaded.
     */
    final void reloadCards()
    { 
        // updateCards(false) posts the loading state, with cards set to null and the spinner
        // shown.
        new ApiClient(getActivity()).updateOfferStatus();
        updateCards(false);
    }

    @Override
    public void onResume()
    { 
        super.onResume();

       // updateVisibility runs first because setupAdapter decides by the list view's visibility.
       updateVisibility();
       setupAdapter();
       handler.removeCallbacks(refreshRunnable);
       handler.postDelayed(refreshRunnable, refreshInterval);
    }

    @Override
    public void onPause()
    {
        handler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    public void loadCards()
    { 
        // The total stays 0 when the store returns null or an empty list.
        double total = 0;
        cards = CardStore.getCards(getActivity());
        if(cards!=null)
        {
            for(GiftCard card:cards)
            {
                total = sumCardValue(card,total); 
            }
        }
        groupName.setText(Localizer.getString("gift_cards", getActivity()));
        final String convertedTotal = JunoUtil.formatCentsAsDollars(total);
        totalBalance.setText(convertedTotal);

        // Each load restarts the refresh timer, so the next automatic refresh comes
        // refreshInterval after the latest load.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, refreshInterval);
    }

    private Runnable refreshRunnable = new RefreshRunnable(this);

    final void updateVisibility()
    { 
        if (cards == null || cards.isEmpty())
        { 
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        { 
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    final void setupAdapter()
    { 
        // The header and adapter are added only on the first call that finds the list visible;
        // with no adapter and a hidden list, nothing happens.
        if (listView.getVisibility() == View.VISIBLE && adapter == null)
        { 
            listView.addHeaderView(groupHeader, null, false);
            adapter = new GiftCardAdapter(getActivity(), cards);
            listView.setAdapter(adapter);
        }
        else if (adapter != null)
        { 
            // loadCards gets a new list from the store, so the adapter is made over it again.
            listView.setAdapter(adapter = new GiftCardAdapter(getActivity(), cards));
        }
    }


    public void updateCards(final boolean reload)
    { 
        handler.removeCallbacks(null);
        handler.post(new UpdateCardsRunnable(this,reload));
    }
 
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    { 
        super.onActivityResult(requestCode, resultCode, data);        
            loadCards();
        
    }

    /**
     * List position of the tapped row, header included, or -1 when none is pending.
     */
    int pendingPosition = -1;

    public void openCardDetails()
    {
        try
        {
            Intent ii = new Intent(getActivity(), CardDetailsScreen.class);
            ii.putExtra("isNewCard", false);
            ii.putExtra("myGroupIdx", 0);
            // The header takes list position 0, so the card index is one less; position 1 opens
            // card 0.
            ii.putExtra("myCardIdx", pendingPosition - 1);
            startActivityForResult(ii, 1002);
            // Reset only after the launch succeeds; if startActivityForResult throws, the
            // exception is logged and the position stays.
            pendingPosition = -1;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

 
    /**
     * Adds one card's balance, truncated to an int, divided by its conversion rate, which is 1
     * when absent or empty; balance 2500 with rate "1.25" adds 2000. Rate text that is not a
     * number throws NumberFormatException out of loadCards.
     */
    private double sumCardValue(GiftCard card,double balanceTotal)
    {
        double conversionRate = 1;
        if(card.getConversionRate() != null && card.getConversionRate().compareTo("")!=0)
        {
            conversionRate = Double.parseDouble(card.getConversionRate());
        }
        return (card.getBalance().intValue() / conversionRate) + balanceTotal;
    }
}
