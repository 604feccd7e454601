/*
 * Checks when WalletUtils.isPasscodeRecent lets a card open without a new passcode check, and what
 * it starts or shows when it doesn't.
 */
package com.renlato.android.junowallet.wallet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.renlato.android.junowallet.Setting.PassCode;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WalletUtilsTest {

    /** Whether a card opens when the passcode was last checked that many seconds ago. */
    private static boolean opensAfter(Activity a, int seconds) {
        // The last check is set to that many seconds before the current Unix time.
        AppPreferences.setPasscodeCheckTime(JunoUtil.currentUnixTime() - seconds);
        return WalletUtils.isPasscodeRecent(a);
    }

    @Test
    public void aPasscodeCheckCountsForTenMinutesAndTenSecondsInTestMode() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Before the passcode is enabled here, the call returns false, shows an alert dialog and
        // starts no screen.
        assertFalse(opensAfter(a, 0));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());

        AppPreferences.setPasscodeEnabled(true);
        // Enabled, a check 600 seconds old still counts, while 602 seconds starts PassCode for
        // result with reqType 2 and request code 1000.
        assertTrue(opensAfter(a, 600));
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
        assertFalse(opensAfter(a, 602));
        ShadowActivity.IntentForResult gate = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PassCode.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(2, gate.intent.getIntExtra("reqType", -1));
        assertEquals(1000, gate.requestCode);

        // Test mode narrows the window: 10 seconds counts and 12 does not.
        AppPreferences.setTestMode(true);
        assertTrue(opensAfter(a, 10));
        assertFalse(opensAfter(a, 12));
    }
}
