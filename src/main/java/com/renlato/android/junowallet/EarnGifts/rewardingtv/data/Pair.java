/*
 * Holds a key and value string pair set once in the constructor; only the value has a getter.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.data;

public class Pair {

    private String key, value;

    public String getValue() {
        return value;
    }

    public Pair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
