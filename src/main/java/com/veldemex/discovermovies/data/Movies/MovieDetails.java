/*
 * Carries the full detail set for one movie on top of Movie's poster and id; every value is set
 * once through the fourteen-argument constructor and read back through getters, with no parsing or
 * validation here.
 */
package com.veldemex.discovermovies.data.Movies;

public class MovieDetails extends Movie {

    /**
     * The genres are kept in one String rather than a list, so any joining or splitting happens
     * outside this class.
     */
    private String mOverview, mReleaseDate, mGenres, mTagline, mTitle, mBackdrop;
    private int mVoteCount;
    private float mVoteAverage;
    /**
     * Budget and revenue are Strings while runtime is an int, so they are stored as given and
     * cannot be summed or compared numerically without parsing.
     */
    private String mBudget, mProductionCountries;
    private int mRuntime;
    private String mRevenue;


    /**
     * The id sits fifth, between genres and tagline, among many String arguments, so a swapped
     * argument compiles without error.
     */
    public MovieDetails(String poster, String overview, String releaseDate,
                        String genres, int id, String tagline, String title,
                        String backdrop, int voteCount, float voteAverage,
                        String budget, String productionCountries, int runtime, String revenue) {
        super(poster, id);
        mOverview = overview;
        mReleaseDate = releaseDate;
        mGenres = genres;
        mTagline = tagline;
        mTitle = title;
        mBackdrop = backdrop;
        mVoteCount = voteCount;
        mVoteAverage = voteAverage;
        mBudget = budget;
        mProductionCountries = productionCountries;
        mRuntime = runtime;
        mRevenue = revenue;
    }

    public String getOverview() {
        return mOverview;
    }

    public String getReleaseDate() {
        return mReleaseDate;
    }

    public String getGenres() {
        return mGenres;
    }

    public String getTagline() {
        return mTagline;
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

    public String getBudget() {
        return mBudget;
    }

    public String getProductionCountries() {
        return mProductionCountries;
    }

    public int getRuntime() {
        return mRuntime;
    }

    public String getRevenue() {
        return mRevenue;
    }
}
