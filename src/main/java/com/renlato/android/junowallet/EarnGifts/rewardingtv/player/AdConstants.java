/*
 * Ad placement positions; AdPlayer.requestAd sends each one's value string as LR_VIDEO_POSITION.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.player;

public class AdConstants {
    public enum AdPosition {
        PREROLL("0%"), POSTROLL("100%");
        String value;
        private AdPosition(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
    }
}
