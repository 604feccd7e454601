/*
 * Handles the snap rewards dialog's go-to-wallet button. It stops the auto-close countdown and
 * saves the dialog's track under the current user identifier with the flag false. It then closes
 * the dialog, opens the wallet screen on tab 2 aimed at that track's id, and finishes the activity
 * that hosted the dialog.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.wallet.MyJunoWallet;

/**
 * Click listener for go to wallet button of snap rewards dialog.
 */
class GoToWalletClickListener implements View.OnClickListener{


    final SnapRewardsDialog popup;

    GoToWalletClickListener(SnapRewardsDialog popup) {

        this.popup=popup;
    }

    @Override
    public void onClick(View view) {

        // Cancelled first so the countdown's onFinish cannot try to dismiss the dialog a second
        // time.
        popup.timer.cancel();
        popup.database.insertTrack(popup.track.getTrackId(),popup.track.getTrackName(),popup.track.getArtistName(),popup.track.getAlbumName(),popup.track.getAlbumArtSmallUrl(),popup.track.getPreviewUrl(),popup.track.getAlbumArtLargeUrl(),popup.track.getDownloadUrl(),false, AppPreferences.getUserIdentifier("-1"),popup.track.getFacebookUrl(),popup.track.getTwitterUrl(),popup.track.getItunesUrl(),popup.track.getVoteUpUrl(),popup.track.getVoteDownUrl(),popup.track.getGenre(),popup.track.getTrackProfileUrl());//Save this track
        popup.dismiss();
        Intent intent=new Intent(popup.context,MyJunoWallet.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("tab",2);
        // The track id string is parsed as an int, so an id such as "123" is sent as 123; a
        // non-numeric id throws NumberFormatException after the track has been saved and the
        // dialog dismissed.
        intent.putExtra("trackId",Integer.parseInt(popup.track.getTrackId()));
        // The dialog's context has to be an Activity, because it is cast and finished right after
        // the wallet starts.
        popup.context.startActivity(intent);
        ((Activity)popup.context).finish();
    }
}
