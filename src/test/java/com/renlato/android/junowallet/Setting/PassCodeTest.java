/*
 * Tests the PassCode screen on its own: setting a code takes two matching entries, and verifying
 * refuses a wrong code and then accepts the right one. The request type in the intent selects the
 * mode, with 0 to set a code and 2 to verify one. enter() types the four digits and waits past the
 * screen's delay, so the entry is handled before the next assertion.
 */
package com.renlato.android.junowallet.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PassCodeTest {

    /** Types the four digits and waits out the screen's half-second delay. */
    private static void enter(PassCode screen, String code) throws Exception {
        ((EditText) screen.findViewById(R.id.code)).setText(code);
        // 700 ms passes the 500 ms delay in real time, so the delayed entry is due when the looper
        // is idled.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the screen with its "reqType" extra and runs it through setup.
     */
    private static ActivityController<PassCode> open(int reqType) {
        return Robolectric.buildActivity(PassCode.class,
                new Intent(RuntimeEnvironment.getApplication(), PassCode.class).putExtra("reqType", reqType)).setup();
    }

    @Test
    public void aPasscodeIsSetTwiceThenVerifiedAndAWrongOneIsRefused() throws Exception {
        // Starting with passcodes off makes the confirming second entry the one that turns them
        // on.
        AppPreferences.setPasscodeEnabled(false);
        ActivityController<PassCode> setup = open(0);
        setup.pause().resume();
        enter(setup.get(), "2468");
        assertFalse(AppPreferences.getPasscodeEnabled(false));   // one entry is not the confirmation
        enter(setup.get(), "2468");
        assertTrue(setup.get().isFinishing());
        assertTrue(AppPreferences.getPasscodeEnabled(false));

        PassCode verify = open(2).get();
        enter(verify, "1357");
        // A wrong code keeps the screen open and shows the mismatch text in its message view.
        assertFalse(verify.isFinishing());
        assertEquals("The passcode does not match. Please try again.", ((TextView) verify.findViewById(R.id.msg)).getText().toString());
        enter(verify, "2468");
        assertTrue(verify.isFinishing());
        // A verified code finishes with result code 2000.
        assertEquals(2000, shadowOf(verify).getResultCode());
    }
}
