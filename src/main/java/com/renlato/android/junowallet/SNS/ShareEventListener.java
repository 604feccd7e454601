/*
 * Callbacks through which the Facebook sharing code reports messages, errors, comment counts and
 * action state to the UI.
 */
package com.renlato.android.junowallet.SNS;

public interface ShareEventListener {

    void showMessage( String message, String action );

    void showError( String errorMessage );

    void showCommentCount( String comment_count );

    void setState( FacebookOpenGraphController.FacebookAction facebookAction );
}
