/*
 * Tests UsersMessages in the modes its callers send (followers, member search, messages, pending
 * invitations) and ShowMessage, with three accounts registered before each test. Switching members
 * only rewrites the stored user id and access key, so whichever account signed in last is the one
 * the screens and ApiClient act for. as(...) signs a member in, issues one call through the app's
 * ApiClient bound to a ServerLoadersTest.Caller activity and waits for its delivered flag; tests
 * then sign the viewing member in again. rows counts FriendEntry items, and open and the tests
 * await a non-zero count before asserting.
 */
package com.renlato.android.junowallet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.model.FriendEntry;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.ServerTestBase;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.ServerLoadersTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import walletserver.WalletServer;

@RunWith(RobolectricTestRunner.class)
public class UsersMessagesTest extends ServerTestBase {
    /**
     * Registered anew by members() before each test.
     */
    private WalletServer.Account una, zed, yara;

    @Before
    public void members() {
        una = server.register("una@mail.example", "pw");
        zed = server.register("zed@mail.example", "pw");
        yara = server.register("yara@mail.example", "pw");
    }

    /**
     * The app takes the signed-in member from these two preferences, so writing them is all it
     * takes to act as a.
     */
    private static void signIn(WalletServer.Account a) {
        AppPreferences.setUserIdStr(a.userId);
        AppPreferences.setAiJwAccessKey(a.accessKey);
    }

    /** Another member's doing, through the app's own client. */
    private interface Call { void on(ApiClient api); }
    /**
     * Leaves a signed in; callers sign the viewing member back in afterwards.
     */
    private void as(WalletServer.Account a, Call call) throws Exception {
        signIn(a);
        // ApiClient needs an activity to deliver to; waiting on the Caller's delivered flag makes
        // the call complete before the test goes on.
        final ServerLoadersTest.Caller c = Robolectric.buildActivity(ServerLoadersTest.Caller.class).setup().get();
        call.on(new ApiClient(c));
        await(new Callable<Boolean>() { public Boolean call() { return c.delivered; } });
    }

