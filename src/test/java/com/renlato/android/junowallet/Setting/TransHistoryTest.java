/*
 * Checks that the purchase history lists the cards the server issued to the user. Tapping a row
 * downloads that card again into CardStore. A note saved on it through EditCard must then show up
 * in a freshly loaded history. The user's ID and access key go straight into preferences instead
 * of going through a sign-in, and each screen fills its list only after the server replies.
 */
package com.renlato.android.junowallet.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.wallet.cardview.EditCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Iterator;
import java.util.concurrent.Callable;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class TransHistoryTest extends ServerTestBase {

    @Test
    public void theHistoryListsBoughtCardsAndATapDownloadsOneAgain() throws Exception {
        WalletServer.Account a = server.register("tom@mail.example", "pw");
        // The first product is whichever the server's product map returns first.
        Iterator<WalletServer.Product> products = server.products.values().iterator();
        server.issueCard(a.userId, products.next());
        // The card from product 1005 is kept, to find its stored copy by number later.
        final WalletServer.Card last = server.issueCard(a.userId, server.products.get("1005"));
        // Only the ID and access key are set, and that is all the history request uses here.
        AppPreferences.setUserIdStr(a.userId);
        AppPreferences.setAiJwAccessKey(a.accessKey);

        final TransHistory history = Robolectric.buildActivity(TransHistory.class).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.list);
        // The adapter is set only once the history reply arrives.
        await(new Callable<Boolean>() { public Boolean call() { return list.getAdapter() != null; } });
        // One row for each of the two cards issued.
        assertEquals(2, list.getAdapter().getCount());
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        // The test expects row 0 to be the Book Nook card, the product behind last.
        assertEquals("Book Nook", name.getText().toString());

        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("Book Nook ($25.00)");
            }
        });
        // Scans every stored card and keeps the index of the last one whose number matches; for
        // example, with cards [other, last], stored ends as 1, and with no match it stays -1.
        int stored = -1;
        for (int i = 0; i < CardStore.getCards(history).size(); i++) {
            stored = last.number.equals(CardStore.getCards(history).get(i).getNumber()) ? i : stored;
        }
        assertTrue(stored >= 0);

        // Book Nook's cards come as digital ones (type bit 0x8000000, number and PIN from the server): the note on
        // one reaches the server, whose history lists it.
        assertTrue(CardStore.getCards(history).get(stored).isDigital());
        // Opens that card for editing as an existing card at group 0 and the index found above.
        final EditCard edit = Robolectric.buildActivity(EditCard.class, new Intent(history, EditCard.class)
                .putExtra("isNewCard", false).putExtra("myGroupIdx", 0).putExtra("myCardIdx", stored)).setup().get();
        ((EditText) edit.findViewById(R.id.note)).setText("for Mom");
        edit.findViewById(R.id.save).performClick();
        // EditCard finishes once the save is done, after the server reply.
        await(new Callable<Boolean>() { public Boolean call() { return edit.isFinishing(); } });
        TransHistory again = Robolectric.buildActivity(TransHistory.class).setup().get();
        final ListView rows = (ListView) again.findViewById(R.id.list);
        await(new Callable<Boolean>() { public Boolean call() { return rows.getAdapter() != null; } });
        // The note in the newly loaded history shows that it reached the server.
        assertEquals("for Mom", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.note)).getText().toString());
    }
}
