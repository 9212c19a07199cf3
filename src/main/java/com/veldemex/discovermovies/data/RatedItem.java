package com.veldemex.discovermovies.data;

/**
 * A rating the user gives a movie or show. A rating of 0 removes the existing one.
 */
public class RatedItem {

    private int id;
    private String title;
    private int rating;

    public RatedItem(int id, String title, int rating) {
        this.id = id;
        this.title = title;
        this.rating = rating;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getRating() {
        return rating;
    }
}
