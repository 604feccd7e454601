// Stand-in for a helper of the Volley copy bundled in the LanraNia ad SDK (obfuscated com.lanrania.sdk.a.x), which
// real Volley lacks: the text of a request error.
package com.lanrania.sdk.a;

import com.android.volley.VolleyError;

public class x {

    /** The error's message, or its kind (e.g. NoConnectionError) when it has none. */
    public static String a(VolleyError error) {
        return error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
    }
}
