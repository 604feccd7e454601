/*
 * Orders Promotion objects by end time, earliest first. compare casts both raw arguments, so a
 * non-Promotion item throws ClassCastException.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.raffle;

import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;

import java.util.Comparator;

public class AscendingTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByTime((Promotion)o1, (Promotion)o2);
    }
    public int compareByTime(Promotion pgr1, Promotion pgr2) {
        Long endTime1 = pgr1.getEndTime();
        Long endTime2 = pgr2.getEndTime();
        // End times 100 and 200 give a negative result, so the 100 one sorts first.
        return endTime1.compareTo(endTime2);
    }
}
