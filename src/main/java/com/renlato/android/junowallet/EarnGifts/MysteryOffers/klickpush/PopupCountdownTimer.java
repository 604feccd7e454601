/*
 * Drives the snap rewards dialog's auto-close: each tick writes the whole seconds left into its
 * countdown label, and when time runs out the dialog is dismissed, ignoring any failure.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.os.CountDownTimer;

/**
 * Class to countdown the popup for auto close.
 */
class PopupCountdownTimer extends CountDownTimer {

    final SnapRewardsDialog popup;

    PopupCountdownTimer(SnapRewardsDialog popup, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.popup=popup;
            }

    public void onTick(long millisUntilFinished) {

        // Integer division drops the fraction and %02d pads to two digits, so 9400 ms left shows
        // as 09.
        popup.countDownView.setText(String.format("%02d",(millisUntilFinished/1000)));
    }

    public void onFinish() {

       try{
           if(popup!=null){
               popup.dismiss();
           }
       }catch(Exception e){
           //Failures while dismissing are ignored.
       }
    }
}
