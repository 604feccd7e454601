/*
 * Follows one message and its reply through the app's screens: another member sends a message
 * through as(...), the signed-in account opens Connect, then its message list, the message and the
 * reply screen, and the reply is checked in the other member's inbox. Robolectric only records the
 * intent of each started screen, so the test builds every next screen from the intent its
 * predecessor recorded. Loads and sends run asynchronously, so await polls for each result before
 * the assertions.
 */
package com.renlato.android.junowallet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;
import com.renlato.android.junowallet.Util.localization.Localizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest extends SignedInTestBase {

    @Test
    public void showsAMessageFromAnotherMemberAndSendsTheReply() throws Exception {
        // nanoTime makes the name unique, so the e-mail is not one already registered.
        String ann = "ann" + System.nanoTime();
        WalletServer.Account other = server.register(ann + "@mail.example", "pw");
        // The message is sent while signed in as the other member, addressed to the test's own
        // account.
        as(other, api -> api.sendMessage(account.userId, "", "Lunch on Friday?"));

        Connect connect = Robolectric.buildActivity(Connect.class).setup().get();
        // The click only records the start of UsersMessages for a result; the next line builds
        // that screen from the recorded intent.
        connect.findViewById(R.id.show_message_core).performClick();
        UsersMessages messages = Robolectric.buildActivity(UsersMessages.class,
                shadowOf(connect).getNextStartedActivityForResult().intent).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.user_board_list);
        // The rows arrive asynchronously; both the count and a non-null first item are awaited
        // before the first row is drawn.
        await(() -> list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) != null);
        // A null convertView makes the adapter inflate a fresh row whose fields can be read.
        View row = list.getAdapter().getView(0, null, list);
        // The sender is shown by the part of the e-mail before '@'.
        assertEquals(ann, ((TextView) row.findViewById(R.id.msg_name)).getText().toString());
        assertEquals("Lunch on Friday?", ((TextView) row.findViewById(R.id.msg_body)).getText().toString());

        // Open the message and reply to its sender.
        list.performItemClick(row, 0, 0);
        // The row click starts ShowMessage for a result, and its reply button starts SendMessage
        // the same way.
        ShowMessage shown = Robolectric.buildActivity(ShowMessage.class,
                shadowOf(messages).getNextStartedActivityForResult().intent).setup().get();
        shown.findViewById(R.id.message_reply).performClick();
        SendMessage send = Robolectric.buildActivity(SendMessage.class,
                shadowOf(shown).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) send.findViewById(R.id.givejp_message)).setText("Yes, at noon");
        // Sending first shows a ProgressDialog, which is itself an AlertDialog, so the wait
        // excludes it and ends only at the outcome dialog.
        send.findViewById(R.id.givejp_send).performClick();
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog);
        });
        // The outcome dialog must carry the localized msg_sent_ok text.
        assertEquals(Localizer.getString("msg_sent_ok", send),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The other member's inbox, read under their sign-in, must hold the reply's text and the
        // replier's id.
        String inbox = as(other, api -> api.getMessages(1, "1")).get(0).getMessages();
        assertTrue(inbox, inbox.contains("Yes, at noon") && inbox.contains(account.userId));
    }
}
