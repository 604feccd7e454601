/*
 * Process-wide static registry of friend entries in three lists (registered, invited and
 * messages), all indexed by one shared map. Registered and invited entries are keyed by user id,
 * messages by message id. Because the map is shared, an add is skipped whenever its key is already
 * present in any of the three groups. The add and remove methods call ensureInitialized
 * themselves, so they work before init. init, by contrast, replaces every collection and empties
 * the registry.
 */
package com.renlato.android.junowallet.EarnGifts.model;

import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class UserAccountCache {

    static private HashMap<String, FriendEntry> accountsById;
    static private ArrayList<FriendEntry> registeredAccounts = null;
    static private ArrayList<FriendEntry> invitedAccounts = null;
    static private ArrayList<FriendEntry> messageAccounts = null;

    public static void init() {
        registeredAccounts = new ArrayList<FriendEntry>();
        invitedAccounts = new ArrayList<FriendEntry>();
        messageAccounts = new ArrayList<FriendEntry>();
        accountsById = new HashMap<String, FriendEntry>();
    }

    /**
     * Creates only the collections that are still null and keeps existing contents, unlike init.
     */
    public static void ensureInitialized() {
        if (registeredAccounts == null) {
            registeredAccounts = new ArrayList<FriendEntry>();
        }

        if (invitedAccounts == null) {
            invitedAccounts = new ArrayList<FriendEntry>();
        }

        if (messageAccounts == null) {
            messageAccounts = new ArrayList<FriendEntry>();
        }

        if (accountsById == null) {
            accountsById = new HashMap<String, FriendEntry>();
        }
    }

    /**
     * Duplicate check and insert both use the user id; an account whose id is already in the map
     * is silently not added.
     */
    public static void addRegistered(FriendEntry account) {

        if (account != null) {
            ensureInitialized();
            if (getById(account.getUserId()) == null) {
                registeredAccounts.add(account);
                accountsById.put(account.getUserId(), account);
            }
        }
    }

    public static void addInvited(FriendEntry account) {

        if (account != null) {
            ensureInitialized();
            if (getById(account.getUserId()) == null) {
                invitedAccounts.add(account);
                accountsById.put(account.getUserId(), account);
            }
        }
    }

    /**
     * Keys by message id in the same map as user ids, so a message whose id equals an existing
     * user id is skipped.
     */
    public static void addMessage(FriendEntry message) {

        if (message != null) {
            ensureInitialized();
            if (getById(message.getMessageId()) == null) {
                messageAccounts.add(message);
                accountsById.put(message.getMessageId(), message);
            }
        }
    }

    /**
     * Removes the first invited entry with that id. The shared map key is then removed too, which
     * also drops the map entry of a registered account or message stored under the same key.
     */
    public static void removeInvited(String userId) {

        ensureInitialized();
        for (int i = 0; i < invitedAccounts.size(); i++) {
            FriendEntry account = invitedAccounts.get(i);
            if (account.getUserId().equals(userId)) {
                invitedAccounts.remove(i);
                break;
            }
        }
        accountsById.remove(userId);
    }

    /**
     * Any exception from the lookup, such as the map not yet being created, yields null.
     */
    public static FriendEntry getById(String userId) {

        FriendEntry account = null;

        try {
            account = accountsById.get(userId);
        } catch (Exception e) {
        }
        return account;
    }

    /**
     * Linear scan of the message list only; no match, a null messageId or an uninitialized list
     * all yield null.
     */
    public static FriendEntry getByMessageId(String messageId) {

        FriendEntry account = null;

        try {
            for (int i = 0; i < messageAccounts.size(); i++) {
                account = messageAccounts.get(i);
                if (messageId.equals(account.getMessageId())) {
                    return account;
                }
            }
            account = null;
        } catch (Exception e) {
            account = null;
        }
        return account;
    }

    public static void sortByName(ArrayList<FriendEntry> accounts) {
        if (accounts != null) {
            Collections.sort(accounts, new NameComparator());
        }
    }

    public static void sortByPoints(ArrayList<FriendEntry> accounts) {
        if (accounts != null) {
            Collections.sort(accounts, new PointsComparator());
        }
    }

    /**
     * Case-insensitive by uppercasing both names; when either name is null the exception is
     * swallowed and the pair counts as equal.
     */
    private static class NameComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {

            int dif = 0;

            try {
                String name1 = ((FriendEntry) o1).getName();
                String name2 = ((FriendEntry) o2).getName();
                dif = name1.toUpperCase().compareTo(name2.toUpperCase());
            } catch (Exception e) {
            }

            return dif;
        }
    }

    /**
     * Sorts by balance in descending order: balances 30 and 50 give 50 - 30 = 20, so the 30 entry
     * sorts after the 50 entry. A balance that does not parse counts as 0.
     */
    private static class PointsComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {

            int dif = 0;

            try {
                Integer points1 = JunoUtil.parseIntOrDefault(((FriendEntry) o1).getBalance(), 0);
                Integer points2 = JunoUtil.parseIntOrDefault(((FriendEntry) o2).getBalance(), 0);

                dif = points2 - points1;
            } catch (Exception e) {
            }

            return dif;
        }
    }
}
