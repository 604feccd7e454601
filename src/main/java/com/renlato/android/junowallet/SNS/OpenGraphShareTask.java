/*
 * Background task that posts an Open Graph object and an action pointing at it in one Facebook
 * request batch. postBatch builds both requests and runs the batch synchronously inside
 * doInBackground; each request has its own callback that only reacts to errors. onPostExecute then
 * picks one response and passes it, with the activity, to the controller's handlePostResponse.
 */
package com.renlato.android.junowallet.SNS;

import android.app.Activity;
import android.os.AsyncTask;

import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.OpenGraphAction;
import com.facebook.model.OpenGraphObject;

import java.util.Arrays;
import java.util.List;

class OpenGraphShareTask extends AsyncTask {

    final FacebookOpenGraphController controller;

    /**
     * All but actionProperty fill the posted object; actionProperty names the action property that
     * links to the object.
     */
    private final String              objectType, imageUrl, title, description, actionProperty;
    private final Activity            activity;

    OpenGraphShareTask( FacebookOpenGraphController controller,
                        String objectType, String imageUrl, String title, String description, String actionProperty, Activity activity ) {

        super();

        this.controller = controller;
        this.objectType = objectType;
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.actionProperty = actionProperty;
        this.activity = activity;
    }

    @Override
    protected Object doInBackground( Object... params ) {
        return postBatch( ( Void[] ) params );
    }

    @Override
    protected void onPostExecute( Object result ) {
        onBatchCompleted( ( List< Response > ) result );
    }

    protected List< Response > postBatch( Void... voids ) {

        RequestBatch batch = new RequestBatch();

        //creating an open graph object
        OpenGraphObject object = OpenGraphObject.Factory.createForPost( objectType );

        // The object carries exactly one image, the given imageUrl.
        List< String > objImageUrls = Arrays.asList( new String[] { imageUrl } );

        object.setImageUrls( objImageUrls );
        object.setTitle( title );//product name
        // Every object gets the same fixed page URL, whatever product is shared.
        object.setUrl( "https://www.facebook.com/appcenter/acmepay_app" );
        object.setDescription( description );

        //creating an open graph action
        OpenGraphAction action = OpenGraphAction.Factory.createForPost( "acmepay_app:love" );

        Request creationRequest = Request.newPostOpenGraphObjectRequest(
                Session.getActiveSession(),
                object,
                new CreateObjectCallback( this )
        );
        // The reference set on the action below resolves against this entry name, so the two must
        // match.
        creationRequest.setBatchEntryName( "createObject" );
        batch.add( creationRequest );

        // Graph API batch reference: the server fills this property with the id returned by the
        // createObject entry, so the object request must be added first.
        action.setProperty( actionProperty, "{result=createObject:$.id}" );
        batch.add( Request.newPostOpenGraphActionRequest( Session.getActiveSession(), action, new ActionCallback( this )));
        // Blocks until both responses arrive; safe to wait here because it runs on the background
        // thread.
        return batch.executeAndWait();

    }

    protected void onBatchCompleted( List< Response > results ) {

        // the first response with an error, or the last one if none failed
        Response lastResponse = null;
        // If the object request fails the loop stops there; otherwise lastResponse is the action's
        // response. An empty list leaves it null.
        for ( Response response : results ) {
            lastResponse = response;
            if ( response != null && response.getError() != null ) {
                break;
            }
        }

        controller.handlePostResponse( lastResponse, activity );
    }
}
