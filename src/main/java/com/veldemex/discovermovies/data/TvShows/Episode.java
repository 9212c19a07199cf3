package com.veldemex.discovermovies.data.TvShows;

/**
 * Details of an episode of a TV show:
 * air date, episode number, title, overview and backdrop image.
 */
public class Episode {

    /**
     * Field order differs from the constructor order, which is airDate, episodeNumber, title,
     * overview, backdrop.
     */
    private String mOverview;
    private String mAirDate;
    private int mEpisodeNumber;
    private String mTitle;
    private String mBackdrop;

    /**
     * Constructor: create a new Episode object.
     * @param airDate of the episode
     * @param episodeNumber of the episode
     * @param title of the episode
     * @param overview of the episode
     * @param backdrop of the episode
     */
    public Episode(String airDate, int episodeNumber, String title, String overview, String backdrop) {
        // Values are stored as given, with no "null" marker for empty strings, unlike Person and
        // PersonSocialMedia.
        mAirDate = airDate;
        mEpisodeNumber = episodeNumber;
        mTitle = title;
        mOverview = overview;
        mBackdrop = backdrop;
    }

    /**
     * @return the air date of when the episode was originally released
     */
    public String getAirDate() {
        return mAirDate;
    }


    /**
     * @return the number of the episode
     */
    public int getEpisodeNumber() {
        return mEpisodeNumber;
    }

    /**
     * @return the title of the episode
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @return the overview of the episode
     */
    public String getOverview() {
        return mOverview;
    }


    /**
     * Returns the backdrop path exactly as it was passed to the constructor.
     */
    public String getBackdrop() {
        return mBackdrop;
    }
}
