/*
 * Builds the popup that offers a track to the user. onCreate inflates the layout, sets the fonts,
 * fills coverView, countDownView, database and timer, and wires the close button, the go-to-wallet
 * button and the show listener. Those listener classes read and drive the dialog's package-visible
 * fields directly, so onCreate must have run before any of them fire. Showing the dialog starts
 * the countdown. Closing it, choosing the wallet, or the timer running out each dismiss it, and
 * the first two cancel the timer first.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.data.TrackDetails;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.card.DatabaseHelper;

/**
 * Snap rewards dialog class.
 */
public class SnapRewardsDialog extends Dialog {

    /**
     * Ten seconds in one-second ticks, so the label counts down from about 10 toward 00.
     */
    private final long totalMillis=10000;
    private final long intervalMillis=1000;

    TrackDetails track;
    Context context;
    ImageView coverView;
    TextView countDownView;
    DatabaseHelper database;
    private Button goToWalletButton;
    private TextView titleView;
    private TextView alertView;
    private ImageView closeView;
    ImageLoader imageLoader;
    /**
     * Null until onCreate creates it; the listeners call start and cancel on it.
     */
    CountDownTimer timer=null;

    public SnapRewardsDialog(Context context, int theme, TrackDetails track, ImageLoader imageLoader) {


        super(context,theme);
        this.context=context;
        this.track=track;
        this.imageLoader=imageLoader;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snap_rewards_popup);
        database=DatabaseHelper.getInstance(context,"junowallet_db.db",null,6);
        titleView=(TextView) findViewById(R.id.titleTxtView);
        alertView=(TextView) findViewById(R.id.alertTxtView);
        alertView.setSelected(true);
        countDownView=(TextView) findViewById(R.id.countDownTxtView);
        titleView.setTypeface(JunoUtil.loadTypeface(context, Constants.FontType.MUSEO_SLAB));
        countDownView.setTypeface(JunoUtil.loadTypeface(context,Constants.FontType.ROBOTO_THIN));
        closeView=(ImageView) findViewById(R.id.crossImgView);
        timer=new PopupCountdownTimer(this,totalMillis,intervalMillis);
        closeView.setOnClickListener(new PopupCloseListener(this));
        coverView=(ImageView) findViewById(R.id.coverImgView);
        goToWalletButton=(Button) findViewById(R.id.goToWalletBtn);
        goToWalletButton.setOnClickListener(new GoToWalletClickListener(this));
        setOnShowListener(new PopupShowListener(this));
    }
}
