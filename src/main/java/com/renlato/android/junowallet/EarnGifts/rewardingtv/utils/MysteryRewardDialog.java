/*
 * Shows a mystery reward dialog with a countdown of totalMillis. The dialog owns a CountdownTimer
 * that onStart starts and onStop cancels, and the timer writes to the package-visible
 * countdownView each second. The close icon's CloseClickListener cancels the timer and dismisses
 * the dialog. Since start begins again from the full total, the display resets each time the
 * dialog is shown again.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;

public class MysteryRewardDialog extends Dialog {

    /**
     * Computed in int arithmetic: 259200000 fits in an int and is then widened to long.
     */
    private final long totalMillis = 60*60*72*1000; // 72 hours
    private final long tickMillis = 1000;

    /**
     * Used to load the typefaces in onCreate.
     */
    private Context context;

    private TextView titleView;
    private ImageView closeView;
    /**
     * Package-visible so CountdownTimer can write to it.
     */
    TextView countdownView;

    /**
     * Stays null until onCreate, and is package-visible so CloseClickListener can cancel it.
     */
    CountDownTimer countDownTimer = null;

    public MysteryRewardDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mystery_reward_dialog);
        titleView = (TextView) findViewById(R.id.titleTxtView);
        countdownView = (TextView) findViewById(R.id.countDownTxtView);
        titleView.setTypeface(JunoUtil.loadTypeface(context, Constants.FontType.MUSEO_SLAB));
        countdownView.setTypeface(JunoUtil.loadTypeface(context, Constants.FontType.ROBOTO_THIN));
        closeView = (ImageView) findViewById(R.id.crossImgView);

        // Created after the views are bound because each one-second tick writes to countdownView.
        countDownTimer = new CountdownTimer(MysteryRewardDialog.this, totalMillis, tickMillis);

        closeView.setOnClickListener(new CloseClickListener(MysteryRewardDialog.this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the full countdown each time the dialog becomes visible.
        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here keeps the timer from ticking after the dialog stops.
        countDownTimer.cancel();
    }

}
