/*
 * A static, app-wide list of valid RewardItems with a page-id map alongside it. init must run
 * before addGift or removeGift, because those use both collections without null checks; isEmpty
 * alone handles the state before init.
 */
package com.renlato.android.junowallet.EarnGifts.model;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftCache {

    static private HashMap<String,RewardItem> giftsById;
    static private ArrayList<RewardItem> gifts = null;

    static public void init() {
        gifts = new ArrayList<RewardItem>();
        giftsById = new HashMap<String,RewardItem>();
    }
    
    static public boolean isEmpty() {
        return (gifts == null || gifts.size() <= 0);
    }
    
    static public ArrayList<RewardItem> getGifts() {
        return gifts;
    }
    
    static public void addGift(RewardItem gift) {
        if (gift != null && gift.isValid()) {
            gifts.add(gift);
            giftsById.put(gift.getPageId(), gift);
        }
    }

    /**
     * Removes only the first list entry whose page id matches, then drops the map key whether or
     * not a match was found.
     */
    static public void removeGift(String giftId) {
        for (int i = 0; i < gifts.size(); i++) {
            RewardItem gift = gifts.get(i);
            if (gift.getPageId().equals(giftId)) {
                gifts.remove(i);
                break;
            }
        }
        giftsById.remove(giftId);
    }

}
