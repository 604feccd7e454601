package com.renlato.android.junowallet.EarnGifts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.JunoCreditHistoryList;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.connect.ShowMessage;
import com.renlato.android.junowallet.connect.UsersMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import walletserver.VenueHandler;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class GiftListLoaderTest extends SignedInTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aGiftMessageListsItsGiftsAndARowShowsTheGiftsCurrentBalance() throws Exception {
        WalletServer.Account other = server.register("bob" + System.nanoTime() + "@mail.example", "pw");
        VenueHandler.checkIn(other.userId, "901", "Cafe Roma", "1 Main St", 40);
        VenueHandler.checkIn(other.userId, "902", "Book Nook", "2 High St", 30);
        as(other, api -> api.giftYou(account.userId, "901,902", "15,10", "Enjoy!"));

        // The message of the gift, opened from the message list as Connect starts it.
        UsersMessages messages = Robolectric.buildActivity(UsersMessages.class, new Intent().putExtra("mode", 5)).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.user_board_list);
        await(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShowMessage shown = Robolectric.buildActivity(ShowMessage.class,
                shadowOf(messages).getNextStartedActivityForResult().intent).setup().get();
        LinearLayout gifts = (LinearLayout) shown.findViewById(R.id.message_venue_list);
        await(() -> gifts.getChildCount() == 2);
        assertEquals("Cafe Roma", text(gifts.getChildAt(0), R.id.point_bal_name));
        assertEquals("15", text(gifts.getChildAt(0), R.id.point_bal_balance));
        assertEquals("2 High St", text(gifts.getChildAt(1), R.id.point_bal_address));
        assertEquals("10", text(gifts.getChildAt(1), R.id.point_bal_balance));

        // In the venue points list, a row asks for the venue's balance again, which has grown meanwhile.
        JunoCreditHistoryList points = Robolectric.buildActivity(JunoCreditHistoryList.class).setup().get();
        ListView rows = (ListView) points.findViewById(R.id.point_bal_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
        int cafe = text(rows.getAdapter().getView(0, null, rows), R.id.point_bal_name).equals("Cafe Roma") ? 0 : 1;
        assertEquals("15", text(rows.getAdapter().getView(cafe, null, rows), R.id.point_bal_balance));
        VenueHandler.checkIn(account.userId, "901", "Cafe Roma", "1 Main St", 5);
        rows.performItemClick(rows.getAdapter().getView(cafe, null, rows), cafe, cafe);
        await(() -> text(rows.getAdapter().getView(cafe, null, rows), R.id.point_bal_balance).equals("20"));
    }
}
