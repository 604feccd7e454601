/*
 * Holds one track's fields as strings: the constructor sets fourteen of them, and trackProfileUrl
 * alone is set later through its setter.
 */
package com.renlato.android.junowallet.EarnGifts.MysteryOffers.klickpush.data;

/**
 * One Snap reward track as TrackResponseParser reads it. trackId is numeric.
 */
public class TrackDetails {

    private String trackId, artistName, trackName, albumName, albumArtSmallUrl, previewUrl, downloadUrl;
    /**
     * trackProfileUrl is the only field the constructor leaves null.
     */
    private String albumArtLargeUrl, voteUpUrl, voteDownUrl, genre, facebookUrl, twitterUrl, itunesUrl, trackProfileUrl;

    /**
     * All parameters are Strings in a fixed order, so swapping two, such as previewUrl and
     * downloadUrl, still compiles and silently stores each in the other's field.
     */
    public TrackDetails(String trackId, String artistName, String trackName, String albumName, String albumArtSmallUrl,
            String previewUrl, String downloadUrl, String albumArtLargeUrl, String voteUpUrl, String voteDownUrl,
            String genre, String facebookUrl, String twitterUrl, String itunesUrl) {
        this.trackId = trackId;
        this.artistName = artistName;
        this.trackName = trackName;
        this.albumName = albumName;
        this.albumArtSmallUrl = albumArtSmallUrl;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
        this.albumArtLargeUrl = albumArtLargeUrl;
        this.voteUpUrl = voteUpUrl;
        this.voteDownUrl = voteDownUrl;
        this.genre = genre;
        this.facebookUrl = facebookUrl;
        this.twitterUrl = twitterUrl;
        this.itunesUrl = itunesUrl;
    }

    public String getTrackId() { return trackId; }
    public String getArtistName() { return artistName; }
    public String getTrackName() { return trackName; }
    public String getAlbumName() { return albumName; }
    public String getAlbumArtSmallUrl() { return albumArtSmallUrl; }
    public String getPreviewUrl() { return previewUrl; }
    public String getDownloadUrl() { return downloadUrl; }
    public String getAlbumArtLargeUrl() { return albumArtLargeUrl; }
    public String getVoteUpUrl() { return voteUpUrl; }
    public String getVoteDownUrl() { return voteDownUrl; }
    public String getGenre() { return genre; }
    public String getFacebookUrl() { return facebookUrl; }
    public String getTwitterUrl() { return twitterUrl; }
    public String getItunesUrl() { return itunesUrl; }
    /**
     * Null until setTrackProfileUrl is called.
     */
    public String getTrackProfileUrl() { return trackProfileUrl; }

    /**
     * The only mutator; every other field is fixed once the constructor returns.
     */
    public void setTrackProfileUrl(String trackProfileUrl) {
        this.trackProfileUrl = trackProfileUrl;
    }
}
