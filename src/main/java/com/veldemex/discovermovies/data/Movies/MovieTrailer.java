/*
 * Holds a trailer's YouTube URL, title and thumbnail as three read-only Strings, passed to the
 * constructor in that order.
 */
package com.veldemex.discovermovies.data.Movies;

public class MovieTrailer {

    private String mYoutubeUrl, mTitle, mThumbnail;

    public MovieTrailer(String youtubeUrl, String title, String thumbnail) {
        mYoutubeUrl = youtubeUrl;
        mTitle = title;
        mThumbnail = thumbnail;
    }

    public String getYoutubeUrl() {
        return mYoutubeUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getThumbnail() { return mThumbnail; }
}
