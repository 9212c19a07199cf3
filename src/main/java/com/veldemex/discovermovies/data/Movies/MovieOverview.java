/*
 * Groups a movie's details with its cast and crew lists, both typed as CastCrew; MovieSummary
 * treats a null details value as an empty summary.
 */
package com.veldemex.discovermovies.data.Movies;

import com.veldemex.discovermovies.data.People.CastCrew;

import java.util.ArrayList;

public class MovieOverview {

    private MovieDetails mMovieDetails;
    private ArrayList<CastCrew> mMovieCast, mMovieCrew;

    public MovieOverview(MovieDetails movieDetails, ArrayList<CastCrew> movieCast, ArrayList<CastCrew> movieCrew) {
        mMovieDetails = movieDetails;
        mMovieCast = movieCast;
        mMovieCrew = movieCrew;
    }

    public MovieDetails getMovieDetails() {
        return mMovieDetails;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this object.
     */
    public ArrayList<CastCrew> getMovieCast() {
        return mMovieCast;
    }

    public ArrayList<CastCrew> getMovieCrew() {
        return mMovieCrew;
    }
}
