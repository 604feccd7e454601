/*
 * Turns the friends JSON from a Facebook request into Contact objects on SelectContacts. The JSON
 * is read from the bundle's "data" key. The list is replaced and onContactsLoaded(false) is
 * called. On failure it only logs.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.models.Contact;

class FacebookFriendsCallback implements JunoUtil.UpdateListener
{
    final SelectContacts owner;
    FacebookFriendsCallback(SelectContacts contacts)
    {
        owner = contacts;
    }

    @Override
    public void onUpdate(boolean success, Bundle bundle)
    {
        // If the request failed or the bundle is null, contactList and the view stay untouched.
        if (success && (bundle != null))
        {
            // The list is replaced before parsing, so blank data still yields an empty list and
            // triggers onContactsLoaded.
            owner.contactList = new ArrayList<Contact>();
            String result = bundle.getString("data");
            if (!JunoUtil.isBlank(result))
            {
                ArrayList<HashMap<String, String>> resultArray = JunoUtil.parseJsonListOfMaps(result);
                for (int k = 0; k < resultArray.size(); k++)
                {
                    HashMap<String, String> map = resultArray.get(k);
                    String id = map.get("id");
                    String name = map.get("name");
                    String url = String.format("http://graph.facebook.com/%s/picture", id);
                    // The name fills both name slots and the email is null, so these contacts have
                    // no email.
                    Contact contact = new Contact(id, name, name, null, null, url, null);
                    owner.contactList.add(contact);
                }
            }
            // The false argument keeps contacts without email; a true argument would drop every
            // entry built here, because each one has a null email.
            owner.onContactsLoaded(false);
        }
        else
        {
            JunoUtil.logDebugNoOp("FS getFriends failed.");
        }
    }
}
