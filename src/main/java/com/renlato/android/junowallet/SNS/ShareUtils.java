/*
 * Static helpers for the share and wallet popups and for sending ACTION_SEND intents straight to
 * one chosen app. showShareChooser lists activities able to receive image sends, sorts them by
 * label and shows them in a grid popup; a tap there hands the ResolveInfo and ShareAction to the
 * ShareTargetListener. The share helpers take such a ResolveInfo and pin the intent to that
 * activity with an explicit ComponentName, so no system chooser appears. showWalletPopup is
 * separate and routes its buttons to a PagingListener.
 */
package com.renlato.android.junowallet.SNS;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.PagingListener;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;

import java.util.Collections;
import java.util.List;

public class ShareUtils {

    /**
     * Shows a centered, focusable popup with two wallet buttons; each loads the page named by its
     * view id, and every dismissal then calls onLoadMore.
     */
    public static void showWalletPopup( final Context context, final View view, final PagingListener listener ) {

        // Create a View object yourself through inflater
        LayoutInflater inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflated with no parent, so the popup's size comes from the dimension resources set
        // below, not from the layout.
        final View popupView = inflater.inflate( R.layout.bitcoin_wallet_list, null, false );

        // Specify the length and width through constants
        final PopupWindow popupWindow = new PopupWindow( context );

        // Both sizes are read in pixels from dimension resources, so they scale with the device's
        // resource qualifiers.
        final int width = context.getResources().getDimensionPixelSize( R.dimen.bitcoin_popup_widnow_width );
        final int height = context.getResources().getDimensionPixelSize( R.dimen.bitcoin_popup_window_height );

        popupWindow.setWidth( width );
        popupWindow.setHeight( height );
        ( ( TextView ) popupView.findViewById( R.id.shareTitleTxt ) ).setText( Localizer.getString( "bitcoin_wallets", context ));

        ( ( TextView ) popupView.findViewById( R.id.descTextView ) ).setText( Localizer.getString( "bitcoin_no_app_msg", context ));

        final Button bitcoinWallet = ( Button ) popupView.findViewById( R.id.bitCoinWallet );

        // Both button listeners get the popup so they can close it after reporting the click.
        bitcoinWallet.setOnClickListener( new BitcoinWalletClickListener( listener, popupWindow ));

        final Button celiumWallet = ( Button ) popupView.findViewById( R.id.celiumWallet );

        celiumWallet.setOnClickListener( new CeliumWalletClickListener( listener, popupWindow ));

        // Set before the popup is shown, so closing by a button click also reaches onLoadMore.
        popupWindow.setOnDismissListener( new PopupDismissListener( listener ));

        // Set whether the popup can be focused, the key response event will only be accepted after being focused
        popupWindow.setFocusable( true );

        // Set the content of the popup window
        popupWindow.setContentView( popupView );

        // Display the popup window at the specified position, the third and fourth parameters are x, y coordinates
        popupWindow.showAtLocation( view, Gravity.CENTER, 0, 0 );

    }

    /**
     * Shows the given activities in a grid popup; the adapter and the click listener share the
     * same list, so a tap at position n reports resolveInfos.get(n).
     */
    public static void showShareList( final Context context,
                                      final List<ResolveInfo> resolveInfos,
                                      final View view,
                                      final ShareTargetListener listener,
                                      final ShareAction shareAction ) {

        // Create a View object yourself through inflater
        LayoutInflater inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        final View popupView = inflater.inflate( R.layout.share_list, null, false );

        // Specify the length and width through constants
        final PopupWindow popupWindow = new PopupWindow( context );

        // Share popup sizes come from their own dimension resources, separate from the wallet
        // popup's.
        final int width = context.getResources().getDimensionPixelSize( R.dimen.share_popup_width );
        final int height = context.getResources().getDimensionPixelSize( R.dimen.share_popup_height );

        popupWindow.setWidth( width );
        popupWindow.setHeight( height );

        // Set whether the popup can be focused, the key response event will only be accepted after being focused
        popupWindow.setFocusable( true );

        // Set the content of the popup window
        popupWindow.setContentView( popupView );


        final GridView listView = ( GridView ) popupView.findViewById( R.id.list );
        listView.setAdapter( new ShareTargetAdapter( context, resolveInfos ));
        // The listener receives the popup so it can dismiss it once a target is picked, and the
        // mode to pass on unchanged.
        listView.setOnItemClickListener( new ShareItemClickListener( listener, resolveInfos, shareAction, popupWindow ));

        // Display the popup window at the specified position, the third and fourth parameters are x, y coordinates
        popupWindow.showAtLocation( view, Gravity.CENTER, 0, 0 );

    }

    /**
     * Mode carried from the chooser to onShareTargetSelected, unchanged.
     */
    public enum ShareAction { SHARE, EARN_RAFFLE }

