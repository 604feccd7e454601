/*
 * Touch handler that focuses the SendMessage message field and scrolls its scroll view to 80
 * pixels above the top that getViewTop reports for that field.
 */
package com.renlato.android.junowallet.connect;

import android.view.MotionEvent;
import android.view.View;

class SendMessageTouchListener implements View.OnTouchListener {
    final SendMessage sendMessage;

    SendMessageTouchListener(final SendMessage aThis)
    {
        this.sendMessage = aThis;
    }
    
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.sendMessage.messageInput.requestFocus();
        this.sendMessage.scrollView.scrollTo(0, this.sendMessage.getViewTop(this.sendMessage.messageInput) - 80);
        // Returning false leaves the touch unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
