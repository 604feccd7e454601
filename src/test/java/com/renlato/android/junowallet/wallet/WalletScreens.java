package com.renlato.android.junowallet.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Cards stored through CardStore as the app stores them (the database is shared, so each has its own number),
 * and the next screen or dialog of a job.
 */
public class WalletScreens {

    public static String newNumber() {
        return String.valueOf(7000000000000L + System.nanoTime() % 1000000000000L);
    }

    public static GiftCard store(Activity a, String name, String number, String pin, int balance, String rate) {
        GiftCard card = new GiftCard();
        card.setName(name);
        card.setNumber(number);
        card.setPin(pin);
        card.setBalance(balance);
        card.setValue("conversionRate", rate);
        CardStore.addCard(card, a);
        return card;
    }

    /** The card's index in the gift-card list, -1 when it is not there. */
    public static int indexOf(Activity a, String number) {
        List<GiftCard> cards = CardStore.getCards(a);
        for (int i = 0; i < cards.size(); i++) {
            if (number.equals(cards.get(i).getNumber())) return i;
        }
        return -1;
    }

    /** Waits for the screen the app starts next from this one (Robolectric keeps the latest last). */
    public static ShadowActivity.IntentForResult awaitStarted(Activity from, Class<?> screen) throws Exception {
        for (int i = 0; i < 500 && !startedNext(from, screen); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no " + screen.getSimpleName(), startedNext(from, screen));
        return shadowOf(from).getNextStartedActivityForResult();
    }

    private static boolean startedNext(Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
        return next != null && screen.getName().equals(next.intent.getComponent().getClassName());
    }

    /** Taps a button of the latest dialog; its click reaches the listener through the main looper. */
    public static void tapDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
