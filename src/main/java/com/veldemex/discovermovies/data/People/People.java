package com.veldemex.discovermovies.data.People;

/**
 * General data of a person: name, id and profile image.
 * Person and CastCrew extend it with their own details.
 */
public class People {

    private String mName;
    private int mId;
    private String mProfilePath;

    /**
     * Constructor: create a new People object.
     *
     * @param name        of the person
     * @param id          of the person
     * @param profilePath of the person's profile image ("null" if there is none)
     */
    public People(String name, int id, String profilePath) {
        mName = name;
        mId = id;
        mProfilePath = profilePath;
    }

    /**
     * @return the name of this person
     */
    public String getName() {
        return mName;
    }

    /**
     * @return the id of this person
     */
    public int getId() {
        return mId;
    }

    /**
     * @return the path of the profile image of this person
     */
    public String getProfilePath() {
        return mProfilePath;
    }
}
