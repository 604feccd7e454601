package com.renlato.android.junowallet.EarnGifts;

import android.view.View;
import android.widget.AbsListView;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.models.Contact;

/**
 * An {@link android.widget.AbsListView.OnScrollListener} that tracks scroll state
 * on the Select Contacts activity. While the list is flinging, don't load images; load
 * images after the list settles to idle state.
 */
class ContactsScrollListener implements AbsListView.OnScrollListener
{
    final SelectContacts owner;

    /**
     * Constructor
     * @param contacts The {@link SelectContacts} activity instance invoking the listener
     */
    ContactsScrollListener(SelectContacts contacts)
    {
        owner = contacts;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Do nothing
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch (scrollState)
        {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // scrolling is true only while touch-scrolling or flinging, and false once the
                // list is idle.
                owner.scrolling = false;

                // Record position and offset details
                int mPosition = view.getFirstVisiblePosition();
                int visibleCount = view.getChildCount();
                View topView = view.getChildAt(0);
                // With no child views, the saved position and offset are left as they were.
                if (topView != null)
                {
                    owner.primaryIndex = mPosition;
                    owner.secondaryIndex = topView.getTop();
                }

                // Photos are scanned only when mode is nonzero; with mode 0 nothing is
                // loaded here.
                if (owner.mode != 0)
                {
                    // List is idle: quick scan for missing images
                    for (int i = 0; i < visibleCount; i++)
                    {
                        View rowView = view.getChildAt(i);
                        // Example: first visible 20 and child 3 give contact 23.
                        int itemPos = mPosition + i;
                        // Rows past the end of the static contacts list are skipped so get never
                        // goes out of range.
                        if (itemPos < SelectContacts.contacts.size())
                        {
                            Contact contact = SelectContacts.contacts.get(itemPos);
                            String url = contact.photoUrl;
                            // Contacts with a blank photoUrl are never loaded; others load when
                            // the row is tagged or the contact has no image yet.
                            if (!JunoUtil.isBlank(url) && ((rowView.getTag() != null) || !contact.hasImage()))
                            {
                                owner.friendLoader.enqueue(url, 105, 0, contact, itemPos);
                                // Clearing the tag stops the next idle scan from requesting this
                                // row again.
                                rowView.setTag(null);
                            }
                        }
                    }
                }
                break;
            // While list is flinging around, don't attempt image loads
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                owner.scrolling = true;
                break;
        }
    }
}
