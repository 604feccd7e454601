/*
 * Runs one automatic gift card refresh: asks the server for an update, then stamps the app's last
 * seen time.
 */
package com.renlato.android.junowallet.wallet;

class RefreshRunnable implements Runnable
{
    final GiftCardListFragment wallet;

    RefreshRunnable(GiftCardListFragment wallet)
    {
        this.wallet = wallet;
    }

    @Override
    public void run()
    {
        this.wallet.reloadCards();
        this.wallet.app.setLastSeenTime(System.currentTimeMillis());
    }
}
