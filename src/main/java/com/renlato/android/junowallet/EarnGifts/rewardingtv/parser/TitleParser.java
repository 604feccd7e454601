/*
 * Picks a display title from a JSON object by trying title, then brand, then program, then s, and
 * finally the literal unknown.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.parser;

import android.content.Context;

import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleParser {
    private final String tag = getClass().getSimpleName();
    private Context context;

    public TitleParser(Context context) {
        this.context = context;
    }

    public String parseTitle(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject != null) {
                String rewardTitle;
                // brand is consulted only when title is absent or null, so a title that is present
                // but blank skips straight to program and s.
                if(!jsonObject.isNull("title")) {
                    rewardTitle = jsonObject.getString("title");
                } else if(!jsonObject.isNull("brand")) {
                    rewardTitle = jsonObject.getString("brand");
                } else {
                    rewardTitle = "";
                }
                // A blank choice tries program, then s, and returns whichever exists first without
                // checking it for blankness; if neither exists, the result is unknown. For
                // example, {"brand":"Acme"} with no title returns Acme.
                if(JunoUtil.isBlank(rewardTitle)) {
                    if(!jsonObject.isNull("program")) {
                        return jsonObject.getString("program");
                    }
                    if(!jsonObject.isNull("s")) {
                        return jsonObject.getString("s");
                    }
                    rewardTitle = "unknown";
                }
                return rewardTitle;
            }
        } catch (JSONException ex) {
            // Malformed JSON is logged, and the method returns an empty string rather than
            // unknown.
            LogUtil.error(tag, "" + ex.getMessage());
        }
        return "";
    }
}
