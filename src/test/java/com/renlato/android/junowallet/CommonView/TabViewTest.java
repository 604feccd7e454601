/*
 * Robolectric test of the bottom tab bar, walking from MyJunoWallet through each tab and back. tap
 * clicks a tab, reads the started intent, checks its target and that the host is finishing, then
 * builds the target from that same intent and checks which tab it marks selected. Each opened
 * screen is the next host.
 */
package com.renlato.android.junowallet.CommonView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renlato.android.junowallet.connect.Connect;
import com.renlato.android.junowallet.EarnGifts.EarnGifts;
import com.renlato.android.junowallet.goShop.GoShop;
import com.renlato.android.junowallet.wallet.MyJunoWallet;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Setting.Settings;
import com.renlato.android.junowallet.SignedInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabViewTest extends SignedInTestBase {

    /** Taps a tab of the screen's bar: the tab's screen opens, selects its own tab and the host finishes. */
    private Activity tap(Activity host, int tab, Class<? extends Activity> screen, int selected) {
        host.findViewById(tab).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(host.isFinishing());
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        // The selected id is passed separately because some screens mark their own view, such as
        // bb_connect for the community tab.
        assertTrue(opened.findViewById(selected).isSelected());
        return opened;
    }

    @Test
    public void eachTabOpensItsScreen() {
        Activity screen = Robolectric.buildActivity(MyJunoWallet.class).setup().get();
        screen = tap(screen, R.id.tv_earn_gifts, EarnGifts.class, R.id.tv_earn_gifts);
        screen = tap(screen, R.id.tv_go_shop, GoShop.class, R.id.tv_go_shop);
        screen = tap(screen, R.id.tv_community, Connect.class, R.id.bb_connect);
        screen = tap(screen, R.id.tv_settings, Settings.class, R.id.tv_settings);
        // Ending on MyJunoWallet checks that the settings screen's bar leads back to the start.
        tap(screen, R.id.tv_my_junowallet, MyJunoWallet.class, R.id.bb_wallet);
    }
}
