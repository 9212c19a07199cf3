/*
 * Gathers everything shown for one movie: the overview, trailers, reviews, similar movies, the
 * account's state for it, and lists of backdrop and poster images. The has-checks call isEmpty on
 * the lists directly, so each list passed in must be non-null. The account state alone may be
 * null, which means it is absent.
 */
package com.veldemex.discovermovies.data.Movies;

import com.veldemex.discovermovies.data.AccountState;

import java.util.ArrayList;

public class MovieSummary {

    private MovieOverview mMovieOverview;
    private ArrayList<MovieTrailer> mMovieTrailers;
    private ArrayList<MovieReview> mMovieReviews;
    private ArrayList<SimilarMovie> mSimilarMovies;
    private AccountState mAccountState;
    private ArrayList<String> mBackdrops, mPosters;

    public MovieSummary(MovieOverview movieOverview, ArrayList<MovieTrailer> movieTrailers,
                        ArrayList<MovieReview> movieReviews, ArrayList<SimilarMovie> similarMovies,
                        AccountState accountState, ArrayList<String> backdrops, ArrayList<String> posters) {
        mMovieOverview = movieOverview;
        mMovieTrailers = movieTrailers;
        mMovieReviews = movieReviews;
        mSimilarMovies = similarMovies;
        mAccountState = accountState;
        mBackdrops = backdrops;
        mPosters = posters;
    }

    public MovieOverview getMovieOverview() {
        return mMovieOverview;
    }

    public ArrayList<MovieTrailer> getMovieTrailers() {
        return mMovieTrailers;
    }

    public ArrayList<MovieReview> getMovieReviews() {
        return mMovieReviews;
    }

    public ArrayList<SimilarMovie> getSimilarMovies() {
        return mSimilarMovies;
    }

    /**
     * A summary counts as empty only when its overview has no details; the overview itself must
     * still be non-null, or this call throws a NullPointerException.
     */
    public boolean isEmpty() {
        return mMovieOverview.getMovieDetails() == null;
    }

    public boolean hasTrailers() {
        return !mMovieTrailers.isEmpty();
    }

    public boolean hasReviews() {
        return !mMovieReviews.isEmpty();
    }

    public boolean hasSimilar() {
        return !mSimilarMovies.isEmpty();
    }

    public boolean hasAccountState() {
        return mAccountState != null;
    }

    public AccountState getAccountState() {
        return mAccountState;
    }

    /**
     * Unlike the other lists, backdrops and posters have no has-check here, so callers test their
     * size themselves.
     */
    public ArrayList<String> getBackdrops() {
        return mBackdrops;
    }

    public ArrayList<String> getPosters() {
        return mPosters;
    }
}
