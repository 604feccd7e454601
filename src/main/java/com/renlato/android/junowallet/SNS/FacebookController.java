/*
 * Static hub for Facebook login, profile reads and feed posts, sharing one Context, listener and
 * callback with the callback classes in this package. readMyProfile fetches the profile at once
 * when read permission is held. Otherwise it opens a session or asks for permissions and sets
 * pendingAction to READ_PROFILE, so the session status callback resumes the fetch once the session
 * opens. Posts are queued: postToWall builds a Bundle, enqueueStatus appends it, and
 * sendNextStatus sends one at a time, with the upload callback calling it again so posts go out in
 * order. init sets the context, resets the queue and flag, and creates the ApiClient.
 */
package com.renlato.android.junowallet.SNS;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.Setting.ResultCallback;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.JunoUtil.UpdateListener;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookController implements GiftListCallback {

    /**
     * Gates only the verbose trace lines; the error log lines below are written regardless.
     */
    static boolean debugLogging = true;

    /**
     * Receives the results of posts, page-like and friend requests, and publish-session failures.
     * Each request method overwrites it, so only the latest caller is told.
     */
    static UpdateListener callback;
    /**
     * Receives login and logout outcomes through onResult2. readMyProfile always overwrites it,
     * while requestReadPermission replaces it only with a non-null value.
     */
    static ResultCallback listener;

    /**
     * Fixed in the static block. hasReadPermission requires the session to hold every entry.
     */
    private static List<String> readPermissions;
    private static List<String> publishPermissions;

    /**
     * First-in, first-out list of post Bundles waiting to upload. enqueueStatus creates it lazily,
     * or init resets it.
     */
    private static ArrayList<Bundle> statusQueue;
    /**
     * True while a post is in flight. enqueueStatus starts sending only when this is false, so a
     * second post waits for the first one's callback.
     */
    static boolean uploading;
    /**
     * Carries the Bundle from uploadStatus to uploadPendingStatus, which may run later from the
     * session callback once permission is granted.
     */
    private static Bundle pendingStatus;

    /**
     * Must be an Activity whenever a session is opened or permissions are requested, because it is
     * cast to Activity for those requests.
     */
    static Context context;
    /**
     * Decides whether onLogoutFinished calls the listener. Each logout call sets it, and init
     * turns it back on.
     */
    private static boolean notifyOnLogout;

    enum PendingAction {
        NONE, READ_PROFILE, POST_STATUS
    }

    /**
     * Records what the session callback should do when it sees the session open; the callback
     * resets it to NONE after acting.
     */
    static PendingAction pendingAction = PendingAction.NONE;

    /**
     * Attached to every session built in createSession.
     */
    private static Session.StatusCallback sessionCallback = new FacebookSessionStatusCallback();

    /**
     * updateDemographics rebuilds this lazily after clear has set it to null.
     */
    private static ApiClient demographics;

    static {
        readPermissions = Arrays.asList("user_likes", "email", "user_birthday");
        publishPermissions = Arrays.asList("publish_actions");
    }

    /**
     * Each open replaces the active session with a new one built on the current context.
     */
    private static Session createSession() {

        Session session = new Session(context);
        session.addCallback(sessionCallback);
        Session.setActiveSession(session);
        return session;
    }

    // session management
    private static void openSessionForRead() {

        if (debugLogging) {Log.v("juno", "FB: openSessionForRead");}

        Session session = createSession();

        // Set before openForRead so that the status callback, which may fire during the open,
        // already knows to fetch the profile.
        pendingAction = PendingAction.READ_PROFILE;
        Session.OpenRequest request = new Session.OpenRequest((Activity) context);
        request.setPermissions(readPermissions);
        session.openForRead(request);
    }

    private static void openSessionForPublish() {

        if (debugLogging) {Log.v("juno", "FB: openSessionForPublish");}

        Session session = createSession();

        pendingAction = PendingAction.POST_STATUS;
        Session.OpenRequest request = new Session.OpenRequest((Activity) context);
        request.setPermissions(publishPermissions);
        session.openForPublish(request);
    }

    // address the permission request
    public static boolean hasReadPermission() {

        if (debugLogging) {Log.v("juno", "FB: hasReadPermission");}

        Session session = Session.getActiveSession();
        // A null session counts as lacking permission. containsAll means that any single missing
        // scope triggers a new request.
        return session != null && session.getPermissions().containsAll(readPermissions);
    }

    public static boolean hasPublishPermission() {

        if (debugLogging) {Log.v("juno", "FB: hasPubishPermission");}

        Session session = Session.getActiveSession();
        return session != null && session.getPermissions().containsAll(publishPermissions);
    }


    public static void requestReadPermission(Context context, ResultCallback callback) {

        if (debugLogging) {Log.v("juno", "FB: requestReadPermission");}

        // Null arguments keep the earlier context and listener; readMyProfile relies on this after
        // setting them itself.
        if (context != null) FacebookController.context = context;
        if (callback != null) FacebookController.listener = callback;

        // A missing or closed session is opened with the read scopes. An open session is asked for
        // the read scopes on top of those already granted.
        if (!isSessionOpen()) {
            openSessionForRead();
        } else {

            Session session = Session.getActiveSession();
            pendingAction = PendingAction.READ_PROFILE;
            session.requestNewReadPermissions(new Session.NewPermissionsRequest((Activity) FacebookController.context, readPermissions));
        }
    }

    public static void requestPublishPermission(Context context, UpdateListener callback) {

        if (debugLogging) {Log.v("juno", "FB: requestPublishPermission");}

        // Null arguments keep the earlier context and callback, as uploadStatus relies on.
        if (context != null) FacebookController.context = context;
        if (callback != null) FacebookController.callback = callback;

        if (!isSessionOpen()) {
            openSessionForPublish();
        } else {

            Session session = Session.getActiveSession();
            pendingAction = PendingAction.POST_STATUS;

            if (session != null && session.isOpened())
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest((Activity)FacebookController.context, publishPermissions));
            else {
                openSessionForPublish();
            }
        }
    }


    public static void login(Context context, ResultCallback callback) {

        if (debugLogging) {Log.v("juno", "FB login request");}

        readMyProfile(context, callback);
    }

    public static void readMyProfile(Context context, ResultCallback callback) {

        if (debugLogging) {Log.v("juno", "FB readMyProfile");}

        // checkActivity stores the context, and when it is not a MyFacebookCommonActivity it shows
        // an error alert without returning.
        checkActivity(context);

        if (FacebookController.context == null) FacebookController.context = context;
        FacebookController.listener = callback;

        if (hasReadPermission()) {
            fetchMyProfile();
        } else {
            // Passing nulls keeps the context and listener just set. The profile is then fetched
            // later by the session callback.
            requestReadPermission(null, null);
        }
    }

    private static void uploadStatus(Bundle status) {

        if (debugLogging) {Log.v("juno", "FB uploadStatus");}

        // Stored first so the upload can resume from the session callback if permission has to be
        // requested.
        pendingStatus = status;

        if (hasPublishPermission()) {
            uploadPendingStatus();
        } else {
            requestPublishPermission(null, null);
        }
    }

    public static void fetchMyProfile() {

        Session session = Session.getActiveSession();

        if (session == null) {

            Log.v("juno", "FB readMyProfile Error: null session");

            if (callback != null) {
                callback.onUpdate(false, null);
            }
        } else {
            // FacebookMeCallback writes the reply to preferences and takes the session for its
            // token and expiry.
            Request.newMeRequest(session, new FacebookMeCallback(session)).executeAsync();
        }
    }

    static void uploadPendingStatus() {

        Session session = Session.getActiveSession();

        if (session == null) {

            Log.v("juno", "FB uploadStatusPending Error: null session");
            // Clears the in-flight flag so a later enqueueStatus can start sending again; the rest
            // of the queue is not sent now.
            uploading = false;

            if (callback != null) {
                callback.onUpdate(false, null);
            }
        } else {

            if (pendingStatus != null) {

                uploading = true;
                // FacebookStatusUploadCallback reports the result and calls sendNextStatus, which
                // continues the queue.
                Request request = new Request(session, "me/feed", pendingStatus, HttpMethod.POST,
                        new FacebookStatusUploadCallback());
                request.executeAsync();
            }
        }
    }

     public static void postToWall(Context context, UpdateListener callback,
                                   String message, String name, String webpage, String appUrl, String imgUrl, String caption, String desc,
                                   String upc, String targetId) {

        if (debugLogging) {Log.v("juno", "postToWall");}

        // A blank message drops the post with only a log line; the callback is neither stored nor
        // called.
        if (JunoUtil.isBlank(message)) {

            Log.v("juno", "FB postToWall error: empty message");
        } else {

            checkActivity(context);
            FacebookController.callback = callback;

            if (JunoUtil.isBlank(caption)) caption = "";
            if (JunoUtil.isBlank(desc)) desc = "";
            if (JunoUtil.isBlank(upc)) upc = "";
            // Unix time mod 10000 keeps the last four digits: a time ending in 1234 gives 1234,
            // which formatIntPlain formats into a time= parameter.
            if (appUrl != null) {appUrl = String.format("%s&time=%s", appUrl, JunoUtil.formatIntPlain(JunoUtil.currentUnixTime() % 10000));}

            Bundle params = new Bundle();

            try {

                params.putString("message", message);
                params.putString("name",    name);
                params.putString("picture", imgUrl);
                params.putString("link",    webpage);
                params.putString("caption", caption);
                params.putString("description", desc);
                // Only the target id is URL-encoded, and only when present. The UTF-8 encoding
                // call is what can throw into the catch.
                if (!JunoUtil.isBlank(targetId)) params.putString("target_id", URLEncoder.encode(targetId, "UTF-8"));
            } catch (Exception e) {

                JunoUtil.logError("FacebookController: url encoding error: " + e.getMessage(), "FacebookControler");
                com.b.a.d.a(e);
                // Returning here drops the post without queueing it or calling the callback.
                return;
            }

            enqueueStatus(params);
        }
    }

    public static void enqueueStatus(Bundle params) {

        if (debugLogging) {Log.v("juno", "enqueStatus");}

        // Lazy creation lets posts be queued even if init was never called.
        if (statusQueue == null) {statusQueue = new ArrayList<>();}

        statusQueue.add(params);

        // While an upload is in flight the Bundle just waits, and the completion callback later
        // pulls it through sendNextStatus.
        if (!uploading) {sendNextStatus();}
    }

    static void sendNextStatus() {

        // An empty queue ends the run by clearing the flag and the pending Bundle. A null queue
        // does nothing and leaves uploading as it was.
        if (statusQueue != null && statusQueue.isEmpty()) {
            uploading = false;
            pendingStatus = null;
        } else if (statusQueue != null){
            // remove(0) makes the order first-in, first-out: if post A is queued before post B, A
            // goes out first.
            Bundle next = statusQueue.remove(0);
            uploading = true;
            uploadStatus(next);
        }
    }


    private static void checkActivity(Context context) {

        // Always stores the context, even when the type check below fails.
        FacebookController.context = context;

        if (!(context instanceof MyFacebookCommonActivity)) {
            JunoUtil.showAlertDialog(context, "ERROR", "The current acitivy is not MyFacebookCommonActivity type. Check it out!");
        }
    }

    public static void clear() {

        context = null;
        listener = null;
        demographics = null;
    }

    public static void init(Context context) {

        FacebookController.context = context;
        statusQueue = new ArrayList<>();
        uploading = false;
        demographics = new ApiClient(FacebookController.context, null);
        // Reset here so the listener is notified on logout until a logout(false) call.
        notifyOnLogout = true;
    }

    public static boolean isSessionOpen() {

        Session session = Session.getActiveSession();
        return session != null && session.isOpened();
    }

    private static void clearProfile() {

        // Stores a false login state and null for every other profile value in preferences.
        setProfile(false, null, null, null, null, null, null, null, null, null, null, null,null);
    }

    public static void logout(boolean callListener) {

        notifyOnLogout = callListener;
        Log.v("juno", "FB logout request");
        Session session = Session.getActiveSession();

        // An already closed session is skipped, but the local profile is cleared either way.
        if (session != null && !session.isClosed()) {
            session.closeAndClearTokenInformation();
        }

        onLogoutFinished();
    }

    public static void onLogoutFinished() {

        clearProfile();

        // Logout reports onResult2(true), the same value notifySuccess sends after a profile
        // fetch, so the listener cannot tell the two apart by the value alone.
        if (notifyOnLogout && listener != null) listener.onResult2(true);
    }


    static void setProfile(boolean loginState, String accessToken, String expireString, String appId,
                                  String firstname, String lastname, String uid,
                                  String state, String country,
                                  String gender, String birthday, String email, String prof) {

        Log.v("juno", "set FB profile: " + appId + ":" + firstname + " " + lastname + " " + state + " " + country + " " + gender + " " + birthday + " " + email + " " + prof);

        // appId, which FacebookMeCallback fills from the user's name, is stored as the login name.
        AppPreferences.setFbAccessToken(accessToken);
        AppPreferences.setFbExpireStr  (expireString);
        AppPreferences.setFbLogin(loginState);
        AppPreferences.setFbLoginName(appId);
        AppPreferences.setFbFirstName(firstname);
        AppPreferences.setFbLastName (lastname);
        AppPreferences.setFbUserId   (uid);
        AppPreferences.setFbState    (state);
        AppPreferences.setFbCountry(country);
        AppPreferences.setFbGender(gender);
        AppPreferences.setFbBirthday(birthday);
        AppPreferences.setFbEmail(email);
        AppPreferences.setFbProfile(prof);
    }


    static void notifySuccess() {

        if (listener != null) {
            listener.onResult2(true);
        }
    }

    static void updateDemographics() {

        try {

            // Rebuilt on demand because clear sets it to null.
            if (demographics == null) demographics = new ApiClient(context, null);
            // Any exception is logged and swallowed, so a profile fetch never fails because of
            // this call.
            demographics.updateDemographics(null, null, null, null,
                    -1, null, null, null, null);
        } catch (Exception e) {

            com.b.a.d.a(e);
            Log.v("juno", "FacebookController: updateDemographics exception: " + e.getMessage());
        }
    }

    @Override
    public void onGiftsLoaded(ArrayList<GiftRecord> newGifts) {}


    public static void requestFriends(UpdateListener callback) {

        FacebookController.callback = callback;
        String accessToken = AppPreferences.getFbAccessToken(null);

        // Without a stored token nothing is requested, and the callback just stored is never
        // called.
        if (!JunoUtil.isBlank(accessToken)) {
            try {
                Bundle post = new Bundle();

                try {
                    post.putString("access_token", accessToken);
                    // The reply's data (the friends) reaches the callback as "data", as a likes reply does.
                    new Request(Session.getActiveSession(), "me/friends", post, HttpMethod.GET, new FacebookLikesCallback()).executeAsync();
                } catch (Exception e) {
                    JunoUtil.logDebugNoOp("FacebookController: url encoding error: " + e.getMessage());
                    com.b.a.d.a(e);
                }
            } catch (Exception e) {
                JunoUtil.logDebugNoOp("Facebook friend request error:" + e.getMessage());
                com.b.a.d.a(e);
                e.printStackTrace();
            }
        }
    }

    public static void requestPageLikes(String pageId, UpdateListener callback) {

        // Stored first so that both the null-session branch and FacebookLikesCallback report to
        // this caller.
        FacebookController.callback = callback;

        Session session = Session.getActiveSession();

        if (session == null) {

            Log.v("juno", "FB readMyProfile Error: null session");

            if (FacebookController.callback != null) {
                FacebookController.callback.onUpdate(false, null);
            }
        } else {
            Bundle params = new Bundle();
            // The page id is sent as a parameter of the me/likes query, and the reply's whole data
            // value is passed back.
            params.putString("page_id", pageId);

            Request request = new Request(session, "me/likes", params, HttpMethod.GET, new FacebookLikesCallback());
            request.executeAsync();
        }
    }
}
