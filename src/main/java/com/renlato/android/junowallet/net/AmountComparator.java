/*
 * Orders string pairs by their first string read as an integer, smallest first.
 */
package com.renlato.android.junowallet.net;

import com.renlato.android.junowallet.data.StringPair;

import java.util.Comparator;

class AmountComparator implements Comparator<StringPair> {

	public int compare(StringPair d1, StringPair d2) {
		return compareByAmount(d1, d2);
	}
	
	public int compareByAmount(StringPair d1, StringPair d2) {
		int amt1 = Integer.parseInt(d1.getFirst());
		int amt2 = Integer.parseInt(d2.getFirst());
		
		// "500" against "2000" gives -1500, so "500" comes first.
		return (int)(amt1 - amt2);
	}
}
