/*
 * Static helpers for three values in the private SnapRewardsPrefFile preferences: the user id, a
 * music-wallet-synced flag and the last snap rewarded duration. Each setter writes with commit, so
 * the value is stored when the call returns. When a key is absent the getters return -1, false and
 * 0 in that order. clearUserData hands the reset to ClearUserDataThread.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences utility class for SNAP Rewards.
 */
public class SnapRewardsPrefs {

	public static void setUserId(Context context,int userId){

		SharedPreferences.Editor editor=context.getSharedPreferences("SnapRewardsPrefFile",Context.MODE_PRIVATE).edit();
		editor.putInt("userId", userId);
		editor.commit();
	}

	public static int getUserId(Context context){
		SharedPreferences pref=context.getSharedPreferences("SnapRewardsPrefFile", Context.MODE_PRIVATE);
		return pref.getInt("userId",-1);
	}

	public static void setMusicWalletSynced(Context context,boolean isMusicWalletSynced){
		SharedPreferences.Editor editor=context.getSharedPreferences("SnapRewardsPrefFile",Context.MODE_PRIVATE).edit();
		editor.putBoolean("isMusicWalletSynced", isMusicWalletSynced);
		editor.commit();
	}

	public static boolean isMusicWalletSynced(Context context){
		SharedPreferences pref=context.getSharedPreferences("SnapRewardsPrefFile", Context.MODE_PRIVATE);
		return pref.getBoolean("isMusicWalletSynced", false);
	}

	public static void setLastSnapRewardedDuration(Context context,long lastSnapRewardedDuration){
		SharedPreferences.Editor editor=context.getSharedPreferences("SnapRewardsPrefFile",Context.MODE_PRIVATE).edit();
		editor.putLong("lastSnapRewardedDuration", lastSnapRewardedDuration);
		editor.commit();
	}

	public static long getLastSnapRewardedDuration(Context context){
		SharedPreferences pref=context.getSharedPreferences("SnapRewardsPrefFile", Context.MODE_PRIVATE);
		return pref.getLong("lastSnapRewardedDuration", 0);
	}

	/**
	 * Clears user data from shared preferences and database.
	 * @param context
	 */
	public static void clearUserData(Context context){

		// Returns at once while the reset and track deletion run on the new thread, so an
		// immediate getUserId may still see the old id.
		new ClearUserDataThread(context).start();
	}



}
