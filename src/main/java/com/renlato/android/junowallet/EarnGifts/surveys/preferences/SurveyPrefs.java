/*
 * Stores one user id string under the USER_ID key in the private "SurveyPrefFile" preferences.
 * saveUserId writes it with a blocking commit, so a loadUserId call made right after it sees the
 * new value. loadUserId returns an empty string when nothing has been saved yet.
 */
package com.renlato.android.junowallet.EarnGifts.surveys.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides wrapper functions for loading and saving the user id.
 */
public class SurveyPrefs {

  public static final String USER_ID = "prec_userId";

  public static void saveUserId(Context context, String userID) {
    SharedPreferences settings = context.getSharedPreferences("SurveyPrefFile", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString(USER_ID, userID);
    editor.commit();
  }

  public static String loadUserId(Context context) {
    SharedPreferences settings = context.getSharedPreferences("SurveyPrefFile", Context.MODE_PRIVATE);
    return settings.getString(USER_ID, "");
  }

}
