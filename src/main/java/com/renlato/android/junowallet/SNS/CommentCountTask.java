/*
 * Background task that asks Facebook's fql endpoint for the comment count of one URL and passes it
 * to the controller's listener. doInBackground runs a one-request batch synchronously off the UI
 * thread; onPostExecute, back on the UI thread, resets the controller's action state, closes its
 * progress dialog and reads the data array of the chosen response. It writes actionType and
 * pendingActionStatus on the shared controller.
 */
package com.renlato.android.junowallet.SNS;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.renlato.android.junowallet.Util.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CommentCountTask extends AsyncTask {

    final FacebookOpenGraphController controller;

    private final String              url;
    private final Activity            activity;

    CommentCountTask( FacebookOpenGraphController controller, String url, Activity activity ) {

        super();

        this.controller = controller;

        this.url = url;
        this.activity = activity;

    }

    @Override
    protected Object doInBackground( Object... params ) {
        return fetchCommentCounts();
    }

    @Override
    protected void onPostExecute( Object result ) {
        // The cast holds because doInBackground returns the list from fetchCommentCounts.
        onCommentCountsFetched( ( List< Response > ) result );
    }

    protected List< Response > fetchCommentCounts( Void... voids ) {

        RequestBatch batch = new RequestBatch();

        Bundle params = new Bundle();
        params.putString( "q", "SELECT" +
                " url, comment_count FROM link_stat WHERE url = " +
                "\"" + url + "\"" );

        Request commentCountRequest = new Request( null, "fql", params, HttpMethod.GET );

        batch.add( commentCountRequest );
        // executeAndWait blocks until every response is back, which is why this runs in
        // doInBackground.
        return batch.executeAndWait();
    }

    protected void onCommentCountsFetched( List< Response > results ) {

        try {
            // set pending status to false as the batch of comment count requests are completed
            controller.actionType = FacebookOpenGraphController.FacebookAction.NONE;
            controller.pendingActionStatus = false;

            // the first response with an error, or the last one if none failed
            Response lastResponse = null;
            // With the single fql request the list has one entry, so lastResponse ends up as that
            // response, failed or not.
            for ( Response response : results ) {
                lastResponse = response;
                if ( response != null && response.getError() != null ) {
                    break;
                }
            }

            // Closed before the early return below, so the dialog does not stay up when there is
            // nothing to parse.
            controller.dismissProgressDialog();

            if ( activity == null || lastResponse == null ) {
                return;
            }

            //process the result and extract the comment counts
            JSONObject jsonObject = lastResponse.getGraphObject().getInnerJSONObject();
            // A missing or JSON-null data key leaves data null, and the listener is not called at
            // all.
            JSONArray data = ( ! jsonObject.isNull( "data" ) ) ? jsonObject.getJSONArray( "data" ) : null;
            if ( data != null ) {
                for ( int i = 0; i < data.length(); ++ i ) {

                    JSONObject json = data.getJSONObject( i );
                    // A row without comment_count reports an empty string, so the listener still
                    // gets one call per row.
                    String comment_count = json != null && ! json.isNull( "comment_count" ) ? json.getString( "comment_count" ) : "";

                    controller.listener.showCommentCount( comment_count );
                }
            }
        } catch ( Exception e ) {

            // Any parse failure ends here; prefixing "" turns a null message into the text "null"
            // for the log.
            LogUtil.error( controller.tag, "" + e.getMessage(  ));
        }
    }
}
