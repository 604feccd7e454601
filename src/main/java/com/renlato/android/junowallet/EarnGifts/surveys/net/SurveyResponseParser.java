/*
 * Parses the survey service's responses, which arrive as XML whose text content is a JSON
 * document. Each method walks the XML with a pull parser to the first text inside a given element,
 * then reads the JSON from that text. parseUserGuid stores the user GUID in SurveyPrefs and
 * reports success, while parseSurveys returns a map carrying a status code and, when surveys were
 * found, the list of SurveyItem objects. Exceptions in either method are logged rather than
 * thrown.
 */
package com.renlato.android.junowallet.EarnGifts.surveys.net;

import android.content.Context;
import android.text.TextUtils;

import com.renlato.android.junowallet.EarnGifts.surveys.adapter.SurveyItem;
import com.renlato.android.junowallet.EarnGifts.surveys.preferences.SurveyPrefs;
import com.renlato.android.junowallet.Util.LogUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SurveyResponseParser {
    
    private final String logTag = getClass().getSimpleName();
    /**
     * Used only to save the user id through SurveyPrefs.
     */
    private Context context;

    public SurveyResponseParser(Context ctx) {
        context = ctx;
    }
    
    /**
     * Returns true only when a non-empty UserGuid was found and saved; any parse failure, missing
     * element or empty value gives false.
     */
    public boolean parseUserGuid(String response) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            
            xpp.setInput(new StringReader(response));
            int eventType = xpp.getEventType();
            
            // name starts empty, so text that appears before any start tag never matches.
            String name = "";
            String result = "";
            
            // See if user guid exists in the JSON
            
            boolean gotResult = false;
            // name tracks the most recent start tag, so the loop stops at the first text event
            // after a start tag named string, compared ignoring case, or at the end of the
            // document.
            while (eventType != XmlPullParser.END_DOCUMENT && !gotResult) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    name = xpp.getName();
                    break;

                case XmlPullParser.TEXT:
                    if (name.equalsIgnoreCase("string")) {
                        result = xpp.getText();
                        gotResult = true;
                    }
                    break;
                default:
                    break;
                }
                if (!gotResult) {
                    eventType = xpp.next();
                }
            }
            
            // The expected JSON has a result object holding UserGuid; getJSONObject throws when
            // result is missing, which lands in the catch and returns false.
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                if (json != null) {
                    JSONObject result1 = json.getJSONObject("result");
                    
                    if (result1 != null) {
                        
                        String userGuid ="";
                        
                        
                        // A JSON null UserGuid leaves userGuid empty, so nothing is saved.
                        if (!result1.isNull("UserGuid")) {
                            userGuid = result1.getString("UserGuid");
                        }
                        if (!TextUtils.isEmpty(userGuid)) {
                            SurveyPrefs.saveUserId(context, userGuid);
                            return true;
                        }
                    }
                }
            }
            
        } catch (Exception e) {
            LogUtil.error(logTag, "" + e.getMessage());
        }
        
        return false;
    }
    
    /**
     * The returned map may hold status (1 or -1) and list; when the XML has no non-empty
     * GetSurveysResult text, the map comes back empty with no status key.
     */
    public HashMap<String, Object> parseSurveys(String response) {
        
        HashMap<String, Object> map = new HashMap<String, Object>();
        
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            
            xpp.setInput(new StringReader(response));
            int eventType = xpp.getEventType();
            
            String name = "";
            String result = "";
            
            boolean gotResult = false;
            // Same scan as in parseUserGuid, here stopping at the first text after a
            // GetSurveysResult start tag.
            while (eventType != XmlPullParser.END_DOCUMENT && !gotResult) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    name = xpp.getName();
                    break;

                case XmlPullParser.TEXT:
                    if (name.equalsIgnoreCase("GetSurveysResult")) {
                        result = xpp.getText();
                        gotResult = true;
                    }
                    break;
                }
                if (!gotResult) {
                    eventType = xpp.next();
                }
            }
            
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                if (json != null) {
                    // Expects a Surveys object holding a Survey array; a missing Surveys object or
                    // a Survey value that is not an array throws, and the catch sets status -1.
                    JSONObject surveys = json.getJSONObject("Surveys");
                    
                    if (surveys != null) {
                        
                        JSONArray surveyArray = surveys.getJSONArray("Survey");
                        
                        // An empty array is reported as status 1 with no list, distinct from the
                        // failure status -1.
                        if (surveyArray != null && surveyArray.length() > 0) {

                            List<SurveyItem> list = new ArrayList<SurveyItem>();
                            
                            for (int i = 0;i<surveyArray.length(); i++) {
                                JSONObject survey = surveyArray.getJSONObject(i);
                                if (survey != null) {
                                    // Each field falls back to a default when absent or JSON null:
                                    // empty strings, length 0, and reward and revenue 0.0.
                                    String name1 = "";
                                    String url = "";
                                    int length = 0;
                                    double reward = 0.0;
                                    double grossRevenue = 0.0;
                                    String projId = "";
                                    
                                    // Parse the respective items
                                    if (!survey.isNull("SurveyName")) {
                                        name1 = survey.getString("SurveyName");
                                    }
                                    if (!survey.isNull("SurveyUrl")) {
                                        url = survey.getString("SurveyUrl");
                                    }
                                    if (!survey.isNull("SurveyLength")) {
                                        // Numeric fields are read as strings and parsed, so a
                                        // value such as "15" gives 15, while a non-numeric one
                                        // throws and fails the whole response with status -1,
                                        // discarding items already parsed.
                                        length = Integer.parseInt(survey
                                                .getString("SurveyLength"));
                                    }
                                    if (!survey.isNull("RewardValue")) {
                                        reward = Double.parseDouble(survey
                                                .getString("RewardValue"));
                                    }
                                    if (!survey.isNull("GrossRevenue")) {
                                        grossRevenue = Double.parseDouble(survey
                                                .getString("GrossRevenue"));
                                    }
                                    if (!survey.isNull("ProjectId")) {
                                        projId = survey.getString("ProjectId");
                                    }
                                    
                                    // Construct the item
                                    SurveyItem surveyItem = new SurveyItem(name1,
                                            url, length, reward, grossRevenue, projId);
                                    
                                    list.add(surveyItem);
                                }
                            }
                            
                            // The list is only put when it has items, together with status 1; an
                            // empty list gives status -1.
                            if (!list.isEmpty()) {
                                map.put("list", list);
                                map.put("status", 1);
                            } else {
                                map.put("status", -1);
                            }
                        } else {
                            // No surveys available
                            map.put("status", 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(logTag, "" + e.getMessage());
            map.put("status", -1);
        } 
        
        return map;
    }
}
