/*
 * Types an email address into the invite screen, taps send and returns the message of the alert
 * dialog that reports the result. The same fresh address is sent twice: the first send must
 * succeed and the second must report an error.
 */
package com.renlato.android.junowallet.EarnGifts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SignedInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RewardsPerInviteTest extends SignedInTestBase {

    /** Sends the address from the screen and returns the message of the result dialog. */
    private String send(RewardsPerInvite screen, String email) throws Exception {
        // The dialog showing before the send is remembered so the wait below can tell a new result
        // dialog from one left by an earlier send.
        final Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) screen.findViewById(R.id.email_edit)).setText(email);
        screen.findViewById(R.id.send_email).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // ProgressDialog extends AlertDialog, so it is excluded explicitly; otherwise the
                // wait would stop on the progress dialog shown during the request.
                return d != before && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
            }
        });
        Dialog result = ShadowDialog.getLatestDialog();
        // Dismissed so the next send starts with no result dialog showing.
        result.dismiss();
        return shadowOf((AlertDialog) result).getMessage().toString();
    }

    @Test
    public void anEmailInviteReachesTheServerOnce() throws Exception {
        RewardsPerInvite screen = Robolectric.buildActivity(RewardsPerInvite.class).setup().get();
        // nanoTime makes the address unique, so the first send meets an address the server has not
        // seen.
        String friend = "friend" + System.nanoTime() + "@mail.example";
        assertEquals("Invitations sent successfully!", send(screen, friend));
        // The server keeps the address: a second invite to it is refused.
        assertEquals("Invitation sending error. Please try again.", send(screen, friend));
    }
}
