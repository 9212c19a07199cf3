package com.veldemex.discovermovies.data.TvShows;

import com.veldemex.discovermovies.data.Movies.SimilarMovie;

import java.util.ArrayList;

/**
 * Represents the details of a show:
 * extra details (production, genre, run time, status, last air date and seasons),
 * an overview of what is the show about,
 * and finally an array with all its seasons.
 */

public class TvShowDetails extends SimilarMovie {

    // Show genres:
    private String mGenres;

    // Show TV station/s:
    private String mProductionNetworks;


    private String mLastAirDate;
    /**
     * Runtime is kept as a String rather than a number.
     */
    private String mEpisodeRuntime;
    /**
     * Both counts are stored as given and are not derived from mSeasons, so they can differ from
     * mSeasons.size().
     */
    private int mNumberOfEpisodes;
    private int mNumberOfSeasons;
    private String mStatus;
    private String mOverview;
    /**
     * Held by reference. It must be non-null, because TvShowSummary.hasSeasons calls isEmpty on
     * it.
     */
    private ArrayList<Season> mSeasons;

    /**
     * Constructor: create a new TvShowDetails object.
     *
     * @param firstAirDate      of the show
     * @param id                of the show
     * @param name              of the show
     * @param backdropImagePath of the show
     * @param voteCount         of the show
     * @param voteAverage       of the show
     * @param numberOfEpisodes  of the show
     * @param numberOfSeasons   of the show
     * @param status            of the show
     * @param episodeRuntime    of the show
     * @param lastAirDate       of the show
     * @param productionNetworks of the show
     * @param genres            of the show
     * @param overview          of the show
     * @param posterImagePath   of the show
     * @param seasons           of the show
     */
    public TvShowDetails(String firstAirDate, int id, String name, String backdropImagePath,
                         int voteCount, float voteAverage, String genres, String lastAirDate, String episodeRuntime,
                         String status, String productionNetworks, int numberOfEpisodes, int numberOfSeasons,
                         String overview, String posterImagePath, ArrayList<Season> seasons) {
        // The argument order here differs from the constructor's. The poster path, 15th in the
        // signature, is first for the superclass, followed by first air date, id, name, backdrop
        // and the two vote values.
        super(posterImagePath, firstAirDate, id, name, backdropImagePath, voteCount, voteAverage);
        mGenres = genres;
        mLastAirDate = lastAirDate;
        mEpisodeRuntime = episodeRuntime;
        mStatus = status;
        mProductionNetworks = productionNetworks;
        mNumberOfEpisodes = numberOfEpisodes;
        mNumberOfSeasons = numberOfSeasons;
        mOverview = overview;
        mSeasons = seasons;
    }

    /**
     * @return the genres of this show
     */
    public String getGenres() {
        return mGenres;
    }

    /**
     * @return the last air date
     */
    public String getLastAirDate() {
        return mLastAirDate;
    }


    /**
     * @return the name of the network/s of this show
     */
    public String getProductionNetworks() {
        return mProductionNetworks;
    }

    /**
     * @return the total number of episodes of this show
     */
    public int getNumberOfEpisodes() {
        return mNumberOfEpisodes;
    }

    /**
     * @return the total number of seasons of this show
     */
    public int getNumberOfSeasons() {
        return mNumberOfSeasons;
    }

    /**
     * @return the plain text overview of this show
     */
    public String getOverview() {
        return mOverview;
    }

    /**
     * @return the duration of each episode
     */
    public String getRuntime() {
        return mEpisodeRuntime;
    }

    /**
     * @return the status of the show
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * @return the array of seasons of this show
     */
    public ArrayList<Season> getSeasons() {
        return mSeasons;
    }
}
