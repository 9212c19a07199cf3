package com.veldemex.discovermovies.data.TvShows;

import com.veldemex.discovermovies.data.AccountState;
import com.veldemex.discovermovies.data.Movies.MovieTrailer;
import com.veldemex.discovermovies.data.Movies.SimilarMovie;

import java.util.ArrayList;

/**
 * Object that represents all tabs availables for showing with each show.
 * Holds all data needed for the tv show section :
 * - overview of the show (details, seasons, cast and crew)
 * - trailers of the show
 * - similar shows
 * - account state of the show (if logged in)
 * - all available images (paths to image) represented by:
 *      - the backdrops (mBackdrops)
 *      - the posters (mPosters)
 */
public class TvShowSummary {

    private TvShowOverview mShowOverview;
    private ArrayList<MovieTrailer> mShowTrailers;
    private ArrayList<SimilarMovie> mSimilarShows;
    private ArrayList<String> mBackdrops;
    private ArrayList<String> mPosters;

    /**
     * This stays null when no account state was fetched; hasAccountState tests for that.
     */
    private AccountState mAccountState;

    /**
     * Constructor: create a new TvShowSummary object.
     *
     * @param showOverview     details of the show (overview, seasons, cast and crew)
     * @param showTrailers     of the show to display
     * @param similarShows     similar to the original show
     * @param accountState     account state of the shows
     * @param backdrops        array of backdrops images
     * @param posters          array of posters images
     */
    public TvShowSummary(TvShowOverview showOverview, ArrayList<MovieTrailer> showTrailers, ArrayList<SimilarMovie> similarShows,
                         AccountState accountState, ArrayList<String> backdrops, ArrayList<String> posters) {
        // Lists are kept by reference, not copied. mShowOverview must be non-null for isEmpty and
        // hasSeasons.
        mShowOverview = showOverview;
        mShowTrailers = showTrailers;
        mSimilarShows = similarShows;

        mAccountState = accountState;

        mBackdrops = backdrops;
        mPosters = posters;

    }

    /**
     * The summary counts as empty when the overview has no details. This throws if mShowOverview
     * itself is null.
     */
    public boolean isEmpty() {
        return (mShowOverview.getShowDetails() == null);
    }

    /**
     * @return the overview of the show
     */
    public TvShowOverview getShowOverview() {
        return mShowOverview;
    }

    /**
     * @return the trailers stored for the show
     */
    public ArrayList<MovieTrailer> getShowTrailers() {
        return mShowTrailers;
    }

    /**
     * @return the shows similar to this show
     */
    public ArrayList<SimilarMovie> getSimilarShows() {
        return mSimilarShows;
    }


    /**
     * @return true if the show has trailers
     */
    public boolean hasTrailers() {
        // Returns false for an empty list and throws if the trailer list is null.
        return !mShowTrailers.isEmpty();
    }

    /**
     * @return true if the show has seasons
     */
    public boolean hasSeasons() {
        // Needs non-null show details and a non-null season list, so check isEmpty before calling
        // this.
        return !mShowOverview.getShowDetails().getSeasons().isEmpty();
    }

    /**
     * @return true if there is shows similar to this one
     */
    public boolean hasSimilar() {
        // Returns false for an empty list and throws if the similar-shows list is null.
        return !mSimilarShows.isEmpty();
    }

    /**
     * ShowDetailsLoader fetches account state only when logged in, so otherwise this is false.
     */
    public boolean hasAccountState() {
        return mAccountState != null;
    }

    public AccountState getAccountState() {
        return mAccountState;
    }

    /**
     * @return the array of backdrops of the show
     */
    public ArrayList<String> getBackdrops() {
        return mBackdrops;
    }

    /**
     * @return the array of the posters of the show
     */
    public ArrayList<String> getPosters() {
        return mPosters;
    }
}
