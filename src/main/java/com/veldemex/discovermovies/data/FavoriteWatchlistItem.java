/*
 * Bundles a movie id and title with a mode string and an add flag into one read-only value;
 * nothing here checks or interprets the mode.
 */
package com.veldemex.discovermovies.data;

public class FavoriteWatchlistItem {

    private int id;
    private String title;
    private String mode;
    private boolean add;

    public FavoriteWatchlistItem(int id, String title, String mode, boolean add) {
        this.id = id;
        this.title = title;
        this.mode = mode;
        this.add = add;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAdd() {
        return add;
    }

    public String getMode() {
        return mode;
    }
}
