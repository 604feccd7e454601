/*
 * Callbacks for the two survey requests: user creation reports a result code and data text, and
 * the survey fetch also passes the fetched list.
 */
package com.renlato.android.junowallet.EarnGifts.surveys.net;

import com.renlato.android.junowallet.EarnGifts.surveys.adapter.SurveyItem;
import com.renlato.android.junowallet.net.Types;

import java.util.List;

public interface SurveyResultListener {
	
    void onCreateUserResult(Types.ResultCode resultCode, String data);
    
    void onSurveysResult(Types.ResultCode resultCode, List<SurveyItem> surveys, String data);
}
