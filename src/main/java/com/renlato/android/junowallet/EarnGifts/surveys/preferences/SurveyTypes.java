/*
 * Declares the two request kinds a survey flow tells apart: creating a user and fetching surveys.
 */
package com.renlato.android.junowallet.EarnGifts.surveys.preferences;

public class SurveyTypes
{

    public enum RequestType
    {PREC_CREATE_USER, PREC_FECTH_SURVEYS}

}
