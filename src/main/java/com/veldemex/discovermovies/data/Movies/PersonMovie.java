/*
 * Represents one credit in a person's filmography, with a movie-or-not flag and a character or job
 * label that can change. Instances sort chronologically: compareTo turns each release date String
 * into a Date and compares those.
 */
package com.veldemex.discovermovies.data.Movies;

import com.veldemex.discovermovies.utils.FormatUtils;

import java.util.Date;

public class PersonMovie extends Movie implements Comparable<PersonMovie> {

    private String mCharacterOrJob, mTitle, mReleaseDate;
    private boolean mIsMovie;

    public PersonMovie(String poster, int id, String characterOrJob, String title, String releaseDate, boolean isMovie) {
        super(poster, id);
        mCharacterOrJob = characterOrJob;
        mTitle = title;
        mReleaseDate = releaseDate;
        mIsMovie = isMovie;
    }

    public String getCharacterOrJob() {
        return mCharacterOrJob;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getReleaseDate() {
        return mReleaseDate;
    }

    public boolean isMovie() {
        return mIsMovie;
    }

    /**
     * Replaces the label with FormatUtils' combination of the current label and the new one; this
     * is the only mutator.
     */
    public void addCharacterOrJob(String characterOrJob) {
        mCharacterOrJob = FormatUtils.addCharacterOrJob(mCharacterOrJob, characterOrJob);
    }

    private Date getDate() {
        Date date;

        // The release date must be non-null. A full date such as "2014-11-07" gives year
        // 2014-1900=114, month 11-1=10 and day 7, because Date counts years from 1900 and months
        // from zero.
        if (mReleaseDate.length() == 10) {
            int year = Integer.valueOf(mReleaseDate.substring(0, 4)) - 1900;
            int month = Integer.valueOf(mReleaseDate.substring(5, 7)) - 1;
            int day = Integer.valueOf(mReleaseDate.substring(8));

            date = new Date(year, month, day);
        } else if (mReleaseDate.length() == 4 && !mReleaseDate.equals("null")) {
            int year = Integer.valueOf(mReleaseDate.substring(0, 4)) - 1900;
            date = new Date(year, 0, 1);
        } else {
            // Unknown release dates sort last
            date = new Date(9999, 11, 31);
        }

        return date;
    }

    @Override
    public int compareTo(PersonMovie o) {
        return getDate().compareTo(o.getDate());
    }
}
