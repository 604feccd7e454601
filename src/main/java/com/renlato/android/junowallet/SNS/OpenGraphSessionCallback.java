/*
 * Session status callback that forwards every session, state and exception unchanged to the
 * controller's onSessionStateChange, where the session logic lives.
 */
package com.renlato.android.junowallet.SNS;

import com.facebook.Session;
import com.facebook.SessionState;

class OpenGraphSessionCallback implements Session.StatusCallback {

    final FacebookOpenGraphController controller;

    OpenGraphSessionCallback(final FacebookOpenGraphController controller) {

        this.controller = controller;
    }

    @Override
    public void call(final Session session, final SessionState state, final Exception exception) {

        controller.onSessionStateChange(session, state, exception);
    }
}
