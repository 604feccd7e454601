/*
 * Shows one music-wallet track from the local database and drives its playback and download by
 * sending intents to MusicService. onCreate loads the row into trackCursor, finishing at once when
 * none matches, then sets the title, buttons and profile page. A click sends a download, pause or
 * play intent chosen from isDownloading, mediaState and isOtherTrackActive. Two broadcast
 * receivers, built with this activity, are registered only while it is resumed; the
 * package-private fields and update methods are the state they can reach. The cursor stays on its
 * first row for the activity's life and is closed in onDestroy.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.data.TrackCache;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.musicplayer.MusicService;
import com.renlato.android.junowallet.card.DatabaseHelper;

/**
 * Profile of one music-wallet track (extras "wallet_id" = its _id, "track_id"): the track's profile page, playing
 * it through MusicService (the downloaded file, else the preview) and downloading it.
 */
public class TrackProfileActivity extends SherlockActivity implements View.OnClickListener {

    /**
     * The row's _id: sent to MusicService as "wallet_id" and the key for TrackCache progress; -1
     * when the extra is absent.
     */
    int walletTrackId;
    int trackQueryKey;
    /**
     * When true, a click in PLAYING state sends play instead of pause.
     */
    boolean isOtherTrackActive;
    /**
     * Set on the download click; keeps the download button disabled in onTrackDownloaded before
     * the row is marked downloaded.
     */
    boolean isDownloading;
    /**
     * Starts STOPPED, so the play button first reads as play.
     */
    MusicService.MediaState mediaState = MusicService.MediaState.STOPPED;
    SeekBar seekBar;
    TextView totalDurationView;
    TextView currentDurationView;
    View pageLoadingView;
    Cursor trackCursor;
    DatabaseHelper database;
    private Button playButton;
    private Button downloadButton;
    /**
     * Created with the activity, registered in onResume and unregistered in onPause, so they
     * receive only while the activity is in the foreground.
     */
    private final MusicPlayerReceiver playerReceiver = new MusicPlayerReceiver(this);
    private final TrackProgressReceiver progressReceiver = new TrackProgressReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_profile);
        walletTrackId = getIntent().getIntExtra("wallet_id", -1);
        trackQueryKey = getIntent().getIntExtra("track_id", -1);
        database = DatabaseHelper.getInstance(this, "junowallet_db.db", null, 6);
        // Looks the row up by wallet id, the user identifier (default "-1") and the track id.
        trackCursor = database.getTrackByIds(walletTrackId, AppPreferences.getUserIdentifier("-1"), trackQueryKey);
        // With no matching row the activity ends before any view is bound; the return skips the
        // rest, and onDestroy still closes the cursor.
        if (!trackCursor.moveToFirst()) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(column("track_title"));
        getSupportActionBar().setSubtitle(column("artist_name"));

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setEnabled(false);
        totalDurationView = (TextView) findViewById(R.id.totalDurationTxtView);
        currentDurationView = (TextView) findViewById(R.id.currentDurationTxtView);
        pageLoadingView = findViewById(R.id.pageLoadingView);
        playButton = (Button) findViewById(R.id.playBtn);
        downloadButton = (Button) findViewById(R.id.downloadBtn);
        playButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        WebView webView = (WebView) findViewById(R.id.trackWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TrackWebViewClient(this));
        webView.setWebChromeClient(new TrackWebChromeClient(this));
        // column turns null into "", so a missing URL skips loading and hides the loading view at
        // once.
        if (column("track_profile_url").length() > 0) {
            webView.loadUrl(column("track_profile_url"));
        } else {
            pageLoadingView.setVisibility(View.GONE);
        }
        // Both calls touch the buttons, so they must come after the views are bound.
        updatePlayerControls();
        onTrackDownloaded();
    }

    private String column(String name) {
        String value = trackCursor.getString(trackCursor.getColumnIndex(name));
        // Null becomes "" so callers can call length and put the value in intent extras.
        return value == null ? "" : value;
    }

    private boolean isDownloaded() {
        // Only the value 1 counts as downloaded; any other value reads as not downloaded.
        return trackCursor.getInt(trackCursor.getColumnIndex("track_isdownloaded")) == 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter player = new IntentFilter("com.renlato.android.junowallet.musicplayer.action_media_state");
        player.addAction("com.renlato.android.junowallet.musicplayer.action_total_duration");
        player.addAction("com.renlato.android.junowallet.musicplayer.action_current_duration");
        IntentFilter progress = new IntentFilter("com.renlato.android.junowallet.UpdateTrackProgressEvent");
        progress.addAction("com.renlato.android.junowallet.TrackCompleteEvent");
        // On API 34 and up, a runtime-registered receiver needs an export flag; NOT_EXPORTED keeps
        // other apps from sending to these receivers.
        if (Build.VERSION.SDK_INT >= 34) {
            registerReceiver(playerReceiver, player, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(progressReceiver, progress, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playerReceiver, player);
            registerReceiver(progressReceiver, progress);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes exactly what the latest onResume registered.
        unregisterReceiver(playerReceiver);
        unregisterReceiver(progressReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs after onCreate finished early on a missing row, since the cursor was opened
        // first.
        if (trackCursor != null) {
            trackCursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, MusicService.class).putExtra("wallet_id", walletTrackId);
        if (v.getId() == R.id.downloadBtn) {
            // The flag and disabled button are set before starting the service, so a second tap
            // cannot send a second download.
            isDownloading = true;
            downloadButton.setEnabled(false);
            intent.setAction(MusicService.ACTION_DOWNLOAD).putExtra("url", column("track_url"))
                    .putExtra("title", column("track_title"));
        } else if (mediaState == MusicService.MediaState.PLAYING && !isOtherTrackActive) {
            intent.setAction(MusicService.ACTION_PAUSE);
        } else {
            // A downloaded track plays its local track_path; otherwise preview_url is sent.
            intent.setAction(MusicService.ACTION_PLAY)
                    .putExtra("url", isDownloaded() ? column("track_path") : column("preview_url"));
        }
        startService(intent);
    }

    void updatePlayerControls() {
        // PREPARING counts as playing, so the button offers pause while the player is loading.
        boolean playing = mediaState == MusicService.MediaState.PLAYING || mediaState == MusicService.MediaState.PREPARING;
        playButton.setText(playing ? R.string.track_pause : R.string.track_play);
    }

    void updateDownloadProgress() {
        // getProgress gives -1 for an id not being downloaded; max clamps it so the button reads
        // "0%" instead of "-1%".
        downloadButton.setText(Math.max(0, TrackCache.getInstance().getProgress(walletTrackId)) + "%");
    }

    /** Shows the download state of the row in trackCursor; a downloaded track returns RESULT_OK to the list. */
    void onTrackDownloaded() {
        // Enabled only when the track is neither downloaded nor already downloading.
        downloadButton.setEnabled(!isDownloaded() && !isDownloading);
        downloadButton.setText(isDownloaded() ? R.string.track_downloaded : R.string.track_download);
        if (isDownloaded()) {
            // Only ever set to OK here; once set, it stays for this activity instance.
            setResult(RESULT_OK);
        }
    }
}
