/*
 * Keeps a process-wide static view of the app's card database helper, which holds two lists: index
 * 0 for cards and index 1 for certificates. init should run first; most lookups otherwise rebuild
 * the helper through initServices, which needs an Activity context. addCard looks for a stored
 * card with the same name and number in the list that isProvider selects. It updates a match in
 * place or inserts a new card, and it records the ids of inserted cards in a set that pendingCount
 * and isAdded read.
 */
package com.renlato.android.junowallet.card;

import android.app.Activity;
import android.content.Context;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class CardStore {
	// access helpers

	private static CardDatabase dbAdapter;
	/**
	 * Ids of cards inserted by insertNew since the last reset or clearIds, even when the insert
	 * itself reported failure.
	 */
	private static HashSet<Integer> pendingIds;

	/**
	 * Set by reset and consumed by the next getCards, which refreshes the helper once and clears
	 * the flag.
	 */
	private static boolean needsReload;

	/**
	 * Codes returned by addCard; RESULT_DUPLICATE means a match existed and updateMyCard
	 * succeeded.
	 */
	public static int RESULT_NONE = 0;
	public static int RESULT_ADDED = 1;
	public static int RESULT_DUPLICATE = 2;

	/**
	 * The application context must be a JunoWalletApp; any failure is caught, so dbAdapter may
	 * stay null and the later lookups fall back to initServices.
	 */
	public static void init(Context aContext) {
		try {
			JunoWalletApp app = (JunoWalletApp) aContext.getApplicationContext();
			dbAdapter = app.homeHelper;

			pendingIds = new HashSet<Integer>();
		} catch (Exception e) {
			e.printStackTrace();
			com.b.a.d.a(e);
		}
	}

	/**
	 * Defers the refresh to the next getCards call instead of refreshing now.
	 */
	public static void reset() {
		clearIds();
		needsReload = true;
	}

	/**
	 * With no helper this goes to logFatalAndExit; getCards ignores the returned flag.
	 */
	private static boolean ensureAdapter() {
		boolean success = true;
		if (dbAdapter == null) {
			JunoUtil.logFatalAndExit("null mDbAdapter");
			success = false;
		} else {
			// reload whole cv again
			dbAdapter.refresh();
		}

		return success;
	}

	public static ArrayList<GiftCard> getCards(Context aContext) {

		if (needsReload) {
			needsReload = false;
			// Runs before the null fallback below, so a reload requested while the helper is null
			// reaches logFatalAndExit first.
			ensureAdapter();
		}

		if (dbAdapter == null) {
			((JunoWalletApp) ((Activity) aContext).getApplication())
					.initServices();
			dbAdapter = ((JunoWalletApp) ((Activity) aContext).getApplication()).homeHelper;
		}

		if (dbAdapter.cardLists == null)
			dbAdapter.refresh();

		return dbAdapter.cardLists.get(0);
	}
	
	/**
	 * Only the upper bound is checked: with 3 cards, position 3 goes to logFatalAndExit.
	 */
	public static GiftCard getCard(int aPos, Context aContext) {
		if (aPos >= getCards(aContext).size()) {
			String msg = "Invalid card position " + aPos;
			JunoUtil.logFatalAndExit(msg);
		}

		return getCards(aContext).get(aPos);
	}

	/**
	 * Unlike getCards, this neither honours needsReload nor refreshes a null cardLists.
	 */
	public static ArrayList<GiftCard> getCertificates(Context aContext) {
		if (dbAdapter == null) {
			((JunoWalletApp) ((Activity) aContext).getApplication())
					.initServices();
			dbAdapter = ((JunoWalletApp) ((Activity) aContext).getApplication()).homeHelper;
		}
		return dbAdapter.cardLists.get(1);
	}
	
	public static GiftCard getCertificate(int aPos, Context aContext) {
		if (aPos >= getCertificates(aContext).size()) {
			String msg = "Invalid certificate position " + aPos;
			JunoUtil.logFatalAndExit(msg);
		}

		return getCertificates(aContext).get(aPos);
	}

	/**
	 * Type 0 selects cards; any other value selects certificates.
	 */
	public static GiftCard getItem(int aType, int aPos, Context aContext) {
		GiftCard card = null;
		if (aType == 0)
			card = getCard(aPos, aContext);
		else
			card = getCertificate(aPos, aContext);
		return card;
	}

	/**
	 * A match with id -1 takes the stored id, e.g. 7, so updateMyCard targets that row; a null
	 * card returns RESULT_NONE.
	 */
	public static int addCard(GiftCard aCard, Context aContext) {
		int rc = RESULT_NONE;
		if (aCard == null)
			return rc;

		if (CardStore.hasMatch(aCard, aContext)) {
			// adjust its ID
			GiftCard match = CardStore.findMatch(aCard, aContext);
			if (aCard.getId() == -1) // does not have an ID
				aCard.setId(match.getId());

			// check if data updated
			if (CardStore.isDuplicated(aCard))
				rc = RESULT_DUPLICATE;
		} else if (CardStore.insertNew(aCard))
			rc = RESULT_ADDED;

		return rc;
	}

	/**
	 * Attaches the vendor detail found by name and stamps the balance date before the write.
	 */
	private static boolean insertNew(GiftCard aCard) {
		aCard.setDetail(VendorCardManager.findCard(aCard.getName()));

		aCard.setLastBalanceDate(JunoUtil.currentUnixTime());
		boolean added = dbAdapter.putMyCard(aCard, false);

		pendingIds.add(aCard.getId());
		return added;
	}

	
	private static boolean isDuplicated(GiftCard aCard) {
		return dbAdapter.updateMyCard(aCard);
	}
	
	public static boolean deleteCard(GiftCard aCard) {
		if (aCard != null)
			return dbAdapter.deleteMyCard(aCard);
		else
			return false;
	}

	/**
	 * Scans only the list for the card's kind and returns the first isSameAs match, or null.
	 */
	private static GiftCard findMatch(GiftCard aCard, Context aContext) {
		if (dbAdapter == null) {
			((JunoWalletApp) ((Activity) aContext).getApplication())
					.initServices();
			dbAdapter = ((JunoWalletApp) ((Activity) aContext).getApplication()).homeHelper;
		}

		// list 1 holds certificates, list 0 holds cards
		int type = (aCard.isProvider()) ? 1
				: 0;
		
		for (int i = 0; i < dbAdapter.cardLists.get(type).size(); i++) {
			GiftCard card = dbAdapter.cardLists.get(type).get(i);
			if (card.isSameAs(aCard))
				return card;
		}

		return null;
	}

	public static boolean hasMatch(GiftCard aCard, Context aContext) {
		return findMatch(aCard, aContext) != null;
	}

	/**
	 * Compares aTID with each card's TID stored in preferences, only in list 0; cards with no
	 * stored TID are skipped.
	 */
	public static boolean containsPin(String aTID, Context aContext) {
		boolean exists = false;

		if (dbAdapter == null) {
			((JunoWalletApp) ((Activity) aContext).getApplication())
					.initServices();
			dbAdapter = ((JunoWalletApp) ((Activity) aContext).getApplication()).homeHelper;
		}

		for (int i = 0; i < dbAdapter.cardLists.get(0).size(); i++) {
			GiftCard card = dbAdapter.cardLists.get(0).get(i);
			String pin = card.getStoredPin();
			if (pin != null && pin.equals(aTID)) {
				exists = true;
				break;
			}
		}

		return exists;
	}

	/**
	 * A default-vendor detail counts as no link and yields null.
	 */
	public static VendorCard getLinkedDetail(GiftCard aCard, Context aContext) {
		GiftCard dbCard = findMatch(aCard, aContext);
		return dbCard != null && dbCard.getDetail() != null
				&& !dbCard.getDetail().isDefaultVendor() ? dbCard.getDetail()
				: null;
	}

	/**
	 * Updates both lists in memory without refreshing; dbAdapter must already be set.
	 */
	public static void setDetailForAll(VendorCard aCard) {
		for (int type = 0; type < 2; type++) {
			for (int i = 0; i < dbAdapter.cardLists.get(type).size(); i++) {
				GiftCard card = dbAdapter.cardLists.get(type).get(i);
				if (JunoUtil.normalizeUpperAlnum(card.getName()).equals(
						JunoUtil.normalizeUpperAlnum(aCard.getName()))) {
					card.setDetail(aCard);
				}
			}
		}
	}

	public static boolean isAdded(GiftCard card){
		return pendingIds.contains(card.getId());
	}
	
	/**
	 * Recreates the set when it is null, so this can run before init.
	 */
	public static int pendingCount(){
		if(pendingIds==null)clearIds();
		return pendingIds.size();
	}
	
	public static void clearIds(){
		pendingIds = new HashSet<Integer>();
	}
}