    /**
     * Sends plain text to the one app in resolveInfo; text "Hi", url u and image i give
     * "Hi\n\nClick here: u\n\nImage: i", so the image is only linked by its URL, not attached.
     */
    public static void shareViaIntent( final ResolveInfo resolveInfo, final Context context, final String shareUrl, final String shareText, final String shareBody, final String shareImageUrl ) {

        final ActivityInfo activity = resolveInfo.activityInfo;

        // Package and class name of the picked activity make the intent explicit, so it goes
        // straight to that app.
        final ComponentName name = new ComponentName( activity.applicationInfo.packageName, activity.name );

        final Intent shareIntent = new Intent( Intent.ACTION_SEND );

        shareIntent.setComponent( name );

        shareIntent.setType( "text/plain" );

        final String allShareText = shareText + "\n\n" + "Click here: " + shareUrl + "\n\n" + "Image: " + shareImageUrl;

        shareIntent.putExtra( Intent.EXTRA_TEXT, allShareText );

        // Subject and title both carry shareBody; the main message travels in EXTRA_TEXT.
        shareIntent.putExtra( Intent.EXTRA_SUBJECT, shareBody );

        shareIntent.putExtra( Intent.EXTRA_TITLE, shareBody );

        // context must be an Activity; a failed cast or failed start lands in the catch and is
        // only logged. The request code 101 comes back to that activity's onActivityResult.
        try {
            ( ( Activity ) context ).startActivityForResult( shareIntent, 101 );
        } catch ( Exception e ) {

            LogUtil.error( "ShareUtils", "" + e.getMessage(  ));
        }

    }

    public static void shareWithUri( final ResolveInfo resolveInfo, final Activity context, final String shareUrl, final String shareText, final String shareBody, final Uri uri ) {

        final ActivityInfo activity = resolveInfo.activityInfo;

        final ComponentName name = new ComponentName( activity.applicationInfo.packageName, activity.name );

        final Intent shareIntent = new Intent( Intent.ACTION_SEND );

        shareIntent.setComponent( name );

        shareIntent.setType( "image/*" );

        // For text "Hi" and url u this yields "Hi\n\nClick here: u".
        final String allShareText = shareText + "\n\n" + "Click here: " + shareUrl;

        shareIntent.putExtra( Intent.EXTRA_TEXT, allShareText );

        // sms_body repeats the same text for messaging apps that read that extra instead of
        // EXTRA_TEXT.
        shareIntent.putExtra( "sms_body", allShareText );

        shareIntent.putExtra( Intent.EXTRA_SUBJECT, shareBody );

        shareIntent.putExtra( Intent.EXTRA_TITLE, shareBody );

        if ( uri != null ) {

            shareIntent.putExtra( Intent.EXTRA_STREAM, uri );

        }

        context.startActivity( shareIntent );
    }

    /**
     * Builds the same intent as shareWithUri, then hands it to BitmapUtils.saveAndShare together
     * with the bitmap and the listener.
     */
    public static void shareBitmap( final ResolveInfo resolveInfo, final Activity context, final String shareUrl, final String shareText, final String shareBody, final Bitmap bitmap, final String gchit, final ShareTargetListener listener ) {

        final ActivityInfo activity = resolveInfo.activityInfo;

        final ComponentName name = new ComponentName( activity.applicationInfo.packageName, activity.name );

        final Intent shareIntent = new Intent( Intent.ACTION_SEND );

        shareIntent.setComponent( name );

        shareIntent.setType( "image/*" );

        // Same text format as shareWithUri; text "Hi" and url u give "Hi\n\nClick here: u".
        final String allShareText = shareText + "\n\n" + "Click here: " + shareUrl;

        shareIntent.putExtra( Intent.EXTRA_TEXT, allShareText );

        shareIntent.putExtra( "sms_body", allShareText );

        shareIntent.putExtra( Intent.EXTRA_SUBJECT, shareBody );

        shareIntent.putExtra( Intent.EXTRA_TITLE, shareBody );

        // Everything about the bitmap is left to saveAndShare, which gets the bitmap, the gchit
        // string, the activity, the listener and this intent.
        BitmapUtils.saveAndShare( bitmap, gchit, context, listener, shareIntent );

    }

    /**
     * Minimal share with no MIME type and only EXTRA_TEXT: message, newline, url, so "Hi" and u
     * give "Hi\nu".
     */
    public static void shareText( final ResolveInfo resolveInfo, final Context context, final String url, final String message ) {

        final ActivityInfo activity = resolveInfo.activityInfo;

        final ComponentName name = new ComponentName( activity.applicationInfo.packageName, activity.name );

        final Intent shareIntent = new Intent( Intent.ACTION_SEND );

        shareIntent.setComponent( name );

        final String allShareText = message + "\n" + url;

        shareIntent.putExtra( Intent.EXTRA_TEXT, allShareText );

        // Same Activity cast, request code and logged failure as shareViaIntent.
        try {
            ( ( Activity ) context ).startActivityForResult( shareIntent, 101 );
        } catch ( Exception e ) {

            LogUtil.error( "ShareUtils", "" + e.getMessage(  ));
        }

    }

    public static void showShareChooser( final Activity context, final ShareTargetListener listener, final View view, final ShareAction shareAction ) {

        final PackageManager packageManager = context.getPackageManager();

        final Intent shareIntent = new Intent( Intent.ACTION_SEND );

        shareIntent.setType( "*/*" );

        shareIntent.setType( "image/*" );

        // queryIntentActivities with flags 0 lists each activity whose intent filter matches this
        // send intent.
        final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities( shareIntent, 0 );

        // Sorted in place by visible app label; this fixes the grid order and so the positions
        // ShareItemClickListener reads.
        Collections.sort( resolveInfos, new ResolveInfo.DisplayNameComparator( packageManager ));

        showShareList( context, resolveInfos, view, listener, shareAction );
    }


}
