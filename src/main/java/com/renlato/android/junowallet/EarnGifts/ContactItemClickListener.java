package com.renlato.android.junowallet.EarnGifts;

import android.view.View;
import android.widget.AdapterView;

/**
 * A list item click listener that activates when the user clicks on a contact
 * item in the contact list, to change the selection state of that contact.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener
{
    final SelectContacts owner;

    /**
     * Constructor
     * @param contacts The {@link SelectContacts} activity instance invoking the listener
     */
    ContactItemClickListener(SelectContacts contacts)
    {
        owner = contacts;
    }
    @Override
    public void onItemClick(AdapterView av, View v, int index, long id) {
        // Selection is toggled by the row's list position; the row view and id are not used.
        owner.toggleSelection(index);
    }
}
