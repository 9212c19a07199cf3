package com.veldemex.discovermovies.data.People;

/**
 * Detailed details of a person: name & profile image (People) besides biografical data:
 * biography, birthday, deathday and place of birth.
 */

public class Person extends People {

    // Biographical data:
    private String mBio;
    private String mBirthday;
    private String mDeathday;
    private String mPlaceOfBirth;


    /**
     * Constructor: create a new Person object.
     *
     * @param name         of the person
     * @param id           of the person
     * @param profileImage of the person
     * @param bio          of the person
     * @param birthday     of the person (stored as "null" if empty)
     * @param deathday     of the person
     * @param placeofBirth of the person (stored as "null" if empty)
     */
    public Person(String name, int id, String profileImage, String bio, String birthday,
                  String deathday, String placeofBirth) {
        super(name, id, profileImage);
        mBio = bio;
        // Deathday is stored as given, without the "null" marker, so an empty deathday stays
        // empty.
        mDeathday = deathday;
        // An empty birthday or place of birth is stored as the text "null", not a Java null, so
        // callers compare against that string. Both arguments must be non-null, or isEmpty throws.
        if (birthday.isEmpty()) mBirthday = "null";
        else mBirthday = birthday;
        if (placeofBirth.isEmpty()) mPlaceOfBirth = "null";
        else mPlaceOfBirth = placeofBirth;
    }

    /**
     * @return the biography of this person
     */
    public String getBio() {
        return mBio;
    }

    /**
     * @return the birthday date of this person
     */
    public String getBirthday() {
        return mBirthday;
    }

    /**
     * @return the deathday date of this person
     */
    public String getDeathday() {
        return mDeathday;
    }

    /**
     * @return the name of the place where this person was born
     */
    public String getPlaceOfBirth() {
        return mPlaceOfBirth;
    }
}
