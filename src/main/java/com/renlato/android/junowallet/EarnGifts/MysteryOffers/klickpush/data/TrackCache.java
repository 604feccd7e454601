package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.data;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Download progress (percent) of the music-wallet tracks being downloaded, by wallet id (_id).
 */
public class TrackCache {

    private static TrackCache instance;

    private final Map<Object, Integer> progress = new ConcurrentHashMap<Object, Integer>();

    public static synchronized TrackCache getInstance() {
        if (instance == null) {
            instance = new TrackCache();
        }
        return instance;
    }

    public void setProgress(int walletId, int percent) {
        progress.put(walletId, percent);
    }

    /** -1 when the track is not being downloaded. */
    public int getProgress(int walletId) {
        Integer percent = progress.get(walletId);
        return percent == null ? -1 : percent;
    }

    public void removeIds(List<?> walletIds) {
        for (Object id : walletIds) {
            progress.remove(id);
        }
    }
}
