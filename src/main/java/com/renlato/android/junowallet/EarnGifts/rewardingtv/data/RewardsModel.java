/*
 * Describes one reward or offer shown to the user: texts, links, image, a code, a payout amount,
 * flags and an optional ResultCode offer. It is Parcelable so it can be put in Intent extras.
 * writeToParcel and readFromParcel must list the fields in the same order with matching types. The
 * offer field is not written to the parcel, so a model rebuilt from a Parcel has a null offer.
 * setClickUrl and setPayout write the same fields as setLink and setAmount.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.net.Types;

public class RewardsModel implements Parcelable {

    public static final Parcelable.Creator<RewardsModel> CREATOR
            = new RewardsModelCreator();
    private String title, brand, code, link, imageUrl, pageUrl;
    private int duration;
    // id: the table_rewards row of a reward opened from the wallet
    private int id;
    /**
     * type starts as an empty string while the other strings start null, though a parcelled null
     * type comes back null.
     */
    private String description, type = "";
    private double amount;
    private String source;
    private boolean rewarded;
    private boolean local = false;
    private boolean mysteryOffer;

    // Offers
    private Types.ResultCode offer;

    public RewardsModel() {

    }

    public RewardsModel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Sets only the offer; every other field keeps its default.
     */
    public RewardsModel(Types.ResultCode offer) {
        this.offer = offer;
    }

    /**
     * Needs a non-blank title plus at least one of imageUrl or link, as judged by
     * JunoUtil.isBlank; e.g. a title with a blank imageUrl but a link passes, while a blank title
     * fails whatever else is set.
     */
    public boolean isValid() {
        return !(JunoUtil.isBlank(title) || (JunoUtil.isBlank(imageUrl) && JunoUtil.isBlank(link)));
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * The click URL of the reward.
     */
    public void setClickUrl(String clickUrl) {
        this.link = clickUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes the same amount field as setAmount.
     */
    public void setPayout(double payout) {
        this.amount = payout;
    }

    public boolean isMysteryOffer() {
        return mysteryOffer;
    }

    public void setMysteryOffer(boolean mysteryOffer) {
        this.mysteryOffer = mysteryOffer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public Types.ResultCode getOffer() {
        return offer;
    }

    public void setOffer(Types.ResultCode offer) {
        this.offer = offer;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * Must read in exactly the order writeToParcel writes; the booleans come back from ints, where
     * only 1 means true.
     */
    private void readFromParcel(Parcel in) {
        title = in.readString();
        brand = in.readString();
        code = in.readString();
        link = in.readString();
        imageUrl = in.readString();
        pageUrl = in.readString();
        description = in.readString();
        type = in.readString();
        duration = in.readInt();
        id = in.readInt();
        source = in.readString();
        amount = in.readDouble();
        rewarded = in.readInt() == 1;
        local = in.readInt() == 1;
        mysteryOffer = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(brand);
        dest.writeString(code);
        dest.writeString(link);
        dest.writeString(imageUrl);
        dest.writeString(pageUrl);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeInt(duration);
        dest.writeInt(id);
        dest.writeString(source);
        dest.writeDouble(amount);
        dest.writeInt(rewarded ? 1 : 0);
        dest.writeInt(local ? 1 : 0);
        dest.writeInt(mysteryOffer ? 1 : 0);
    }

    /**
     * The framework uses this creator to rebuild models; createFromParcel goes through the Parcel
     * constructor, and newArray only allocates an empty array.
     */
    private final static class RewardsModelCreator implements Creator<RewardsModel> {

        @Override
        public RewardsModel createFromParcel(Parcel source) {
            return createModel(source);
        }

        @Override
        public RewardsModel[] newArray(int size) {
            return createArray(size);
        }

        public RewardsModel createModel(Parcel in) {
            return new RewardsModel(in);
        }

        public RewardsModel[] createArray(int size) {
            return new RewardsModel[size];
        }

    }
}
