/*
 * Opens the details screen for a tapped gift card, passing the choice to the fragment through its
 * pendingPosition field.
 */
package com.renlato.android.junowallet.wallet;

import android.view.View;
import android.widget.AdapterView;

import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.wallet.util.WalletUtils;

class CardItemClickListener implements AdapterView.OnItemClickListener
{

    final GiftCardListFragment fragment;

    CardItemClickListener(GiftCardListFragment giftCardListFragment)
    {
        fragment = giftCardListFragment;

    }

    @Override
    public void onItemClick(AdapterView<?> adapter, final View view, final int position, long id)
    {

        // position 0 is the group header
        if (position != 0)
        {
            fragment.pendingPosition = position;
            GiftCard card = null;
           
            // List position p is card p-1 in group 0 because the header takes position 0; for
            // example, position 3 reads card index 2.
            card = CardStore.getItem(0, fragment.pendingPosition - 1, fragment.getActivity());

            if(card != null && (card.isPayPalOrBitcoin() || card.isValid())){
                fragment.openCardDetails();
                }else{
                    // Other cards, including a missing one, open only if the passcode was entered
                    // recently; otherwise pendingPosition stays set and nothing opens.
                    if (WalletUtils.isPasscodeRecent(fragment.getActivity()))
                        fragment.openCardDetails();
                }
        }

    }
}
