package com.renlato.android.junowallet.Setting;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list clicks so that TransHistory keeps all click logic. Positions index its filtered
 * list.
 */
class TransHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final TransHistory history;

    TransHistoryItemClickListener(TransHistory history) {
        this.history = history;
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        history.onHistoryItemClick(parent, view, position, id);
    }
}
