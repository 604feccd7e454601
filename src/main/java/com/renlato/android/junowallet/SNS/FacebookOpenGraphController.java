/*
 * Drives Facebook sharing for one screen in two steps: an entry point records the action, and
 * listener.setState tells the screen to run it. Only POST_OPEN_GRAPH needs an open session with
 * publish permission. For it, start asks for that permission, opening a new session if needed, and
 * sets pendingActionStatus. The session callback then either releases the action through setState
 * or clears it with showError. onCreate must create uiHelper before any lifecycle call, activity
 * result or native share dialog, because those use it without a null check.
 */
package com.renlato.android.junowallet.SNS;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook sharing of one screen: the screen calls an entry point (publishAction, sharePromotion,
 * shareObject, postObject), which records the action and hands it back through listener.setState
 * once the session allows it; the screen then calls the matching executor (postOpenGraphAction,
 * postStatus / presentShareDialog, fetchGraphObject / readGraphObject). The screen
 * forwards its lifecycle and activity results here.
 */
public class FacebookOpenGraphController {

    /**
     * start sets the action and setState hands it over; NONE means nothing is waiting, or the last
     * post has been answered.
     */
    public enum FacebookAction {
        NONE, POST_OPEN_GRAPH, POST_STATUS, READ_GRAPH_OBJECT
    }

    /**
     * Checked with containsAll, so publish permission means this one permission is granted.
     */
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

    final String tag = getClass().getSimpleName();
    /**
     * Fixed at construction; most methods also take their own Activity argument and use that.
     */
    final Activity activity;
    final ShareEventListener listener;
    /**
     * Set back to NONE by a session error and by handlePostResponse.
     */
    FacebookAction actionType = FacebookAction.NONE;
    /** True while the recorded action waits for the session to open or gain publish permission. */
    boolean pendingActionStatus;

    private UiLifecycleHelper uiHelper;
    private ProgressDialog progressDialog;

    public FacebookOpenGraphController(Activity activity, ShareEventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Session changes reach this controller through OpenGraphSessionCallback, which is built
        // on it.
        uiHelper = new UiLifecycleHelper(activity, new OpenGraphSessionCallback(this));
        uiHelper.onCreate(savedInstanceState);
    }

    public void onResume() {
        uiHelper.onResume();
    }

    public void onPause() {
        uiHelper.onPause();
    }

    public void onDestroy() {
        dismissProgressDialog();
        uiHelper.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        uiHelper.onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dialog results are passed to OpenGraphDialogCallback, which is built on this controller.
        uiHelper.onActivityResult(requestCode, resultCode, data, new OpenGraphDialogCallback(this));
    }

    void onSessionStateChange(Session session, SessionState state, Exception exception) {
        // With nothing waiting, a session change is ignored and starts no action.
        if (!pendingActionStatus) {
            return;
        }
        // Any exception drops the waiting action. An exception without a message is reported as
        // "null", since "" + null gives that text.
        if (exception != null) {
            pendingActionStatus = false;
            actionType = FacebookAction.NONE;
            listener.showError("" + exception.getMessage());
        } else if (state.isOpened() && hasPublishPermission(session)) {
            pendingActionStatus = false;
            listener.setState(actionType);
        }
    }

    private static boolean hasPublishPermission(Session session) {
        // Example: an open session granted only basic permissions gives false; a null or closed
        // session also gives false.
        return session != null && session.isOpened() && session.getPermissions().containsAll(PUBLISH_PERMISSIONS);
    }

