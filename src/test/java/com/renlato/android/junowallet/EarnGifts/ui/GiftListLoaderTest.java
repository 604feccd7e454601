/*
 * The test walks a gift of points through its screens. It registers bob and checks the signed-in
 * user in at a venue with 40 points, then goes from bob's profile to the gift screen. There it
 * picks the venue and types an amount on result screens, relaying each result back with
 * receiveResult, and sends the gift. It then signs in as bob, opens the message from his list and
 * checks the venue row shown with the gift.
 */
package com.renlato.android.junowallet.EarnGifts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.JunoCreditHistoryList;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.connect.EditMessage;
import com.renlato.android.junowallet.connect.SendMessage;
import com.renlato.android.junowallet.connect.ShowMessage;
import com.renlato.android.junowallet.connect.UserProfile;
import com.renlato.android.junowallet.connect.UsersMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import walletserver.VenueHandler;
import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class GiftListLoaderTest extends SignedInTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pointsGiftedFromAProfileShowInTheGiftMessageWithTheVenuesBalance() throws Exception {
        WalletServer.Account bob = server.register("bob" + System.nanoTime() + "@mail.example", "pw");
        // The 40 points checked in here become the gift amount offered once the venue is picked.
        VenueHandler.checkIn(account.userId, "901", "Cafe Roma", "1 Main St", 40);

        // Gift JunoPoints on bob's profile: pick the venue, then type the points.
        UserProfile profile = Robolectric.buildActivity(UserProfile.class, new Intent().putExtra("userID", bob.userId)
                .putExtra("name", "bob")).setup().get();
        profile.findViewById(R.id.profile_gift_points).performClick();
        SendMessage gift = Robolectric.buildActivity(SendMessage.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        gift.findViewById(R.id.givejp_select_venue_section).performClick();
        // The pending request is kept so its intent can be passed back with the matching result.
        ShadowActivity.IntentForResult pick = shadowOf(gift).getNextStartedActivityForResult();
        JunoCreditHistoryList venues = Robolectric.buildActivity(JunoCreditHistoryList.class, pick.intent).setup().get();
        ListView rows = (ListView) venues.findViewById(R.id.point_bal_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        venues.findViewById(R.id.point_bal_map_done).performClick();
        // Relays the picker's result code and data to the gift screen, as the platform does when
        // the picker closes.
        shadowOf(gift).receiveResult(pick.intent, shadowOf(venues).getResultCode(), shadowOf(venues).getResultIntent());
        assertEquals("40", ((TextView) gift.findViewById(R.id.givejp_gift_points)).getText().toString());

        gift.findViewById(R.id.givejp_gift_points).performClick();
        ShadowActivity.IntentForResult type = shadowOf(gift).getNextStartedActivityForResult();
        EditMessage points = Robolectric.buildActivity(EditMessage.class, type.intent).setup().get();
        ((EditText) points.findViewById(R.id.message)).setText("15");
        points.findViewById(R.id.right).performClick();
        shadowOf(gift).receiveResult(type.intent, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        ((EditText) gift.findViewById(R.id.givejp_message)).setText("Enjoy!");
        gift.findViewById(R.id.givejp_send).performClick();
        // ProgressDialog extends AlertDialog, so the second check keeps the sending spinner from
        // ending the wait.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("Your gift is sent successfully.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // bob opens the gift's message from his list; the gift lists the venue with his points there.
        use(bob);
        UsersMessages messages = Robolectric.buildActivity(UsersMessages.class, new Intent().putExtra("mode", 5)).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.user_board_list);
        // A non-null first item shows the list has loaded from the server.
        await(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShowMessage shown = Robolectric.buildActivity(ShowMessage.class,
                shadowOf(messages).getNextStartedActivityForResult().intent).setup().get();
        LinearLayout gifts = (LinearLayout) shown.findViewById(R.id.message_venue_list);
        // Exactly one venue row is expected for this gift.
        await(() -> gifts.getChildCount() == 1);
        assertEquals("Cafe Roma", text(gifts.getChildAt(0), R.id.point_bal_name));
        assertEquals("1 Main St", text(gifts.getChildAt(0), R.id.point_bal_address));
        // The row shows the 15 points gifted, not the sender's 40.
        assertEquals("15", text(gifts.getChildAt(0), R.id.point_bal_balance));
    }
}
