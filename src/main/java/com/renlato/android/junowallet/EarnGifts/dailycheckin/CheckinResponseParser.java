/*
 * Reads a check-in response string into a map with keys status, msg and bonus. An absent or
 * JSON-null field becomes "" for status and msg and "-1" for bonus. If the string is not valid
 * JSON, the error is logged and an empty map is returned, so callers must allow for absent keys.
 */
package com.renlato.android.junowallet.EarnGifts.dailycheckin;

import android.content.Context;

import com.renlato.android.junowallet.Util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinResponseParser {

    private final String logTag = this.getClass().getSimpleName();
    private Context context;
    private String response;

    private final String statusKey = "Status";
    private final String messageKey = "Message";
    private final String bonusKey = "Bonus";

    public CheckinResponseParser(Context context, String response) {
        this.context = context;
        this.response = response;
    }

    public HashMap<String, Object> parse() {

        HashMap<String, Object> checkinResponse = new HashMap<String, Object>();
        String statusCode;
        String responseMsg;
        String bonusAmount;

        try {

            JSONObject jsonResponse = new JSONObject(response);

            if (jsonResponse != null) {

                statusCode = !jsonResponse.isNull(statusKey) ? jsonResponse.getString(statusKey) : "";
                responseMsg = !jsonResponse.isNull(messageKey) ? jsonResponse.getString(messageKey) : "";
                // getString stringifies any non-null value, so a numeric bonus of 50 comes back as
                // "50"; "-1" is returned only when the key is missing or null.
                bonusAmount = !jsonResponse.isNull(bonusKey) ? jsonResponse.getString(bonusKey) : "-1";

                checkinResponse.put("status", statusCode);
                checkinResponse.put("msg", responseMsg);
                checkinResponse.put("bonus", bonusAmount);
            }

        } catch (JSONException e) {
            // Concatenating "" keeps a null exception message from reaching the logger as null.
            LogUtil.error(logTag, e.getMessage() + "");
        }

        // The map is filled only after all three reads succeed, so it holds either every key or
        // none.
        return checkinResponse;
    }
}
