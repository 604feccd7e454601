/*
 * Builds each YouTube Data API request from a relative path, runs it on a background task, then
 * parses the reply and hands it to the listener interface the activity implements. That listener
 * is chosen by the request kind stored in request. Every public loader goes through send, which
 * records the kind, adds the key and, for rating requests, the access token, and opens the shared
 * progress dialog once. onResponse turns a null body into NETWORK_ERROR and a non-2xx status into
 * RESPONSE_FAILURE. A successful rate is followed by a getRating read before anything is reported.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.parser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.Pair;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardItem;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardOffer;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardVideo;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * Calls the YouTube Data API (base URL, key and channel ids from the settings youtube_api_base,
 * youtube_api_key and youtube_channel_ids; a preference of the same name overrides the base URL) and hands the parsed result to the activity, which is
 * the listener of the call: ChannelListListener, VideoListListener or RatingListener. A failed
 * connection reports NETWORK_ERROR, an HTTP error RESPONSE_FAILURE. showProgress keeps a loading
 * dialog up during the call. One launcher serves one call.
 */
public class RewardLauncher {
    /**
     * Request kinds. RATE and RATING are the only ones at or above RATE, which send tests to add
     * the access token. Both end in onResponse's default branch.
     */
    private static final int CHANNELS = 1, CHANNEL_VIDEOS = 2, LAUNCH = 3, DETAILS = 4, RATE = 5, RATING = 6;
    /**
     * Page size for loadChannelVideos and load; the launch methods take their own maxResults.
     */
    private static final int PAGE_SIZE = 10;
    private final String tag = getClass().getSimpleName();
    private Activity activity;
    /**
     * Created on the first call with showProgress and then kept, so the chained getRating request
     * reuses the same dialog; onResponse dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Kind of the latest send; onResponse reads it to pick the parser and listener method.
     */
    private int request;
    /**
     * Saved by rateVideo so the follow-up getRating request can name the same video.
     */
    private String videoId;

    public RewardLauncher(Activity activity) {
        this.activity = activity;
    }

    public void loadChannels(boolean showProgress) {
        // The whole ids setting is encoded as one value, so a comma-separated list reaches the API
        // as one id parameter. maxResults=50 asks for up to 50 channels in one reply.
        send(CHANNELS, "GET", "channels?part=snippet,statistics&maxResults=50&id="
                + Uri.encode(activity.getString(R.string.youtube_channel_ids)), showProgress);
    }

    /** The first page of a channel's videos, for onVideoFetchError. */
    public void loadChannelVideos(String channelId, boolean showProgress) {
        // An empty token makes search leave out pageToken, which asks for the first page.
        load(channelId, "", showProgress);
    }

    public void load(String channelId, String pageToken, boolean showProgress) {
        // The reply reaches onVideoFetchError, with the next page token carried in the
        // RewardOffer.
        send(CHANNEL_VIDEOS, "GET", search(channelId, pageToken, PAGE_SIZE), showProgress);
    }

    /** The first page of one channel of a mix, for onVideoError. */
    public void launch(String channelId, boolean showProgress, int maxResults) {
        // An empty token gives the first page, as in loadChannelVideos.
        launch(channelId, "", showProgress, maxResults);
    }

    public void launch(String channelId, String pageToken, boolean showProgress, int maxResults) {
        // Differs from load only in the request kind, so the reply goes to onVideoError instead of
        // onVideoFetchError.
        send(LAUNCH, "GET", search(channelId, pageToken, maxResults), showProgress);
    }

    /** Details of the videos of the comma-separated ids, for onVideosLoaded. */
    public void loadVideoDetails(String videoIds, boolean showProgress) {
        send(DETAILS, "GET", "videos?part=snippet,contentDetails,statistics&id=" + Uri.encode(videoIds), showProgress);
    }

    /**
     * Sets the user's rating of the video ("like", "dislike" or "none") with the stored YouTube
     * token, then reads it back for onRatingFailure; errors go to onFailure.
     */
    public void rateVideo(boolean showProgress, String videoId, String rating) {
        this.videoId = videoId;
        send(RATE, "POST", "videos/rate?id=" + Uri.encode(videoId) + "&rating=" + Uri.encode(rating), showProgress);
    }

    private String search(String channelId, String pageToken, int maxResults) {
        // Example: channel "UCx", a blank token and 10 give
        // "search?part=snippet&type=video&order=date&channelId=UCx&maxResults=10". A token "CAo"
        // appends "&pageToken=CAo". order=date returns the newest videos first.
        return "search?part=snippet&type=video&order=date&channelId=" + Uri.encode(channelId) + "&maxResults="
                + maxResults + (JunoUtil.isBlank(pageToken) ? "" : "&pageToken=" + Uri.encode(pageToken));
    }

