/*
 * Switches the gift card list between a loading state and loaded cards on the fragment's handler,
 * then applies visibility and the adapter again.
 */
package com.renlato.android.junowallet.wallet;

import android.view.View;

class UpdateCardsRunnable implements Runnable
{
    final GiftCardListFragment wallet;
    private final boolean reload;


    UpdateCardsRunnable(GiftCardListFragment fragment, boolean reload)
    {
        wallet = fragment;
        this.reload = reload;
    }

    @Override
    public void run()
    {

        if (!reload)
        {
            // With cards null, updateVisibility shows the empty view while the spinner runs.
            wallet.cards = null;
            wallet.progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            wallet.progressBar.setVisibility(View.GONE);
            wallet.loadCards();
        }
        wallet.updateVisibility();
        wallet.setupAdapter();
    }
}
