/*
 * Picks an error-correction level from the codeword count, or keeps the stored level when
 * automatic selection is off. capacity() gives the error codeword count, 2 << level.
 */
package com.evnerio.render;

class ErrorLevel {

    private int level;
    private boolean autoLevel = true;

    int selectLevel(int len) {
        level = levelFor(len);
        return level;
    }

    /**
     * Counts above 863 take their level from the slack 927 - len. For example, len 900 leaves 27,
     * which gives level 3. A slack of 8 to 15 keeps the default of 2.
     */
    private int levelFor(int len) {
        int ret = 2;
        if (!autoLevel) {
            ret = level;
        } else if (len > 40) {
            if (len <= 160) {
                ret = 3;
            } else if (len <= 320) {
                ret = 4;
            } else if (len <= 863) {
                ret = 5;
            } else {
                len = 927 - len;
                if (len >= 32) {
                    ret = 4;
                } else if (len >= 16) {
                    ret = 3;
                } else if (len < 8) {
                    ret = len >= 4 ? 1 : 0;
                }
            }
        }
        return ret;
    }

    public int getLevel() {
        return level;
    }

    public int capacity() {
        // Level 2 gives 8 and level 5 gives 64.
        return (2 << level);
    }

}
