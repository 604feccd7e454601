/*
 * Callbacks to fetch a given page number or just the next batch.
 */
package com.renlato.android.junowallet.Util;

public interface PagingListener {
	public void onLoadPage(int page);
	public void onLoadMore();
}
