/*
 * Holds a signed-in account's session id, identity, profile, country and adult-content preference
 * as fixed values; each field is set once by the constructor and afterwards only read through its
 * getter.
 */
package com.veldemex.discovermovies.data;

public class Account {

    private int id;
    private String username;
    private String name;
    private String sessionId;
    private String profile;
    private String country;
    private boolean includeAdult;

    /**
     * The arguments come in a different order from the fields, with the session id first and the
     * numeric id fifth, and several neighbouring arguments are Strings, so a swapped pair still
     * compiles.
     */
    public Account(String sessionId, String username, String name,
                   String profile, int id, String country, boolean includeAdult) {
        this.sessionId = sessionId;
        this.username = username;
        this.name = name;
        this.profile = profile;
        this.id = id;
        this.country = country;
        this.includeAdult = includeAdult;
    }

    public String getSessionId() { return sessionId; }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getProfile() {
        return profile;
    }

    public int getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    public boolean isIncludeAdult() {
        return includeAdult;
    }
}
