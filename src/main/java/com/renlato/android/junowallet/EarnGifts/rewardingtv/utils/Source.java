package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

/**
 * Where a reward comes from; the name is stored as the reward's source.
 */
public class Source {

    public enum Kind {
        Local, TV
    }
}
