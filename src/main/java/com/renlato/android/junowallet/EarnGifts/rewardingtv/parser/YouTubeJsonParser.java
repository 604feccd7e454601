/*
 * Parses JSON responses shaped like the YouTube Data API (items, snippet, statistics,
 * nextPageToken) into HashMaps that the caller reads by key. The response text is fixed at
 * construction, and each method builds its own JSONObject from it, so the methods share no state
 * beyond that string. Results carry a status entry of 1 for success and -1 for failure, with the
 * payload under keys such as videoList, tokenList, channelList or ratingList; parseErrorOrRatings
 * may instead put an API error code in status. Missing or null fields become empty strings, while
 * a value of the wrong JSON type throws JSONException and ends the parse with status -1.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.parser;

import android.content.Context;

import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.Pair;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardItem;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardOffer;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardVideo;
import com.renlato.android.junowallet.Util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeJsonParser {
    private final String tag = getClass().getSimpleName();

    /**
     * Keys for the paging tokens at the response root; an absent or null token is read as an empty
     * string.
     */
    private final String keyNextPageToken = "nextPageToken";
    private final String keyPrevPageToken = "prevPageToken";
    private final String keyItems = "items";

    /**
     * Snippet keys; videoId is read inside an item's id object by parseVideoIds, and directly on
     * each item by parseErrorOrRatings.
     */
    private final String keySnippet = "snippet";
    private final String keyId = "id";
    private final String keyVideoId = "videoId";
    private final String keyPublishedAt = "publishedAt";
    private final String keyTitle = "title";
    private final String keyDescription = "description";
    private final String keyChannelId = "channelId";
    private final String keyChannelTitle = "channelTitle";

    /**
     * Key for the duration inside contentDetails, which is stored as the raw string without
     * conversion.
     */
    private final String keyContentDetails = "contentDetails";
    private final String keyDuration = "duration";

    /**
     * Statistics keys; the counts are kept as the strings returned by getString.
     */
    private final String keyStatistics = "statistics";
    private final String keyViewCount = "viewCount";
    private final String keyVideoCount = "videoCount";
    private final String keyLikeCount = "likeCount";

    /**
     * Thumbnail keys: the medium URL becomes the thumb image and the high URL the preview image.
     */
    private final String keyThumbnails = "thumbnails";
    private final String keyMedium = "medium";
    private final String keyHigh = "high";
    private final String keyUrl = "url";

    /**
     * Keys for error responses, read by parseErrorOrRatings, plus the rating key of each rating
     * item.
     */
    private final String keyError = "error";
    private final String keyCode = "code";
    private final String keyMessage = "message";
    private final String keyRating = "rating";

    /**
     * Response text supplied at construction and re-parsed by every method call.
     */
    private String json;
    private Context context;

    public YouTubeJsonParser(String json, Context context) {
        this.json = json;
        this.context = context;
    }

    /**
     * Joins the id.videoId of each item into one comma-separated string and takes channelId from
     * the last item's snippet. On success, status 1 comes with videoList and a tokenList
     * RewardOffer built from the next token, the previous token and the channel id. A missing or
     * empty items array, an empty joined string or a JSON error gives status -1.
     */
    public HashMap<String, Object> parseVideoIds() {
        HashMap<String, Object> returnMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject != null) {
                String nextPageToken = jsonObject.isNull(keyNextPageToken) ? "" :
                        jsonObject.getString(keyNextPageToken);
                String prevPageToken = jsonObject.isNull(keyPrevPageToken) ? "" :
                        jsonObject.getString(keyPrevPageToken);

                // An items value that is not an array throws here, and the catch sets status -1.
                JSONArray jsonItems = jsonObject.isNull(keyItems) ? null : jsonObject.getJSONArray(keyItems);
                if(jsonItems != null && jsonItems.length() > 0) {
                    String videoList = "";
                    String channelId = "";
                    for(int index = 0; index < jsonItems.length(); index++) {
                        // getJSONObject throws instead of returning null, so every index appends
                        // exactly one comma below.
                        JSONObject jsonItem = jsonItems.getJSONObject(index);
                        if(jsonItem != null) {
                            String videoId = "";
                            if(!jsonItem.isNull(keyId)) {
                                JSONObject jsonId = jsonItem.getJSONObject(keyId);
                                videoId = jsonId.isNull(keyVideoId) ? "" : jsonId.getString(keyVideoId);
                            }
                            // An item without id.videoId still appends a comma, so ids a, missing
                            // and c produce a,,c, and leave an empty slot in the list.
                            videoList += videoId + ",";

                            // channelId comes only from the last item's snippet, so it stays empty
                            // when that item has no snippet or channelId.
                            if(index == jsonItems.length() - 1) {
                                if(!jsonItem.isNull(keySnippet)) {
                                    JSONObject jsonSnippet = jsonItem.getJSONObject(keySnippet);
                                    channelId = jsonSnippet.isNull(keyChannelId) ? "" : jsonSnippet.getString(keyChannelId);
                                }
                            }
                        }
                    }

                    videoList = videoList.trim();
                    // The trailing comma is cut off, so ids a and b give a,b, and then a,b. The
                    // string is never empty here, because items is non-empty and each item added a
                    // comma. A single item with no id leaves just a comma, which becomes empty and
                    // leads to status -1.
                    videoList = videoList.substring(0, videoList.length() - 1);
                    if(videoList.compareTo("") != 0) {
                        returnMap.put("videoList", videoList);
                        // The tokens and channel id travel together in one RewardOffer; an absent
                        // token is an empty string here.
                        returnMap.put("tokenList", new RewardOffer(nextPageToken, prevPageToken, channelId));
                        returnMap.put("status", 1);
                    } else {
                        returnMap.put("status", -1);
                    }
                } else {
                    returnMap.put("status", -1);
                }
            }
        } catch (JSONException ex) {
            LogUtil.error(tag, "" + ex.getMessage());
            returnMap.put("status", -1);
        }

        return returnMap;
    }

    /**
     * Builds one RewardVideo per item from the id, the snippet text and the thumbnails, then adds
     * the duration from contentDetails and the view and like counts from statistics. An item
     * without a snippet is skipped entirely, because the video is created only inside that branch.
     * Status 1 carries the list under videoList. No surviving item, a missing or empty items
     * array, or malformed JSON gives -1.
     */
    public HashMap<String, Object> parseVideoDetails() {
        HashMap<String, Object> returnMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject != null) {
                JSONArray jsonItems = jsonObject.isNull(keyItems) ? null : jsonObject.getJSONArray(keyItems);
                if(jsonItems != null && jsonItems.length() > 0) {
                    List<RewardVideo> videoList = new ArrayList<>();
                    for(int index = 0; index < jsonItems.length(); index++) {
                        JSONObject jsonItem = jsonItems.getJSONObject(index);
                        if(jsonItem != null) {
                            String videoId = "";
                            String videoTitle = "";
                            String videoDescription = "";
                            String videoDuration = "";
                            String videoLikes = "";
                            String videoViews = "";
                            String videoPublishedAt = "", channelId = "", channelTitle = "";
                            String videoThumb = "", videoPreview = "";

                            // Here id is read as a string on the item itself, not as the object
                            // that parseVideoIds reads videoId from.
                            if(!jsonItem.isNull(keyId))
                                videoId = jsonItem.getString(keyId);

                            JSONObject jsonSnippet = jsonItem.isNull(keySnippet) ?
                                    null : jsonItem.getJSONObject(keySnippet);
                            RewardVideo video = null;
                            if(jsonSnippet != null) {
                                if(!jsonSnippet.isNull(keyTitle))
                                    videoTitle = jsonSnippet.getString(keyTitle);
                                if(!jsonSnippet.isNull(keyDescription))
                                    videoDescription = jsonSnippet.getString(keyDescription);

                                if(!jsonSnippet.isNull(keyPublishedAt))
                                    videoPublishedAt = jsonSnippet.getString(keyPublishedAt);
                                if(!jsonSnippet.isNull(keyChannelId))
                                    channelId = jsonSnippet.getString(keyChannelId);
                                if(!jsonSnippet.isNull(keyChannelTitle))
                                    channelTitle = jsonSnippet.getString(keyChannelTitle);

                                // Each thumbnail size is optional on its own; a missing medium or
                                // high entry leaves that URL empty.
                                JSONObject jsonThumbs = jsonSnippet.isNull(keyThumbnails) ?
                                        null :jsonSnippet.getJSONObject(keyThumbnails);
                                if(jsonThumbs != null) {
                                    if(!jsonThumbs.isNull(keyMedium)) {
                                        JSONObject jsonMedium = jsonThumbs.getJSONObject(keyMedium);
                                        videoThumb = jsonMedium.isNull(keyUrl) ? "" : jsonMedium.getString(keyUrl);
                                    }
                                    if(!jsonThumbs.isNull(keyHigh)) {
                                        JSONObject jsonHigh = jsonThumbs.getJSONObject(keyHigh);
                                        videoPreview = jsonHigh.isNull(keyUrl) ? "" : jsonHigh.getString(keyUrl);
                                    }
                                }

                                // The constructor takes the channel id and title before the video
                                // title; thumb is the medium URL and preview is the high one.
                                video = new RewardVideo(videoId, channelId, channelTitle,
                                videoTitle, videoDescription, videoPublishedAt, videoThumb, videoPreview);
                            }

                            // contentDetails and statistics are read even for items without a
                            // snippet, but those values are only kept when a video was built.
                            JSONObject jsonDetails = jsonItem.isNull(keyContentDetails) ?
                                    null : jsonItem.getJSONObject(keyContentDetails);
                            if(jsonDetails != null) {
                                videoDuration = jsonDetails.isNull(keyDuration) ? "" : jsonDetails.getString(keyDuration);
                            }

                            JSONObject jsonStats = jsonItem.isNull(keyStatistics) ?
                                    null : jsonItem.getJSONObject(keyStatistics);
                            if(jsonStats != null) {
                                videoViews = jsonStats.isNull(keyViewCount) ? "" : jsonStats.getString(keyViewCount);
                                videoLikes = jsonStats.isNull(keyLikeCount) ? "" : jsonStats.getString(keyLikeCount);
                            }

                            // Duration and counts are set after construction and stay empty
                            // strings when their sections are missing.
                            if(video != null) {
                                video.setDuration(videoDuration);
                                video.setViewCount(videoViews);
                                video.setLikeCount(videoLikes);
                                videoList.add(video);
                            }
                        }
                    }

                    if(!videoList.isEmpty()) {
                        returnMap.put("status", 1);
                        returnMap.put("videoList", videoList);
                    } else {
                        returnMap.put("status", -1);
                    }
                } else {
                    returnMap.put("status", -1);
                }
            }
        } catch (JSONException ex) {
            LogUtil.error(tag, "" + ex.getMessage());
            returnMap.put("status", -1);
        }
        return returnMap;
    }

    /**
     * Builds one RewardItem per channel item from its id, its title and its medium and high
     * thumbnails. The view count is stored as the item's value and the video count as its label.
     * Items without a snippet are dropped. Status 1 carries channelList; an empty result or a JSON
     * error gives -1.
     */
    public HashMap<String, Object> parseChannels() {
        HashMap<String, Object> returnMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject != null) {
                JSONArray jsonItems = jsonObject.isNull(keyItems) ? null : jsonObject.getJSONArray(keyItems);
                if(jsonItems != null && jsonItems.length() > 0) {
                    List<RewardItem> returnList = new ArrayList<>();
                    for(int index = 0; index < jsonItems.length(); index++) {
                        JSONObject jsonItem = jsonItems.getJSONObject(index);
                        if(jsonItem != null) {
                            String channelId = "";
                            String channelName = "";
                            String channelThumb = "";
                            String channelPreview = "";
                            String channelViews = "", channelVideos = "";

                            // A channel's id is read as a plain string on the item.
                            if(!jsonItem.isNull(keyId))
                                channelId = jsonItem.getString(keyId);

                            JSONObject jsonSnippet = jsonItem.isNull(keySnippet) ?
                                    null : jsonItem.getJSONObject(keySnippet);
                            RewardItem channel = null;
                            if(jsonSnippet != null) {
                                channelName = jsonSnippet.isNull(keyTitle) ? "" : jsonSnippet.getString(keyTitle);
                                JSONObject jsonThumbs = null;
                                if(!jsonSnippet.isNull(keyThumbnails))
                                    jsonThumbs = jsonSnippet.getJSONObject(keyThumbnails);
                                if(jsonThumbs != null) {
                                    if(!jsonThumbs.isNull(keyMedium)) {
                                        JSONObject jsonMedium = jsonThumbs.getJSONObject(keyMedium);
                                        channelThumb = jsonMedium.isNull(keyUrl) ? "" : jsonMedium.getString(keyUrl);
                                    }
                                    if(!jsonThumbs.isNull(keyHigh)) {
                                        JSONObject jsonHigh = jsonThumbs.getJSONObject(keyHigh);
                                        channelPreview = jsonHigh.isNull(keyUrl) ? "" : jsonHigh.getString(keyUrl);
                                    }
                                }
                                // The medium thumbnail becomes the channel image and the high one
                                // its preview; either is empty when missing.
                                channel = new RewardItem(channelId, channelName, channelThumb, channelPreview);
                            }
                            JSONObject jsonStats = jsonItem.isNull(keyStatistics) ?
                                    null : jsonItem.getJSONObject(keyStatistics);
                            if(jsonStats != null) {
                                channelViews = jsonStats.isNull(keyViewCount) ? "" : jsonStats.getString(keyViewCount);
                                channelVideos = jsonStats.isNull(keyVideoCount) ? "" : jsonStats.getString(keyVideoCount);
                            }
                            if(channel != null) {
                                // Views go into value and the video count into label, both as the
                                // raw strings read above, for example viewCount 1200 and
                                // videoCount 35.
                                channel.setValue(channelViews);
                                channel.setLabel(channelVideos);
                                returnList.add(channel);
                            }
                        }
                    }

                    if(!returnList.isEmpty()) {
                        returnMap.put("status", 1);
                        returnMap.put("channelList", returnList);
                    } else {
                        returnMap.put("status", -1);
                    }

                }
            }
        } catch (JSONException ex) {
            LogUtil.error(tag, "" + ex.getMessage());
            returnMap.put("status", -1);
        }
        return returnMap;
    }

    /**
     * Reads either an error object or a list of rating items; when both are present, the error
     * object takes precedence. With an error, status becomes the error's code, or -1 when the code
     * is null, and message holds its text. Otherwise a Pair of videoId and rating is stored under
     * ratingList with status 1. A missing or empty items array gives -1, as does malformed JSON.
     */
    public HashMap<String, Object> parseErrorOrRatings() {
        HashMap<String, Object> returnMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject != null) {
                JSONObject jsonError = jsonObject.isNull(keyError) ? null : jsonObject.getJSONObject(keyError);
                if(jsonError != null) {
                    // The code passes through unchanged, so an error code of 404 comes back as
                    // status 404 rather than -1.
                    int errorCode = jsonError.isNull(keyCode) ? -1 : jsonError.getInt(keyCode);
                    String errorMessage = jsonError.isNull(keyMessage) ? "" : jsonError.getString(keyMessage);
                    returnMap.put("status", errorCode);
                    returnMap.put("message", errorMessage);
                } else {
                    JSONArray jsonItems = jsonObject.isNull(keyItems) ? null : jsonObject.getJSONArray(keyItems);
                    if(jsonItems != null && jsonItems.length() > 0) {
                        for(int index = 0 ; index < jsonItems.length(); index++) {
                            JSONObject jsonRating = jsonItems.getJSONObject(index);
                            if(jsonRating != null) {
                                String videoRating = jsonRating.isNull(keyRating) ? "" : jsonRating.getString(keyRating);
                                String videoId = jsonRating.isNull(keyVideoId) ? "" : jsonRating.getString(keyVideoId);
                                // The Pair holds the videoId first and the rating second; either
                                // is empty when absent.
                                Pair ratingsPair = new Pair(videoId, videoRating);
                                returnMap.put("ratingList", ratingsPair);
                                returnMap.put("status", 1);
                            }
                        }
                    } else {
                        returnMap.put("status", -1);
                    }
                }
            }
        } catch (JSONException ex) {
            LogUtil.error(tag, "" + ex.getMessage());
            returnMap.put("status", -1);
        }
        return returnMap;
    }

    /**
     * Parses a CSV channel list held in the json string, one row per line, with the first line
     * skipped. A value of # or A in column 0 marks the channel, and columns 2, 3 and 4 give its
     * id, title and image. Column 1 is not read. A row with fewer than five columns throws, which
     * discards the whole list and sets status -1.
     */
    public HashMap<String, Object> parseCsvChannels() {
        HashMap<String, Object> returnMap = new HashMap<>();
        try {
            List<RewardItem> channelList = new ArrayList<>();
            // Trailing newlines add no rows, because String.split drops trailing empty strings; a
            // blank line in the middle has a single column and throws below.
            String[] channelRows = json.split("\n");
            // the first row is a header
            for(int index = 1; index < channelRows.length; index++) {
                // A plain comma split: the row A,x,UC1,News,img.png gives marked true, id UC1,
                // title News and image img.png.
                String[] channelParts = channelRows[index].split(",");
                boolean marked = (channelParts[0].compareTo("#") == 0) ||
                        (channelParts[0].compareTo("A") == 0);
                String channelId = channelParts[2];
                String channelTitle = channelParts[3];
                String channelImage = channelParts[4];
                channelList.add(new RewardItem(marked, channelId, channelTitle, channelImage));
            }
            // A list containing only the header leaves channelList unset.
            if(!channelList.isEmpty()) {
                returnMap.put("channelList", channelList);
                returnMap.put("status", 1);
            }
        } catch (Exception ex) {
            LogUtil.error(tag, "" + ex.getMessage());
            returnMap.put("status", -1);
        }
        return returnMap;
    }
}