    private void send(int request, String method, String path, boolean showProgress) {
        this.request = request;
        // Every path already holds a query string, so the parameters added below join it with "&".
        String url = setting(activity, R.string.youtube_api_base, "youtube_api_base") + path;
        String key = activity.getString(R.string.youtube_api_key);
        // A blank key adds no key parameter at all.
        if (!JunoUtil.isBlank(key))
            url += "&key=" + Uri.encode(key);
        // The rate and getRating calls act for the user, so only they carry the stored token.
        if (request >= RATE)
            url += "&access_token=" + Uri.encode(AppPreferences.getYoutubeAuthToken());
        // The null check keeps a single dialog when a call chains another.
        if (showProgress && dialog == null)
            dialog = JunoUtil.createProgressDialog(activity, "", Localizer.getString("loading", activity));
        // doInBackground reads the method as params[0] and the URL as params[1].
        new RequestTask().execute(method, url);
    }

    /** The string resource, unless the preference of the same name overrides it. */
    public static String setting(Context context, int resId, String name) {
        // Example: with no "youtube_api_base" preference stored, the string resource is returned
        // unchanged.
        return context.getSharedPreferences("junowallet_prefs", Context.MODE_PRIVATE).getString(name, context.getString(resId));
    }

    @SuppressWarnings("unchecked")
    private void onResponse(int status, String body) {
        // Example: status 204 gives 2, which means RESPONSE_SUCCESS. Status 404 gives
        // RESPONSE_FAILURE. An exception gives a null body and so NETWORK_ERROR, whatever the
        // status.
        ResultCode code = body == null ? ResultCode.NETWORK_ERROR
                : status / 100 == 2 ? ResultCode.RESPONSE_SUCCESS : ResultCode.RESPONSE_FAILURE;
        // A null body becomes "{}" so the parse methods still run and every listener gets its
        // call.
        YouTubeJsonParser parser = new YouTubeJsonParser(body == null ? "{}" : body, activity);
        // After a successful rate, the dialog stays up and the rating read follows. A failed rate
        // falls through to the default branch and reaches onFailure.
        if (request == RATE && code == ResultCode.RESPONSE_SUCCESS) {
            send(RATING, "GET", "videos/getRating?id=" + Uri.encode(videoId), false);
            return;
        }
        // The dialog is only dismissed while the activity is not finishing.
        if (dialog != null && !activity.isFinishing())
            dialog.dismiss();
        HashMap<String, Object> result;
        // Each cast needs the activity to implement the listener of that branch; otherwise a
        // ClassCastException is thrown here.
        switch (request) {
            case CHANNELS:
                result = parser.parseChannels();
                ((ChannelListListener) activity).onChannelsLoaded((List<RewardItem>) result.get("channelList"), code);
                break;
            case CHANNEL_VIDEOS:
            case LAUNCH:
                result = parser.parseVideoIds();
                // A reply without videoList gives "", so the listener always gets a string.
                String ids = result.containsKey("videoList") ? (String) result.get("videoList") : "";
                RewardOffer offer = (RewardOffer) result.get("tokenList");
                if (request == LAUNCH)
                    ((VideoListListener) activity).onVideoError(code, offer, ids);
                else
                    ((VideoListListener) activity).onVideoFetchError(code, offer, ids);
                break;
            case DETAILS:
                result = parser.parseVideoDetails();
                ((VideoListListener) activity).onVideosLoaded((List<RewardVideo>) result.get("videoList"), code);
                break;
            default:
                result = parser.parseErrorOrRatings();
                // -1 stands for a reply without a status.
                int parsed = result.containsKey("status") ? (Integer) result.get("status") : -1;
                // A ratingList means getRating answered. Otherwise the error path calls onFailure,
                // whose message is null when the reply has none.
                if (result.containsKey("ratingList"))
                    ((RatingListener) activity).onRatingFailure(code, (Pair) result.get("ratingList"), parsed, "");
                else
                    ((RatingListener) activity).onFailure(code, parsed, (String) result.get("message"));
                break;
        }
    }

    /** Runs one request; the result is the HTTP status and the body, null when nothing came back. */
    private class RequestTask extends AsyncTask<String, Void, Object[]> {
        @Override
        protected Object[] doInBackground(String... params) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(params[1]).openConnection();
                connection.setRequestMethod(params[0]);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                try {
                    int status = connection.getResponseCode();
                    // For 4xx and 5xx the error stream is read, so the error JSON reaches the
                    // parser. A null stream skips the loop and gives an empty body.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies the body in 4096-byte chunks.
                    for (int n; in != null && (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                    return new Object[] {status, out.toString("UTF-8")};
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                LogUtil.error(tag, "" + e.getMessage());
                // Status 0 and a null body make onResponse report NETWORK_ERROR.
                return new Object[] {0, null};
            }
        }

        @Override
        protected void onPostExecute(Object[] result) {
            // Runs on the UI thread, so the listeners and the dialog are touched there.
            onResponse((Integer) result[0], (String) result[1]);
        }
    }
}
