package com.veldemex.discovermovies.data.TvShows;

import com.veldemex.discovermovies.data.Movies.Movie;

/**
 * Represents a season of a TV show.
 * Extends Movie to hold the poster path and id of the season.
 * Each season holds the following data:
 * @param mAirDate the air date of the season
 * @param mEpisodeCount total number of episodes of this season
 * @param mSeasonNumber of the season
 */
public class Season extends Movie {

    private String mAirDate;
    private int mEpisodeCount;
    private int mSeasonNumber;

    /**
     * Constructor: create a new Season object.
     * @param posterPath of the season
     * @param id of the season
     * @param airDate of the season
     * @param episodeCount total number of episodes in this season
     * @param seasonNumber number of the season
     */
    public Season(String posterPath, int id, String airDate, int episodeCount, int seasonNumber) {
        // Movie keeps the poster path and id; this class only adds air date, episode count and
        // season number.
        super(posterPath, id);
        mAirDate = airDate;
        // The episode count is stored as given and is not checked against any episode list.
        mEpisodeCount = episodeCount;
        mSeasonNumber = seasonNumber;
    }

    /**
     * @return the air date of each season
     */
    public String getAirDate() {
        return mAirDate;
    }

    /**
     * @return the number of episodes of each season
     */
    public int getEpisodeCount() {
        return mEpisodeCount;
    }

    /**
     * @return the season number identificator
     */
    public int getSeasonNumber() {
        // The season number is separate from the id passed to Movie.
        return mSeasonNumber;
    }

}
