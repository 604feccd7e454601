/*
 * Orders Promotion objects by end time, latest first. compare casts both raw arguments to
 * Promotion.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.raffle;

import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;

import java.util.Comparator;

public class DescendingTimeComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByTimeDescending((Promotion)o1, (Promotion)o2);
    }
    public int compareByTimeDescending(Promotion pgr1, Promotion pgr2) {
        Long endTime1 = pgr1.getEndTime();
        Long endTime2 = pgr2.getEndTime();
        // The operands are swapped compared with the ascending order: end times 100 and 200 give a
        // positive result, so 200 sorts first.
        return endTime2.compareTo(endTime1);
    }
}