    /** Records the action; one that publishes waits until the session is open with publish permission. */
    private void start(Activity activity, FacebookAction action, boolean publish) {
        actionType = action;
        Session session = Session.getActiveSession();
        // An action that does not publish, or a session that already has the permission, goes to
        // setState at once without setting pendingActionStatus.
        if (!publish || hasPublishPermission(session)) {
            listener.setState(action);
            return;
        }
        pendingActionStatus = true;
        // With an open session only the extra permission is requested. Otherwise a new session
        // replaces the active one and opens asking for publish permission directly.
        if (session != null && session.isOpened()) {
            session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, PUBLISH_PERMISSIONS));
        } else {
            session = new Session(activity);
            Session.setActiveSession(session);
            session.openForPublish(new Session.OpenRequest(activity).setPermissions(PUBLISH_PERMISSIONS));
        }
    }

    // entry points

    public void publishAction(Activity activity, String imageUrl, String title, String description,
                              String objectProperty, String objectType, String actionType) {
        // The only entry point that needs publish permission.
        start(activity, FacebookAction.POST_OPEN_GRAPH, true);
    }

    public void postStatus(Activity activity, String imageUrl, String title, String message, String link) {
        // Presents the share dialog at once, with no start or setState step.
        presentShareDialog(activity, imageUrl, title, message, link);
    }

    public void sharePromotion(Activity activity, String imageUrl, String title, String message, String link) {
        // Records POST_STATUS without asking for publish permission; setState follows immediately.
        start(activity, FacebookAction.POST_STATUS, false);
    }

    public void postObject(Activity activity, String imageUrl, String title, String description,
                           String objectProperty, String objectType) {
        // Records READ_GRAPH_OBJECT; the screen then calls fetchGraphObject or readGraphObject.
        start(activity, FacebookAction.READ_GRAPH_OBJECT, false);
    }

    public void shareObject(Activity activity, String imageUrl, String title, String description,
                            String objectProperty, String objectType) {
        postObject(activity, imageUrl, title, description, objectProperty, objectType);
    }

    // executors, called from the screen's setState

    /** Posts an Open Graph object of objectType and an action on it as one batch. */
    public void postOpenGraphAction(Activity activity, String imageUrl, String title, String description,
                                    String objectProperty, String objectType, String actionType) {
        // Kept in progressDialog so handlePostResponse or onDestroy can dismiss it.
        progressDialog = JunoUtil.createProgressDialog(activity, null, Localizer.getString("loading", activity));
        // The task constructor takes objectType before imageUrl.
        new OpenGraphShareTask(this, objectType, imageUrl, title, description, objectProperty, activity)
                .execute(new Void[0]);
    }

    /** The Facebook app's share dialog when it is installed, else the web feed dialog. */
    public void presentShareDialog(Activity activity, String imageUrl, String title, String message, String link) {
        // Example: when the installed Facebook app supports the share dialog, the native dialog
        // opens and uiHelper tracks the call, so its result comes back through onActivityResult.
        // Otherwise the web feed dialog reports to ShareDialogListener.
        if (FacebookDialog.canPresentShareDialog(activity, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            uiHelper.trackPendingDialogCall(new FacebookDialog.ShareDialogBuilder(activity).setName(title)
                    .setDescription(message).setLink(link).setPicture(imageUrl).build().present());
        } else {
            new WebDialog.FeedDialogBuilder(activity).setName(title).setDescription(message).setLink(link)
                    .setPicture(imageUrl).setOnCompleteListener(new ShareDialogListener(this, activity)).build().show();
        }
    }

    /** Asks Facebook for the comment count of the object's link (its image URL). */
    public void fetchGraphObject(Activity activity, String imageUrl, String title, String description,
                                 String objectProperty, String objectType) {
        // Starts the count task with the image URL and the given activity; no progress dialog is
        // shown.
        new CommentCountTask(this, imageUrl, activity).execute(new Void[0]);
    }

    public void readGraphObject(Activity activity, String imageUrl, String title, String description,
                                String objectProperty, String objectType) {
        fetchGraphObject(activity, imageUrl, title, description, objectProperty, objectType);
    }

    void handlePostResponse(Response response, Activity activity) {
        dismissProgressDialog();
        // Cleared whatever the outcome, so the next action can be recorded.
        actionType = FacebookAction.NONE;
        if (response != null && response.getError() == null) {
            listener.showMessage(activity.getString(R.string.result_fb_successful), "action");
        } else {
            // A null response is reported with an empty message; otherwise the response error's
            // own message is shown.
            listener.showError(response == null ? "" : response.getError().getErrorMessage());
        }
    }

    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Set to null even when the dialog is not showing, so no old dialog is kept for a later
        // call.
        progressDialog = null;
    }
}
