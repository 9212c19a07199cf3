/*
 * Describes a movie listed as similar, adding release date, title, backdrop and vote figures to
 * Movie's poster and id, all fixed at construction.
 */
package com.veldemex.discovermovies.data.Movies;

public class SimilarMovie extends Movie {

    private String mReleaseDate, mTitle, mBackdrop;
    private int mVoteCount;
    private float mVoteAverage;

    /**
     * The release date comes second and the id third, an order unlike MovieDetails, so arguments
     * must be matched by position with care.
     */
    public SimilarMovie(String poster, String releaseDate, int id, String title,
                        String backdrop, int voteCount, float voteAverage) {
        super(poster, id);
        mReleaseDate = releaseDate;
        mTitle = title;
        mBackdrop = backdrop;
        mVoteCount = voteCount;
        mVoteAverage = voteAverage;
    }

    public String getReleaseDate() {
        return mReleaseDate;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBackdrop() {
        return mBackdrop;
    }

    public int getVoteCount() {
        return mVoteCount;
    }

    public float getVoteAverage() {
        return mVoteAverage;
    }

}
