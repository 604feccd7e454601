/*
 * Jumps the AddCard list to the section chosen in the letter index. Each letterIndex entry is a
 * list whose second element holds the target row number as text.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class AddCardScrollListener implements AdapterView.OnItemClickListener {
    final AddCard addCard;

    AddCardScrollListener(AddCard addCard) {
        this.addCard = addCard;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        List letterCategory = (List) addCard.letterIndex.get(i);
        Object entry = letterCategory.get(1);
        // The entry must be a plain integer string, or parseInt throws NumberFormatException. For
        // example, "12" puts row 12 at the top of the list.
        int index = Integer.parseInt(entry.toString());
        addCard.addList.setSelectionFromTop(index, 0);
    }
}
