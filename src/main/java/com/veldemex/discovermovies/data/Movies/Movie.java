/*
 * Abstract base that gives every movie type a poster string and a numeric id, both set once by the
 * constructor.
 */
package com.veldemex.discovermovies.data.Movies;

public abstract class Movie {

    private String mPoster;
    private int mId;

    public Movie(String poster, int id) {
        mPoster = poster;
        mId = id;
    }

    public String getPoster() {
        return mPoster;
    }

    public int getId() {
        return mId;
    }

}
