// Stand-in for the OpenUDID library (obfuscated org.OpenUDID.a_2), which can't be had: one random id per install,
// kept in the prefs "openudid_prefs" under "openudid".
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class a_2 {

    private static String id;

    /** Reads the id, or makes and stores one. */
    public static synchronized void a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
        id = prefs.getString("openudid", null);
        if (id == null) {
            id = Long.toHexString(new SecureRandom().nextLong());
            prefs.edit().putString("openudid", id).commit();
        }
    }

    /** Whether the id is there. */
    public static boolean b() {
        return id != null;
    }

    public static String a() {
        return id;
    }
}
