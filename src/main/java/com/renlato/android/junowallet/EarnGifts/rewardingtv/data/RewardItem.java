/*
 * Carries one reward entry: an id and name plus either a type and hint or a hidden flag and URL,
 * with settable value, label and URL fields. RewardsData reads the URL by id and RewardSelector
 * checks the hidden flag.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.data;

public class RewardItem {

    private boolean hidden;
    private String value, label, url;

    public boolean isHidden() {
        return hidden;
    }

    private String id, name, type, hint;

    /**
     * Leaves url, value and label null and hidden false until set.
     */
    public RewardItem(String id, String name, String type, String hint) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.hint = hint;
    }

    /**
     * Only items built with this constructor can be hidden, since the other one leaves hidden at
     * false.
     */
    public RewardItem(boolean hidden, String id, String url, String name) {
        this.hidden = hidden;
        this.id = id;
        setUrl(url);
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
