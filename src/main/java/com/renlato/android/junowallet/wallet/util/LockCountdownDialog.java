/*
 * Lock-out dialog that shows a spinner and a message and asks the server for the user's balance.
 * Only a successful GetUserBalance reply starts a LockCountDownTimer over remainingMillis with
 * one-second ticks. The timer fills timerView and dismisses the dialog when it reaches zero.
 * Cancelling stops the timer and, through CancelFinishListener, finishes the host activity. If no
 * reply succeeds, the spinner stays and no countdown runs.
 */
package com.renlato.android.junowallet.wallet.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import java.util.ArrayList;

public class LockCountdownDialog extends Dialog implements GiftListCallback {
    private final String tag = this.getClass().getSimpleName();
    private final long tickIntervalMillis = 1000;
    private CountDownTimer countDownTimer = null;
    private long remainingMillis = 0;
    /**
     * Read directly by LockCountDownTimer and CancelFinishListener. The latter needs it to be an
     * Activity.
     */
    Context context;

    /**
     * Package-visible so LockCountDownTimer can write the remaining time into it.
     */
    TextView timerView;
    private ProgressBar spinner;
    private TextView messageView;

    public LockCountdownDialog(Context context, int theme, long remainingMillis) {
        super(context, theme);
        this.context = context;
        this.remainingMillis = remainingMillis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockview_dialog);
        timerView = (TextView) findViewById(R.id.lock_timer);
        messageView = (TextView) findViewById(R.id.lock_msg);
        spinner = (ProgressBar) findViewById(R.id.lock_spinner);

        // A back press cancels the dialog, and here that also closes the activity behind it.
        setCancelable(true);
        setOnCancelListener(new CancelFinishListener(this));

        // The countdown starts once the balance response arrives.
        requestBalance();
        messageView.setText(Localizer.getString("locked_msg", context));
    }

    private void requestBalance() {
        // The last message id defaults to 0 and the last-checked time to a fixed fallback when
        // nothing is stored. The dialog itself is passed as the GiftListCallback.
        new ApiClient(context, this).getUserBalance(
                null,
                JunoUtil.formatIntPlain(AppPreferences.getLastMessageId(0)),
                AppPreferences.getLastChecked("2000-01-01 00:00:00"),
                true);
    }

    @Override
    public void onGiftsLoaded(ArrayList<GiftRecord> gifts) {
        JunoUtil.VenueResult vr = JunoUtil.extractVenueResult(context, gifts);
        // Only the first record's method is checked. A null or empty list starts nothing.
        if(gifts != null && gifts.size() > 0) {
            if(gifts.get(0).getMethod().equals("GetUserBalance")) {
                if(vr.success) {
                    startCountdown();
                }
            }
        }
    }

    @Override
    public void cancel() {
        // Stopping the timer first keeps it from ticking or dismissing the dialog after
        // cancellation.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.cancel();
    }

    private void startCountdown() {
        try {
            // A remainingMillis of zero or less makes CountDownTimer call onFinish on start, which
            // dismisses the dialog at once.
            countDownTimer = new LockCountDownTimer(this, remainingMillis, tickIntervalMillis);
            countDownTimer.start();
            spinner.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, "" + e.getMessage());
        }
    }
}
