package com.veldemex.discovermovies.data.People;

/**
 * Social media accounts availables for persons.
 * Accounts availables: facebook, instagram and twitter.
 */
public class PersonSocialMedia {

    // Set up possible social meadia accounts of a person:
    private String mFacebookId;
    private String mInstagramId;
    private String mTwitterId;


    /**
     * Constructor: create a new PersonSocialMedia object.
     *
     * @param facebookId   id of the facebook account
     * @param instagramId  id of the instagram account
     * @param twitterId    id of the twitter account
     */
    public PersonSocialMedia(String facebookId, String instagramId, String twitterId) {
        // An empty id is stored as the text "null" so that isEmpty can test all three ids with
        // equals. Every argument must be non-null.
        if (facebookId.isEmpty()) mFacebookId = "null";
        else mFacebookId = facebookId;
        if (instagramId.isEmpty()) mInstagramId = "null";
        else mInstagramId = instagramId;
        if (twitterId.isEmpty()) mTwitterId = "null";
        else mTwitterId = twitterId;
    }

    /**
     * @return the id of the facebook account of this person
     */
    public String getFacebookId() {
        return mFacebookId;
    }

    /**
     * @return the id of the instagram account of this person
     */
    public String getInstagramId() { return mInstagramId; }

    /**
     * @return the id of the twitter account of this person
     */
    public String getTwitterId() { return mTwitterId; }

    /**
     * @return true if person has not assigned any social media profile
     */
    public boolean isEmpty() {
        // This is true only when every id was empty at construction and so holds the "null"
        // marker.
        return (mFacebookId.equals("null") && mInstagramId.equals("null") && mTwitterId.equals("null"));
    }
}
