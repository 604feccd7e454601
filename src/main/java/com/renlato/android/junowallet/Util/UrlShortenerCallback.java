/*
 * UrlShortenTask.onPostExecute calls one of these two methods on the UI thread.
 */
package com.renlato.android.junowallet.Util;

import com.renlato.android.junowallet.net.Types.ResultCode;

/**
 * Result of a UrlShortenTask.
 */
public interface UrlShortenerCallback
{
	void onShortened(String url);

	void onShortenFailed(String message, ResultCode code);
}
