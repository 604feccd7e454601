/*
 * Turns the friend JSON from a Twitter request into Contact objects on SelectContacts. The list is
 * replaced and onContactsLoaded(false) is called. On failure it only logs.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.models.Contact;

class TwitterFriendsCallback implements JunoUtil.UpdateListener
{
    final SelectContacts owner;
    TwitterFriendsCallback(SelectContacts contacts)
    {
        owner = contacts;
    }

    @Override
    public void onUpdate(boolean success, Bundle bundle)
    {
        // Only the success flag is tested before the bundle is read.
        if (success)
        {
            // The list is replaced before parsing, so blank data produces an empty list.
            owner.contactList = new ArrayList<Contact>();
            String result = bundle.getString("data");
            if (!JunoUtil.isBlank(result))
            {
                ArrayList<HashMap<String, String>> resultArray = JunoUtil.parseJsonListOfMaps(result);
                for (int k = 0; k < resultArray.size(); k++)
                {
                    HashMap<String, String> user = resultArray.get(k);
                    // The id comes from "id_str" and the username from "screen_name". The name and
                    // "profile_image_url" fill the remaining slots, and the email is left null.
                    String id = user.get("id_str");
                    String name = user.get("name");
                    String username = user.get("screen_name");
                    String photoUrl = user.get("profile_image_url");
                    Contact contact = new Contact(id, name, username, null, null, photoUrl, null);
                    owner.contactList.add(contact);
                }
            }
            // The false argument keeps these contacts even though none of them has an email.
            owner.onContactsLoaded(false);
        }
        else
        {
            JunoUtil.logDebugNoOp("TW getFriends failed.");
        }
    }
}
