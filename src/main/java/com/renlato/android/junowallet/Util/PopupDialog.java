/*
 * Themed dialog that fills a fixed layout with localized title and description text. It attaches
 * click listeners to its two images and sets a dismiss listener, each given this dialog.
 */
package com.renlato.android.junowallet.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class PopupDialog extends Dialog
{

    Context context;
    private ImageView jwImageView;
    private ImageView crossImgView;
    private TextView titleTextView;
    private TextView descriptionTextView;
    
	public PopupDialog(Context context, int theme){
    	super(context, theme);
    	this.context=context;   	
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.rafl_launch_popup );        
        
        // Views are looked up only after setContentView, since before it findViewById finds
        // nothing.
        this.titleTextView 		= (TextView) findViewById( R.id.titleTextView );
        this.descriptionTextView = (TextView) findViewById( R.id.descriptionTextView );
        this.jwImageView 		= (ImageView) findViewById( R.id.jwImageView );
        this.crossImgView 		= (ImageView) findViewById( R.id.crossImgView );
        // Uses the context kept by the constructor, because the text comes from Localizer keys
        // rather than string resources.
        Localizer.setText2( titleTextView, "junowallet_promotions", context );
        Localizer.setText2( descriptionTextView, "rewards_promo_desc", context );
        
        jwImageView.setOnClickListener( new DismissAndRunListener( this ) );
        crossImgView.setOnClickListener( new DismissOnClickListener( this ) );
        this.setOnDismissListener( new NoOpDismissListener( this ) );
    }
}
