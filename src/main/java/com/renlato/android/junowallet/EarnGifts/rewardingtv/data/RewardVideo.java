/*
 * Holds one channel video as the search and details replies give it. The constructor fills the
 * text and image fields. Duration, view count and like count arrive later through their setters,
 * so they stay null until set.
 */
package com.renlato.android.junowallet.EarnGifts.rewardingtv.data;

/**
 * One video of a channel. The blank instance stands for the "load more" cell of the grid.
 */
public class RewardVideo {

    /**
     * The eight-argument constructor fills all of these; the no-argument constructor leaves every
     * one null.
     */
    private String videoId, channelId, channelTitle, title, description, publishedAt, thumbnailUrl, previewUrl;
    /**
     * Kept as received, as strings; each stays null until its setter runs.
     */
    private String duration, viewCount, likeCount;

    /**
     * Every field stays null here.
     */
    public RewardVideo() {

    }

    public RewardVideo(String videoId, String channelId, String channelTitle, String title, String description,
            String publishedAt, String thumbnailUrl, String previewUrl) {
        this.videoId = videoId;
        this.channelId = channelId;
        this.channelTitle = channelTitle;
        this.title = title;
        this.description = description;
        this.publishedAt = publishedAt;
        this.thumbnailUrl = thumbnailUrl;
        this.previewUrl = previewUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    /**
     * ISO 8601 duration, for example "PT4M13S".
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }
}
