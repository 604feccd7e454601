/*
 * Checks the Util helpers under Robolectric: money parsed and printed in cents, UTC date-times and
 * ISO-8601 durations, query strings with escaped separators, card numbers stored in an encoded
 * prefixed form, preference keys shared by setters and getters, the server address as a setting,
 * and the Localizer's English fallback. Each test calls the static helpers directly and compares
 * their results with worked values.
 */
package com.renlato.android.junowallet.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renlato.android.junowallet.Util.localization.Localizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void moneyIsParsedAndFormattedInCents() throws Exception {
        // "12.34" becomes 1234 cents; dollarsToCents returns a boxed number, hence intValue.
        assertEquals(1234, JunoUtil.dollarsToCents("12.34").intValue());
        assertEquals("$12.34", JunoUtil.formatIntCentsWithDollar(1234));
        // Five cents keeps the leading zero and two decimals.
        assertEquals("$0.05", JunoUtil.formatCentsAsDollars(5));
        // parseAmount yields 0 for text that is not a number, while dollarsToCents below throws
        // NumberFormatException on the same text.
        assertEquals(0, JunoUtil.parseAmount("twelve").intValue());
        try {
            JunoUtil.dollarsToCents("twelve");
            fail("a balance that is not a number must throw");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void datesAndDurationsRoundTrip() throws Exception {
        String now = JunoUtil.currentUtcDateTime();
        // A time just formatted in UTC, parsed back, must lie within two seconds of the clock; a
        // lost time-zone offset would miss by hours.
        assertTrue(Math.abs(JunoUtil.parseUtcDateTime(now).getTime() - System.currentTimeMillis()) < 2000);
        // Year-month-day in, month/day/year out.
        assertEquals("03/05/2024", JunoUtil.convertDateFormat("2024-03-05"));
        // PT1M5S is 60 + 5 = 65 seconds.
        assertEquals(65, JunoUtil.isoDurationToSeconds("PT1M5S"));
        // Hours unpadded, minutes and seconds two digits: 1 h 2 m 5 s prints as 1:02:05.
        assertEquals("1:02:05", JunoUtil.formatIsoDurationHms("PT1H2M5S"));
    }

    @Test
    public void queryStringsRoundTripWithEscapes() {
        // The values hold '&' and '=', the separators of a query string, so the maps only match if
        // building escapes them and parsing undoes it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", "Bed Bath & Beyond");
        params.put("amount", "25=ok");
        HashMap<String, String> parsed = new HashMap<String, String>();
        JunoUtil.parseQueryString(JunoUtil.buildQueryString(params), parsed);
        assertEquals(params, parsed);
    }

    @Test
    public void cardNumbersAreStoredEncodedAndReadBack() {
        // The stored form must not contain the plain number, yet decryptPrefixed must give it
        // back.
        String stored = JunoUtil.encryptPrefixed("6006491234567890");
        assertFalse(stored.contains("6006491234567890"));
        assertEquals("6006491234567890", JunoUtil.decryptPrefixed(stored));
        // A value without the prefix comes back unchanged.
        assertEquals("1234", JunoUtil.decryptPrefixed("1234"));
    }

    @Test
    public void preferencesShareKeysBetweenSetterAndGetter() {
        // Both getters must read the key the setter writes; otherwise they would return the "-1"
        // default.
        AppPreferences.setUserIdStr("42");
        assertEquals("42", AppPreferences.getUserIdentifier("-1"));
        assertEquals("42", AppPreferences.getUserId("-1"));
        AppPreferences.setMessageCount(2);
        AppPreferences.setInvitationCount(3);
        // The total is messages plus invitations: 2 + 3 = 5.
        assertEquals(5, AppPreferences.getTotalCount());
        AppPreferences.resetAll();
        assertEquals("-1", AppPreferences.getUserIdentifier("-1"));
    }

    @Test
    public void serverAddressIsASetting() {
        assertTrue(Constants.getAccountUrl().startsWith(Constants.getBaseUrl()));
        // With the test-mode server on, the base URL no longer equals the server_base_url
        // resource, so the address depends on a preference.
        AppPreferences.setTestModeServer(true);
        assertNotEquals(Constants.getBaseUrl(), RuntimeEnvironment.getApplication()
                .getString(com.renlato.android.junowallet.R.string.server_base_url));
    }

    @Test
    @Config(qualifiers = "fr")
    public void localizerFallsBackToEnglish() {
        // Resources are French and so is the JVM default, yet "ok" resolves to the English "OK",
        // and an unknown key gives an empty string rather than null.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("OK", Localizer.getString("ok", RuntimeEnvironment.getApplication()));
        assertEquals("", Localizer.getString("no_such_key", RuntimeEnvironment.getApplication()));
    }
}
