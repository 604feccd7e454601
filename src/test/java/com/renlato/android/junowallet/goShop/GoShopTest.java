/*
 * Tests GoShop's product list against the test server: each row's flag by currency, opening
 * BuyOneCard from a row, and that when the sort order is changed twice before the first change's
 * page arrives, the last chosen order is the one shown. The list loads asynchronously, so each
 * test awaits more than one adapter item before reading rows.
 */
package com.renlato.android.junowallet.goShop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.product.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class GoShopTest extends SignedInTestBase {

    @Test
    public void listsProductsAndOpensBuyOneCard() throws Exception {
        GoShop shop = Robolectric.buildActivity(GoShop.class).setup().get();
        final ListView list = (ListView) shop.findViewById(R.id.buy_cards_list);
        // More than one item means the product list has loaded.
        await(new Callable<Boolean>() {
            public Boolean call() { return list.getAdapter() != null && list.getAdapter().getCount() > 1; }
        });
        // a card in another currency than USD shows its country's flag
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only Product items are checked; other items are skipped.
            if (!(list.getAdapter().getItem(i) instanceof Product)) continue;
            boolean canadian = "CAD".equals(((Product) list.getAdapter().getItem(i)).getCurrencyCode());
            ImageView flag = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.flag);
            // Rows of CAD cards show the flag_ca drawable; the other rows keep the flag INVISIBLE,
            // which still takes its space, rather than GONE.
            assertEquals(canadian ? View.VISIBLE : View.INVISIBLE, flag.getVisibility());
            if (canadian) assertEquals(R.drawable.flag_ca, shadowOf(flag.getDrawable()).getCreatedFromResId());
        }
        Product first = (Product) list.getAdapter().getItem(0);
        // The click on the first row starts BuyOneCard, whose name field must show that product's
        // vendor.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent buy = shadowOf(shop).getNextStartedActivity();
        assertEquals(BuyOneCard.class.getName(), buy.getComponent().getClassName());
        BuyOneCard screen = Robolectric.buildActivity(BuyOneCard.class, buy).setup().get();
        assertEquals(first.getVendor(), ((TextView) screen.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aSortChosenWhileTheFirstPageLoadsIsTheOneShown() throws Exception {
        // 50 more Book Nook cards fill the alphabetical first page, so the two orders' first pages differ
        WalletServer.Vendor books = server.vendor("Book Nook");
        // Adds 50 products, pids 5100 to 5149 with values 10000 to 14900, both to the vendor and
        // to the server's product map.
        for (int d = 100; d < 150; d++) {
            WalletServer.Product p = new WalletServer.Product();
            p.pid = String.valueOf(5000 + d); p.vendor = books; p.value = d * 100;
            books.products.add(p);
            server.products.put(p.pid, p);
        }
        GoShop shop = Robolectric.buildActivity(GoShop.class).setup().get();
        final ListView list = (ListView) shop.findViewById(R.id.buy_cards_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // In the popular order that loads first, Cinema Plus is the first row.
        assertEquals("Cinema Plus", ((Product) list.getAdapter().getItem(0)).getVendor());

        // alphabetical, then back to popular before the alphabetical page is handled
        final Object shown = shop.adapter;
        // All four clicks run before any loaded page is handled: alphabetical is requested, then
        // popular.
        shop.findViewById(R.id.menu_btn).performClick();
        shop.findViewById(R.id.group_alpha).performClick();
        shop.findViewById(R.id.menu_btn).performClick();
        shop.findViewById(R.id.group_popular).performClick();
        // Cinema Plus still first means the popular page is shown and the alphabetical page, which
        // the added Book Nook cards fill, was not.
        await(() -> shop.adapter != shown);
        assertEquals("Cinema Plus", ((Product) list.getAdapter().getItem(0)).getVendor());
    }
}
