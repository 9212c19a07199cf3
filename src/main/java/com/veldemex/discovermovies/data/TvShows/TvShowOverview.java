package com.veldemex.discovermovies.data.TvShows;

import com.veldemex.discovermovies.data.People.CastCrew;

import java.util.ArrayList;

/**
 * Object that represents the tab/fragment Overview displayed in the TV Show section.
 * Contains all the data shown:
 * - detailed show information and an array of seasons (TvShowsDetails)
 * - arrays of cast and crew members (mShowCast and mShowCrew)
 * both arrays built out of the CastCrew object.
 */

public class TvShowOverview {

    // Show details:
    private TvShowDetails mShowDetails;

    // Show cast and crew members:
    private ArrayList<CastCrew> mShowCast;
    /**
     * Cast and crew both use CastCrew. For crew entries the character-or-job text holds the job or
     * jobs.
     */
    private ArrayList<CastCrew> mShowCrew;

    /**
     * Constructor: create a new TvShowOverview object.
     *
     * @param showDetails  details of the show
     * @param showCast     array of cast members
     * @param showCrew     array of crew members
     */
    public TvShowOverview(TvShowDetails showDetails, ArrayList<CastCrew> showCast, ArrayList<CastCrew> showCrew) {
        // All three are stored by reference with no null checks. TvShowSummary.isEmpty reads
        // mShowDetails through this object.
        mShowDetails = showDetails;
        mShowCast = showCast;
        mShowCrew = showCrew;
    }

    /**
     * @return the details of the show
     */
    public TvShowDetails getShowDetails() {
        return mShowDetails;
    }

    /**
     * @return the list of cast members
     */
    public ArrayList<CastCrew> getShowCast() {
        return mShowCast;
    }

    /**
     * @return the list of crew members
     */
    public ArrayList<CastCrew> getShowCrew() {
        return mShowCrew;
    }

}
