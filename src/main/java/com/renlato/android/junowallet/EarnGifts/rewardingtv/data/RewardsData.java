/*
 * Process-wide cache of reward items, video offers, promotion tickets and categories, and FAQ
 * entries, reached through getInstance. Setters replace whole lists, the add methods create a list
 * on first use, and the is...Empty checks treat null and empty alike. Lookups scan the cached
 * lists in order. The clear methods empty and then drop the promotion lists, and reset drops
 * everything, including the instance, so the next getInstance builds a fresh object. Getters hand
 * back the stored list objects themselves, so callers share them with this cache.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.data;

import android.text.TextUtils;

import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Ticket;
import com.renlato.android.junowallet.Setting.faq.FaqItem;

import java.util.ArrayList;
import java.util.List;

public class RewardsData {

    /**
     * Created lazily by getInstance and set back to null by reset.
     */
    private static RewardsData instance;

    private List<RewardItem> rewardItems;
    private List<RewardVideo> offerList;
    private List<Ticket> promotionItems, featuredPromotions;
    private List<Promotion> promotionCategories, featuredCategories;
    private List<FaqItem> faqItems;
    /**
     * Starts true on each new instance, including the one built after reset.
     */
    private boolean enabled = true;

    private RewardsData() {

    }

    /**
     * Works in two passes: the first finds the position of the first item whose title matches
     * groupName ignoring case, and the second collects every item with that position. Returns null
     * when no FAQ is cached. If no title matches, pos stays -1 and the list holds only items whose
     * position is -1, if any. A null groupName or title throws.
     */
    public List<FaqItem> findFaqGroup(String groupName) {
        List<FaqItem> items = null;
        if (!isFaqEmpty()) {
            items = new ArrayList<FaqItem>();
            int pos = -1;
            for (FaqItem i : faqItems) {
                if (i.getTitle().compareToIgnoreCase(groupName) == 0) {
                    pos = i.getPosition();
                    break;
                }
            }
            // search for the positions
            for (FaqItem i : faqItems) {
                if (i.getPosition() == pos) {
                    items.add(i);
                }
            }

        }
        return items;
    }

    /**
     * Returns the list index of the first item whose position equals the argument, or -1 when none
     * matches or nothing is cached; e.g. positions 3, 5, 5 with argument 5 give index 1.
     */
    public int indexOfFaqId(int position) {
        int pos = -1;
        if (!isFaqEmpty()) {
            for (int i = 0; i < faqItems.size(); i++) {
                FaqItem item = faqItems.get(i);
                if (item.getPosition() == position) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    public boolean isFaqEmpty() {
        return (faqItems == null || faqItems.isEmpty());
    }

    public List<FaqItem> getFaqItems() {
        return faqItems;
    }

    public void setFaqItems(List<FaqItem> faqItems) {
        this.faqItems = faqItems;
    }

    public List<Ticket> getFeaturedPromotions() {
        return featuredPromotions;
    }

    public void setFeaturedPromotions(List<Ticket> featuredPromotions) {
        this.featuredPromotions = featuredPromotions;
    }

    public List<Ticket> getPromotionItems() {
        return promotionItems;
    }

    public boolean isPromotionItemsEmpty() {
        return (promotionItems == null || promotionItems.isEmpty());
    }

    public void setPromotionItems(List<Ticket> promotionItems) {
        this.promotionItems = promotionItems;
    }

    /**
     * Creates the list on first add, so no setter call is needed beforehand; after
     * setPromotionItems the item goes into the caller's own list object.
     */
    public void addPromotionItem(Ticket item) {
        if (promotionItems == null) {
            promotionItems = new ArrayList<Ticket>();
        }
        promotionItems.add(item);
    }

    public List<Promotion> getPromotionCategories() {
        return promotionCategories;
    }

    public void setPromotionCategories(List<Promotion> promotionCategories) {
        this.promotionCategories = promotionCategories;
    }

    public List<Promotion> getFeaturedCategories() {
        return featuredCategories;
    }

    public void setFeaturedCategories(List<Promotion> featuredCategories) {
        this.featuredCategories = featuredCategories;
    }

    public List<RewardVideo> getOfferList() {
        return offerList;
    }

    public boolean isOfferListEmpty() {
        return (offerList == null || offerList.isEmpty());
    }

    public void setOfferList(List<RewardVideo> offerList) {
        this.offerList = offerList;
    }

    /**
     * Appends to the existing list, or to a new one on first use; a null offers argument throws
     * from addAll.
     */
    public void addOffers(List<RewardVideo> offers) {
        if (offerList == null) {
            offerList = new ArrayList<RewardVideo>();
        }
        offerList.addAll(offers);
    }

    /**
     * Lazily creates the shared instance, and creates it again after reset has nulled it.
     */
    public static RewardsData getInstance() {
        if (instance == null) {
            instance = new RewardsData();
        }
        return instance;
    }

    public List<RewardItem> getRewardItems() {
        return rewardItems;
    }

    public void setRewardItems(List<RewardItem> rewardItems) {
        this.rewardItems = rewardItems;
    }

    /**
     * Returns the URL, not the label or value, of the first item whose id matches, where
     * TextUtils.equals treats two nulls as equal. Returns an empty string when nothing matches or
     * no items are cached.
     */
    public String getRewardValue(String id) {
        String label = "";
        if (!isRewardItemsEmpty()) {
            for (RewardItem item : rewardItems) {
                if (TextUtils.equals(item.getId(), id)) {
                    label = item.getUrl();
                    break;
                }
            }
        }
        return label;
    }

    public boolean isRewardItemsEmpty() {
        return (rewardItems == null || rewardItems.isEmpty());
    }

    /**
     * Empties the lists before dropping them, so any caller still holding a list returned by a
     * getter sees it empty too.
     */
    public void clearCategories() {
        if (featuredCategories != null && !featuredCategories.isEmpty()) {
            featuredCategories.clear();
        }
        if (promotionCategories != null && !promotionCategories.isEmpty()) {
            promotionCategories.clear();
        }
        promotionCategories = null;
        featuredCategories = null;
    }

    /**
     * Same pattern as clearCategories: callers holding the returned ticket lists see them emptied
     * before the fields are nulled.
     */
    public void clearPromotions() {
        if (featuredPromotions != null && !featuredPromotions.isEmpty()) {
            featuredPromotions.clear();
        }
        if (promotionItems != null && !promotionItems.isEmpty()) {
            promotionItems.clear();
        }
        featuredPromotions = null;
        promotionItems = null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Nulls every list but leaves enabled untouched on this object. Since instance becomes null,
     * later getInstance calls return a new object with enabled back at true, while code still
     * holding this one works on its now-null fields.
     */
    public void reset() {
        rewardItems = null;
        offerList = null;
        promotionCategories = null;
        featuredCategories = null;
        promotionItems = null;
        featuredPromotions = null;
        faqItems = null;

        instance = null;
    }


}
