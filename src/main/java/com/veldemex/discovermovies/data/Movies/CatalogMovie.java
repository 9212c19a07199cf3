/*
 * Adds a title to the poster and id that Movie already holds, all fixed at construction.
 */
package com.veldemex.discovermovies.data.Movies;

public class CatalogMovie extends Movie {

    private String title;

    public CatalogMovie(String poster, int id, String title) {
        super(poster, id);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
