package com.renlato.android.junowallet.EarnGifts;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.models.Contact;
import com.renlato.android.junowallet.Util.localization.Localizer;

/**
 * A runnable that updates the state of the Select All / Invite button in Select Contacts.
 * It gets run after a contact item is selected in the list view.
 *
 * If there is nothing selected, set button title to "Select All" and show it in its off state.
 * Otherwise set the button to "Invite" and show it in its on state.
 */
class ContactsSelectAllUpdater implements Runnable
{
    final SelectContacts owner;

    ContactsSelectAllUpdater(SelectContacts contacts)
    {
        owner = contacts;
    }
    @Override
    public void run()
    {
        // allSelected ends true only when no contact is selected, including when there is no
        // contact list.
        if (SelectContacts.contacts != null)
        {
            // Assume nothing is selected until a selected contact is found
            owner.allSelected = true;
            // The scan stops at the first selected contact, since one is enough to switch the
            // button to Invite.
            for (int i = 0; i < SelectContacts.contacts.size(); i++)
            {
                Contact contact = SelectContacts.contacts.get(i);
                if (contact.selected)
                {
                    owner.allSelected = false;
                    break;
                }
            }
        }
        else
        {
            owner.allSelected = true;
        }
        if (owner.allSelected)
        {
            // True means nothing is picked: the button offers Select All in its off look;
            // otherwise it offers Invite.
            owner.selectAllButton.setText(Localizer.getString("select_all", owner));
            owner.selectAllButton.setBackgroundResource(R.drawable.title_button_off);
        }
        else
        {
            owner.selectAllButton.setText(Localizer.getString("invite", owner));
            owner.selectAllButton.setBackgroundResource(R.drawable.title_button_on);

        }
    }
}
