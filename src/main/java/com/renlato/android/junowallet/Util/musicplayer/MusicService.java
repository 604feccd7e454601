/*
 * Each start intent is routed by action and wallet id: a play for the prepared track resumes it, a
 * play for another id releases the player and prepares a new one asynchronously, and onPrepared
 * starts playback and the ticker. release is the only place a player is freed. Downloads run on
 * threads of their own and touch no player state.
 */
package com.renlato.android.junowallet.Util.musicplayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.data.TrackCache;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.card.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Plays one music-wallet track at a time from its URL (ACTION_PLAY, ACTION_PAUSE with extras "wallet_id" and "url")
 * and downloads tracks into the Music folder as "<title>1.mp3" (ACTION_DOWNLOAD, extras "wallet_id", "url", "title").
 * Player state, total and current duration are broadcast as action_media_state / action_total_duration /
 * action_current_duration; downloads as UpdateTrackProgressEvent (progress kept in TrackCache) and TrackCompleteEvent.
 * Every broadcast carries the track's "wallet_id".
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	/**
	 * Sent as the "media_state" extra: PREPARING after prepareAsync, PLAYING on start or resume,
	 * PAUSED on pause, STOPPED on completion or a failed setup.
	 */
	public enum MediaState { PREPARING, PLAYING, PAUSED, STOPPED }

	public static final String ACTION_PLAY = "com.renlato.android.junowallet.musicplayer.action_play";
	public static final String ACTION_PAUSE = "com.renlato.android.junowallet.musicplayer.action_pause";
	public static final String ACTION_DOWNLOAD = "com.renlato.android.junowallet.musicplayer.action_download";

	private final Handler handler = new Handler();
	private MediaPlayer player;
	/**
	 * -1 before any play; release keeps it, so after a track completes, a play for the same id
	 * still reaches play() because player is null.
	 */
	private int walletId = -1;
	/**
	 * Set only from onPrepared until release; pause and resume check it because MediaPlayer throws
	 * IllegalStateException on start or pause before preparation.
	 */
	private boolean prepared;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			// Reposts only while playing, so a pause ends the ticks and a resume posts it again;
			// 75,000 ms is sent as "1:15".
			if (player != null && player.isPlaying()) {
				send(new Intent("com.renlato.android.junowallet.musicplayer.action_current_duration")
						.putExtra("current_duration_millis", player.getCurrentPosition())
						.putExtra("current_duration_text", format(player.getCurrentPosition())), walletId);
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		int id = intent.getIntExtra("wallet_id", -1);
		if (ACTION_DOWNLOAD.equals(intent.getAction())) {
			download(id, intent.getStringExtra("url"), intent.getStringExtra("title"));
		} else if (ACTION_PAUSE.equals(intent.getAction()) && prepared && id == walletId) {
			// A pause for another wallet id, or for a track still preparing, is ignored.
			player.pause();
			state(MediaState.PAUSED);
		} else if (ACTION_PLAY.equals(intent.getAction())) {
			if (prepared && id == walletId) {
				player.start();
				state(MediaState.PLAYING);
				handler.post(ticker);
			} else if (player == null || id != walletId) {
				// A repeated play for the track still preparing matches neither branch and is
				// ignored, so preparation is not restarted.
				play(id, intent.getStringExtra("url"));
			}
		}
		return START_NOT_STICKY;
	}

	private void play(int id, String url) {
		// Frees the previous player and stops its ticker, so only one track plays at a time.
		release();
		walletId = id;
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(url);
			player.prepareAsync();
			state(MediaState.PREPARING);
		} catch (Exception e) {
			LogUtil.error("MusicService", "" + e.getMessage());
			// A bad URL throws here; the half-built player is freed and STOPPED is reported.
			release();
			state(MediaState.STOPPED);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		send(new Intent("com.renlato.android.junowallet.musicplayer.action_total_duration")
				.putExtra("total_duration_millis", mp.getDuration())
				.putExtra("total_duration_text", format(mp.getDuration())), walletId);
		prepared = true;
		mp.start();
		state(MediaState.PLAYING);
		handler.post(ticker);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
		state(MediaState.STOPPED);
	}

	/** Fetches the track on a thread of its own, marks it downloaded in the music wallet and reports it. */
	private void download(final int id, final String url, final String title) {
		new Thread() {
			@Override
			public void run() {
				// A later download of the same title overwrites this file.
				File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), title + "1.mp3");
				HttpURLConnection connection = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					file.getParentFile().mkdirs();
					connection = (HttpURLConnection) new URL(url).openConnection();
					// -1 when the length is unknown; then no progress is sent, only completion.
					int length = connection.getContentLength();
					in = connection.getInputStream();
					out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int total = 0;
					for (int n; (n = in.read(buffer)) > 0; total += n) {
						out.write(buffer, 0, n);
						if (length > 0) {
							// total excludes this chunk, so total + n counts it; 100L keeps the
							// product in long, since 30,000,000 times 100 overflows an int. A
							// length of 2,000,000 with 1,000,000 bytes written gives 50.
							TrackCache.getInstance().setProgress(id, (int) ((total + n) * 100L / length));
							send(new Intent("com.renlato.android.junowallet.UpdateTrackProgressEvent"), id);
						}
					}
					out.close();
					in.close();
					// The track is marked downloaded only after the whole body was copied and both
					// streams were closed.
					DatabaseHelper.getInstance(MusicService.this, "junowallet_db.db", null, 6)
							.updateTrackDownload(id, file.getAbsolutePath(), true);
				} catch (Exception e) {
					LogUtil.error("MusicService", "" + e.getMessage());
					file.delete();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (Exception ignored) {
					}
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception ignored) {
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
				// Runs after success or failure alike, dropping the progress entry and asking the
				// list to refresh.
				TrackCache.getInstance().removeIds(java.util.Collections.singletonList(id));
				send(new Intent("com.renlato.android.junowallet.TrackCompleteEvent").putExtra("list_refresh", true), id);
			}
		}.start();
	}

	private void state(MediaState state) {
		send(new Intent("com.renlato.android.junowallet.musicplayer.action_media_state").putExtra("media_state", state), walletId);
	}

	private void send(Intent intent, int id) {
		// setPackage limits delivery to this app's own receivers.
		sendBroadcast(intent.putExtra("wallet_id", id).setPackage(getPackageName()));
	}

	private static String format(int millis) {
		// Minutes do not wrap into hours: 3,725,000 ms gives "62:05".
		return String.format(Locale.US, "%d:%02d", millis / 60000, millis / 1000 % 60);
	}

	private void release() {
		handler.removeCallbacks(ticker);
		prepared = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}
}
