package com.veldemex.discovermovies.data.People;

import com.veldemex.discovermovies.utils.FormatUtils;

/**
 * Represents a credit (crew job or cast role) for a movie.
 * CastCrew extends People that represents general data of a person
 * (name, profile image and id).
 */

public class CastCrew extends People {

    // Job:
    private String mCharacterOrJob;


    /**
     * Constructor: create a new CastCrew object.
     *
     * @param name            of the credit
     * @param id              of the credit
     * @param profileImage    of the credit
     * @param characterOrJob  of the credit (can be empty)
     */
    public CastCrew(String name, int id, String profileImage, String characterOrJob) {
        // Name, id and profile image are held by People; this class only adds the character or job
        // text.
        super(name, id, profileImage);
        mCharacterOrJob = characterOrJob;
    }

    /**
     * @return the character or job of this credit
     */
    public String getCharacterOrJob() {
        return mCharacterOrJob;
    }

    /**
     * Add a character or job to a credit, if it is not already included.
     * Could be more than one job: job1 / job2 / job3
     * @param characterOrJob is job/s to be added
     */
    public void addCharacterOrJob(String characterOrJob) {
        mCharacterOrJob = FormatUtils.addCharacterOrJob(mCharacterOrJob, characterOrJob);
    }
}
