/*
 * Item click handler for the share-target grid: takes the ResolveInfo at the clicked position,
 * reports it with the share mode to the listener, then closes the popup.
 */
package com.renlato.android.junowallet.SNS;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.List;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

    private final ShareTargetListener listener;
    /**
     * Raw list holding ResolveInfo entries, cast on each click.
     */
    private final List                resolveInfos;
    private final ShareUtils.ShareAction mode;
    private final PopupWindow         popup;

    ShareItemClickListener( ShareTargetListener listener, List resolveInfos, ShareUtils.ShareAction mode, PopupWindow popup ) {

        this.listener = listener;
        this.resolveInfos = resolveInfos;
        this.mode = mode;
        this.popup = popup;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View v, int position, long id ) {

        // The position indexes the same list given to ShareTargetAdapter, so the tapped cell and
        // the reported activity match.
        listener.onShareTargetSelected( ( ResolveInfo ) resolveInfos.get( position ), mode );
        popup.dismiss();

    }
}
