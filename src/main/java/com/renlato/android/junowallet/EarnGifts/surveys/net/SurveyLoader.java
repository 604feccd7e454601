/*
 * Builds a surveys request for one of two methods, optionally shows a dialog, and sends it through
 * the shared loader with this object as the callback. onMessage dismisses the dialog, reads the
 * reply according to creatingUser, and calls the listener. fetchSurveys sends whatever guid
 * SurveyPrefs.loadUserId returns, so its result depends on an earlier successful createUser.
 */
package com.renlato.android.junowallet.EarnGifts.surveys.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;

import com.renlato.android.junowallet.EarnGifts.surveys.adapter.SurveyItem;
import com.renlato.android.junowallet.EarnGifts.surveys.preferences.SurveyPrefs;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.DataLoader;
import com.renlato.android.junowallet.net.Types.ResultCode;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Sends one survey request to the surveys URL: creating the survey user of the app user (its guid is saved by
 * SurveyResponseParser) or fetching the surveys of the saved guid. The context is the SurveyResultListener that gets
 * the result. With showProgress a progress dialog shows until the reply.
 */
public class SurveyLoader implements MessageCallback {

    private Context context;
    private SurveyResultListener listener;
    private ProgressDialog dialog;
    /**
     * createUser sets this and nothing clears it, so after createUser every later reply to this
     * loader is read as a create-user reply.
     */
    private boolean creatingUser;

    public SurveyLoader(Context context) {
        this.context = context;
        // The cast throws at construction if the context does not implement SurveyResultListener.
        this.listener = (SurveyResultListener) context;
    }

    public void createUser(boolean showProgress) {
        creatingUser = true;
        send("CreateUser&UserID=" + Uri.encode(AppPreferences.getUserIdentifier("-1")), showProgress);
    }

    public void fetchSurveys(boolean showProgress) {
        send("GetSurveys&UserGuid=" + Uri.encode(SurveyPrefs.loadUserId(context)), showProgress);
    }

    private void send(String query, boolean showProgress) {
        if (showProgress)
            dialog = JunoUtil.createProgressDialog(context, null, Localizer.getString("loading", context));
        // query follows "Method=" directly, so it supplies both the method name and its
        // parameters.
        new DataLoader(context, this).load(Constants.getBaseUrl() + "surveys.php?Method=" + query, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(String response) {
        // dismiss can throw once the window is gone. The exception is swallowed so the listener
        // still gets the reply.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // the window is gone
            }
        }
        SurveyResponseParser parser = new SurveyResponseParser(context);
        if (creatingUser) {
            // Example: a null reply gives NETWORK_ERROR; parseUserGuid returning true gives
            // RESPONSE_SUCCESS, false gives RESPONSE_FAILURE. The third argument is always null.
            listener.onCreateUserResult(response == null ? ResultCode.NETWORK_ERROR
                    : parser.parseUserGuid(response) ? ResultCode.RESPONSE_SUCCESS : ResultCode.RESPONSE_FAILURE, null);
            return;
        }
        // A null reply uses an empty map, so the list passed on is null.
        HashMap<String, Object> result = response == null ? new HashMap<String, Object>() : parser.parseSurveys(response);
        ResultCode code = response == null ? ResultCode.NETWORK_ERROR
                : Integer.valueOf(1).equals(result.get("status")) ? ResultCode.RESPONSE_SUCCESS : ResultCode.RESPONSE_FAILURE;
        listener.onSurveysResult(code, (List<SurveyItem>) result.get("list"), null);
    }
}
