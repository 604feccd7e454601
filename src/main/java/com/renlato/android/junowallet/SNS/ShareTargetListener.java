/*
 * Callbacks for the share flow: one receives a target picked from the popup with its mode, the
 * other a built share intent with an image Uri.
 */
package com.renlato.android.junowallet.SNS;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public interface ShareTargetListener {

    void onShareIntentReady ( Intent intent, Uri bitmapUri );
    void onShareTargetSelected( final ResolveInfo resolveInfo, final ShareUtils.ShareAction mode );
}