    /** The list page in the mode its caller sends, once its rows have arrived. */
    private UsersMessages open(int mode) throws Exception {
        // The mode extra chooses what the page lists.
        UsersMessages page = Robolectric.buildActivity(UsersMessages.class,
                new Intent(RuntimeEnvironment.getApplication(), UsersMessages.class).putExtra("mode", mode)).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.user_board_list);
        // Returns only once at least one member row is present, so open cannot be used on a list
        // expected to stay empty.
        await(new Callable<Boolean>() { public Boolean call() { return rows(list) > 0; } });
        return page;
    }

    /**
     * Counts FriendEntry items only; items of any other type in the adapter are not counted.
     */
    private static int rows(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            n += list.getAdapter().getItem(i) instanceof FriendEntry ? 1 : 0;
        }
        return n;
    }

    /**
     * Casts the item, so row must hold a FriendEntry.
     */
    private static String name(UsersMessages page, int row) {
        return ((FriendEntry) ((ListView) page.findViewById(R.id.user_board_list)).getAdapter().getItem(row)).getName();
    }

    @Test
    public void followersAreListedAndASearchFindsAMember() throws Exception {
        // zed follows una; as(...) leaves zed signed in, hence the signIn(una) that follows.
        as(zed, new Call() { public void on(ApiClient api) { api.follow(una.userId); } });
        signIn(una);
        UsersMessages followers = open(11);
        // Exactly one follower, shown by the e-mail's part before '@'.
        assertEquals(1, rows((ListView) followers.findViewById(R.id.user_board_list)));
        assertEquals("zed", name(followers, 0));

        // The search page is built without waiting, as it has rows only after a search.
        final UsersMessages search = Robolectric.buildActivity(UsersMessages.class,
                new Intent(RuntimeEnvironment.getApplication(), UsersMessages.class).putExtra("mode", 10)).setup().get();
        ((EditText) search.findViewById(R.id.user_board_search_box)).setText("yar");
        // The right button runs the search for "yar", which of the three members matches yara
        // only.
        search.findViewById(R.id.right).performClick();
        final ListView list = (ListView) search.findViewById(R.id.user_board_list);
        await(new Callable<Boolean>() { public Boolean call() { return rows(list) > 0; } });
        assertEquals(1, rows(list));
        // Choosing a found member finishes the page with result code 7008 and that entry's invite
        // code in the "inviteCode" extra.
        list.performItemClick(null, 0, 0);
        assertEquals(7008, shadowOf(search).getResultCode());
        assertEquals(((FriendEntry) list.getAdapter().getItem(0)).getInviteCode(),
                shadowOf(search).getResultIntent().getStringExtra("inviteCode"));
    }

    /** The member taps the row of una's profile, writes the text and sends it; the dialog of the reply. */
    private Dialog sendFromProfile(WalletServer.Account from, int row, String text) throws Exception {
        signIn(from);
        // The dialog shown before this send is remembered so the wait below skips it; on a second
        // send the first send's dialog is also an AlertDialog and would end the wait at once.
        final Dialog before = ShadowDialog.getLatestDialog();
        UserProfile profile = Robolectric.buildActivity(UserProfile.class, new Intent(RuntimeEnvironment.getApplication(),
                UserProfile.class).putExtra("userID", una.userId).putExtra("name", "una")).setup().get();
        // row is a view id on una's profile; both rows used here start SendMessage, without a
        // result.
        profile.findViewById(row).performClick();
        SendMessage request = Robolectric.buildActivity(SendMessage.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ((EditText) request.findViewById(R.id.givejp_message)).setText(text);
        request.findViewById(R.id.givejp_send).performClick();
        // Waits for a new outcome dialog: an AlertDialog, not the ProgressDialog, and not the one
        // shown before.
        await(new Callable<Boolean>() { public Boolean call() { return ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog() != before; } });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aMessageIsShownAndAFriendRequestAccepted() throws Exception {
        // zed writes to una, and yara asks her, from una's profile.
        sendFromProfile(zed, R.id.profile_send_message, "Lunch at noon?");
        final Dialog sent = sendFromProfile(yara, R.id.profile_friend_request, "Be my friend");
        // A friend request reports that an invitation message was sent.
        assertTrue(shadowOf((AlertDialog) sent).getMessage().toString().startsWith("An invitation message has been sent"));
        signIn(una);

        // In this mode the first row is zed's message, opened by the click below.
        UsersMessages messages = open(5);
        ((ListView) messages.findViewById(R.id.user_board_list)).performItemClick(null, 0, 0);
        // ShowMessage shows the sender's name and the message text.
        ShowMessage message = Robolectric.buildActivity(ShowMessage.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        assertEquals("zed", ((TextView) message.findViewById(R.id.message_name)).getText().toString());
        assertEquals("Lunch at noon?", ((TextView) message.findViewById(R.id.messsage_content)).getText().toString());

        // Pending invitations are reached through Connect's button, which starts UsersMessages for
        // a result.
        Connect connect = Robolectric.buildActivity(Connect.class).setup().get();
        connect.findViewById(R.id.pending_invitations).performClick();
        UsersMessages invitations = Robolectric.buildActivity(UsersMessages.class,
                shadowOf(connect).getNextStartedActivityForResult().intent).setup().get();
        final ListView pending = (ListView) invitations.findViewById(R.id.user_board_list);
        await(new Callable<Boolean>() { public Boolean call() { return rows(pending) > 0; } });
        assertEquals("yara", name(invitations, 0));
        ((ListView) invitations.findViewById(R.id.user_board_list)).performItemClick(null, 0, 0);
        Intent shown = shadowOf(invitations).getNextStartedActivity();
        final ShowMessage invitation = Robolectric.buildActivity(ShowMessage.class, shown).setup().get();
        assertEquals(View.VISIBLE, invitation.findViewById(R.id.message_invitation_section).getVisibility());
        // Accepting asks for confirmation; the test waits for a dialog other than the last send's
        // and presses its positive button.
        invitation.findViewById(R.id.message_accept_btn).performClick();
        await(new Callable<Boolean>() { public Boolean call() { return ShadowDialog.getLatestDialog() != sent; } });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The accept finishes ShowMessage asynchronously with result code 7006.
        await(new Callable<Boolean>() { public Boolean call() { return invitation.isFinishing(); } });
        assertEquals(7006, shadowOf(invitation).getResultCode());
        // Robolectric does not hand results back by itself; once the list receives 7006 it drops
        // the accepted invitation, leaving no rows.
        shadowOf(invitations).receiveResult(shown, 7006, null);
        assertEquals(0, rows(pending));

        // After accepting, yara is the first row of una's followers list.
        UsersMessages followers = open(11);
        assertEquals("yara", name(followers, 0));
    }
}
