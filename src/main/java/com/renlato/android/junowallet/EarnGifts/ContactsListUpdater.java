package com.renlato.android.junowallet.EarnGifts;

import java.util.ArrayList;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.models.Contact;

/**
 * A runnable that takes the loaded contacts
 * and updates the list view's backing data store.
 */
class ContactsListUpdater implements Runnable
{
    final SelectContacts owner;
    private final boolean clearNonEmpty;

    /**
     * Constructor
     * @param contacts The {@link SelectContacts} activity instance invoking the updater
     * @param clearEmpty When set to true, remove contact items without usable email addresses
     */
    ContactsListUpdater(SelectContacts contacts, boolean clearEmpty)
    {
        owner = contacts;
        clearNonEmpty = clearEmpty;
    }
    @Override
    public void run() {
        if (owner.contactList != null)
        {
            // Filtering builds a new list, so contactList keeps the contacts without email.
            if (clearNonEmpty)
            {
                SelectContacts.contacts = new ArrayList<Contact>();
                for (int i = 0; i < owner.contactList.size(); i++)
                {
                    Contact contact = owner.contactList.get(i);
                    if (!JunoUtil.isBlank(contact.email))
                    {
                        SelectContacts.contacts.add(contact);
                    }
                }
            }
            else
            {
                // Without filtering, both fields share one list, so sorting below reorders
                // contactList too.
                SelectContacts.contacts = owner.contactList;
            }
            // Sorting happens before the adapter is built, so rows show in sorted order.
            owner.sortContacts();
            // If the filter list ends up with nothing, show the empty view
            if (!owner.updateEmptyView())
            {
                owner.adapter = owner.new ContactAdapter(owner, 0, SelectContacts.contacts);
                owner.listView.setAdapter(owner.adapter);
            }
        }
    }
}
