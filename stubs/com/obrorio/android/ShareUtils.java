// Stand-in for the Obrorio offerwall SDK's share helper, which can't be had: the system's share sheet.
package com.obrorio.android;

import android.content.Context;
import android.content.Intent;

public class ShareUtils {

    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
