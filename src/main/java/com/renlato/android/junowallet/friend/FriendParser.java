/*
 * Parses one JSON response string, given at construction, into a HashMap that callers read by key.
 * Both parse methods store "status" as 1 when the Status field equals "success", ignoring case,
 * and as -1 with a "message" entry otherwise. parseFriendList stores a List of FriendItem under
 * "friend_set", built by parseUsers, while parseProfile stores a single FriendItem under the same
 * key. Missing or JSON-null fields fall back to "" or false, since isNull is true for both.
 */
package com.renlato.android.junowallet.friend;

import android.content.Context;

import com.renlato.android.junowallet.EarnGifts.promotions.raffle.PromotionRequests.RequestType;
import com.renlato.android.junowallet.Util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendParser {
    /**
     * Log tag; the constants that follow are the exact, case-sensitive JSON field names read from
     * the response.
     */
    private final String tag = getClass().getSimpleName();
    private final String statusKey = "Status";
    private final String messageKey = "Message";
    private final String usersKey = "Users";
    private final String followersKey = "Followers";
    private final String userIdKey = "UserID";
    private final String nameKey = "Name";
    private final String followingKey = "Following";
    private final String superuserKey = "Superuser";
    private final String photoKey = "Photo";
    private final String photoUrlKey = "PhotoURL";
    private final String inviteCodeKey = "InviteCode";
    private final String emailKey = "Email";
    private final String blockedKey = "Blocked";
    private final String countryKey = "Country";
    private final String stateKey = "State";
    private final String cityKey = "City";

    private String json;
    private Context context;

    public FriendParser(String json, Context context) {
        this.json = json;
        this.context = context;
    }

    /**
     * Reads the "Users" array for GET_FOLLOWING and "Followers" for any other request type. A
     * success with a missing or empty array leaves "friend_set" absent rather than empty, so
     * callers must treat a missing key as no friends. Example:
     * {"Status":"SUCCESS","Followers":[{"UserID":"7"}]} with a non-following type gives status 1
     * and a one-item list whose name and photo are "" and whose flags are false.
     */
    public HashMap<String, Object> parseFriendList(final RequestType requestType){
        HashMap<String, Object> info = new HashMap<String, Object>();
        try {
            JSONObject nodeJsonObject = new JSONObject(json);
            if(nodeJsonObject != null){
                // Status
                String status = !nodeJsonObject.isNull(statusKey)?
                        nodeJsonObject.getString(statusKey):"";
                // Both branches below replace this string with 1 or -1, so callers only see an
                // Integer status; a missing Status becomes "" and takes the -1 path.
                info.put("status", status);

                if(status.compareToIgnoreCase("success")==0){
                    info.put("status", 1);

                    JSONArray usersArray = null;
                    if(requestType == RequestType.GET_FOLLOWING) {
                        // Following
                        usersArray = !nodeJsonObject.isNull(usersKey)?
                                nodeJsonObject.getJSONArray(usersKey):null;
                    }
                    else{
                        usersArray = !nodeJsonObject.isNull(followersKey)?
                                nodeJsonObject.getJSONArray(followersKey):null;
                    }

                    List<FriendItem> friends = parseUsers(usersArray);
                    if(friends != null && !friends.isEmpty()) {
                        info.put("friend_set", friends);
                    }
                }
                else{
                    info.put("status", -1);
                    String responseMsg =  !nodeJsonObject.isNull(messageKey)?
                            nodeJsonObject.getString(messageKey):"";
                    info.put("message", responseMsg);
                }
            }
        } catch (JSONException e) {
            LogUtil.error(tag, ""+e.getMessage());
            info.clear();
        }
        return info;
    }

    /**
     * Returns null for a null or empty array. An element that is not an object throws, which drops
     * the whole list and makes parseFriendList return an empty map.
     */
    private List<FriendItem> parseUsers(JSONArray usersArray) throws JSONException {

        if(usersArray == null || usersArray.length() <= 0)
            return null;

        List<FriendItem> friendsArray = new ArrayList<FriendItem>();

        for(int i = 0; i < usersArray.length(); i++){
            JSONObject userJson = usersArray.getJSONObject(i);
            if(userJson == null)
                continue;
            // Each user's picture is read from "Photo", whereas parseProfile reads "PhotoURL";
            // this path uses the FriendItem constructor that takes a user id.
            String userId = !userJson.isNull(userIdKey)?
                    userJson.getString(userIdKey):"";
            String name = !userJson.isNull(nameKey)?
                    userJson.getString(nameKey):"";
            String photoUrl = !userJson.isNull(photoKey)?
                    userJson.getString(photoKey):"";
            // getBoolean accepts a boolean or the strings true and false; any other value throws
            // and discards the whole list.
            boolean following = !userJson.isNull(followingKey)?
                    userJson.getBoolean(followingKey):false;
            boolean superuser = !userJson.isNull(superuserKey)?
                    userJson.getBoolean(superuserKey):false;

            FriendItem friendItem = new FriendItem(userId, name, photoUrl, following, superuser);
            friendsArray.add(friendItem);
        }

        return friendsArray;
    }

    /**
     * Reads the profile fields from the top level of the response, not from an array, into one
     * FriendItem without a user id.
     */
    public HashMap<String, Object> parseProfile(){
        HashMap<String, Object> info = new HashMap<String, Object>();
        try {
            JSONObject nodeJsonObject = new JSONObject(json);
            if(nodeJsonObject != null){
                // Status
                String status = !nodeJsonObject.isNull(statusKey)?
                        nodeJsonObject.getString(statusKey):"";
                info.put("status", status);

                if(status.compareToIgnoreCase("success")==0){
                    info.put("status", 1);

                    // Name
                    String name = !nodeJsonObject.isNull(nameKey)?
                            nodeJsonObject.getString(nameKey):"";
                    String inviteCode = !nodeJsonObject.isNull(inviteCodeKey)?
                            nodeJsonObject.getString(inviteCodeKey):"";
                    boolean following = !nodeJsonObject.isNull(followingKey)?
                            nodeJsonObject.getBoolean(followingKey):false;
                    boolean superuser = !nodeJsonObject.isNull(superuserKey)?
                            nodeJsonObject.getBoolean(superuserKey):false;
                    String photoUrl = !nodeJsonObject.isNull(photoUrlKey)?
                            nodeJsonObject.getString(photoUrlKey):"";
                    String email = !nodeJsonObject.isNull(emailKey)?
                            nodeJsonObject.getString(emailKey):"";
                    boolean blocked = !nodeJsonObject.isNull(blockedKey)?
                            nodeJsonObject.getBoolean(blockedKey):false;
                    String country = !nodeJsonObject.isNull(countryKey)?
                            nodeJsonObject.getString(countryKey):"";
                    String state = !nodeJsonObject.isNull(stateKey)?
                            nodeJsonObject.getString(stateKey):"";
                    String city = !nodeJsonObject.isNull(cityKey)?
                            nodeJsonObject.getString(cityKey):"";

                    FriendItem friendItem = new FriendItem(name, photoUrl, following, superuser, blocked, email,
                                                            inviteCode, country, city, state);
                    info.put("friend_set", friendItem);
                }
                else{
                    info.put("status", -1);
                    String responseMsg =  !nodeJsonObject.isNull(messageKey)?
                            nodeJsonObject.getString(messageKey):"";
                    info.put("message", responseMsg);
                }
            }
        } catch (JSONException e) {
            // Unlike parseFriendList, the map is not cleared here, so a bad field after the status
            // check, such as a non-boolean Blocked, leaves status 1 with no "friend_set".
            LogUtil.error(tag, ""+e.getMessage());
        }
        return info;
    }
}
