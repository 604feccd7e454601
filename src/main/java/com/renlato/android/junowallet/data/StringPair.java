/*
 * Two strings fixed at construction and read back through getFirst and getSecond.
 */
package com.renlato.android.junowallet.data;

public class StringPair {
    private String first, second;
    public StringPair(String v1, String v2){
        first = v1;
        second = v2;
    }
    public String getFirst() {
        return first;
    }
    public String getSecond() {
        return second;
    }
}
