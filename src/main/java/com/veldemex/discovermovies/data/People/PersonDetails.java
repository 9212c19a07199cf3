package com.veldemex.discovermovies.data.People;

import com.veldemex.discovermovies.data.Movies.PersonMovie;

import java.util.ArrayList;

/**
 * Object that represents all tabs availables for showing with each person.
 * Holds all data needed for the person section :
 * - details (biography, id) inside Person object
 * - media (movies or shows) in which collaborated as a crew (array mCrew)
 * - media (movies or shows) in which collaborated as an actor (array mCast)
 * - social media account/s (SocialMedia object)
 * - all available images (paths to image)
 *      - the backdrop (mBackdrop)
 *      - the profile images (mProfiles)
 */

public class PersonDetails {

    // Details of the person:
    private Person mPerson;

    // Movies where participated as a cast or a crew:
    private ArrayList<PersonMovie> mCast;
    /**
     * Both lists come from the constructor and may be empty. They must not be null, because
     * hasCast and hasCrew call isEmpty on them.
     */
    private ArrayList<PersonMovie> mCrew;

    // Social media accounts of the person:
    private PersonSocialMedia mSocialMedia;

    // Images of the person:
    private String mBackdrop;
    private ArrayList<String> mProfiles;

    /**
     * Constructor: create a new PersonDetails object.
     *
     * @param person      details of the person
     * @param cast        movies where was an actor (can be empty)
     * @param crew        movies where was a member (can be empty)
     * @param socialMedia is the object with the social media profiles (can be empty)
     * @param backdrop    is the path of the backdrop image
     * @param profiles    is the array with the list of images
     */
    public PersonDetails(Person person, ArrayList<PersonMovie> cast, ArrayList<PersonMovie> crew,
                         PersonSocialMedia socialMedia, String backdrop, ArrayList<String > profiles) {
        // Every argument is assigned by reference with no copy or null check, so later changes the
        // caller makes to these lists show up here.
        mPerson = person;
        mCast = cast;
        mCrew = crew;
        mSocialMedia = socialMedia;
        mBackdrop = backdrop;
        mProfiles = profiles;
    }

    /**
     * @return the details of the person
     */
    public Person getPerson() {
        return mPerson;
    }

    /**
     * @return the movies where was as an actor
     */
    public ArrayList<PersonMovie> getCast() {
        return mCast;
    }

    /**
     * @return movies where was as a member
     */
    public ArrayList<PersonMovie> getCrew() {
        return mCrew;
    }

    /**
     * @return social media profiles of this person
     */
    public PersonSocialMedia getSocialMedia() {
        return mSocialMedia;
    }

    /**
     * @return true if the person has movies where participated as an actor
     */
    public boolean hasCast() {
        // Returns false for an empty list and throws if the cast list is null.
        return !mCast.isEmpty();
    }

    /**
     * @return true if the person has movies where participated as a crew member
     */
    public boolean hasCrew() {
        // Returns false for an empty list and throws if the crew list is null.
        return !mCrew.isEmpty();
    }

    /**
     * return the main image of the person
     */
    public String getBackdrop() {
        return mBackdrop;
    }

    /**
     * @return the array of all images of the person
     */
    public ArrayList<String> getProfiles() {
        return mProfiles;
    }
}
