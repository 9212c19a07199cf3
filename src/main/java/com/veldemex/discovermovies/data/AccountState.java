/*
 * Holds the account's favorite flag, rating and watchlist flag for one movie; its setters let
 * callers change these in place after construction.
 */
package com.veldemex.discovermovies.data;

public class AccountState {

    private boolean favorite;
    /**
     * The rating is boxed, so unlike the two flags it can be null, and callers that unbox it must
     * check for null first.
     */
    private Integer rating;
    private boolean watchlist;

    public AccountState(boolean favorite, Integer rating, boolean watchlist) {
        this.favorite = favorite;
        this.rating = rating;
        this.watchlist = watchlist;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public Integer getRating() {
        return rating;
    }

    public boolean isWatchlist() {
        return watchlist;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setWatchlist(boolean watchlist) {
        this.watchlist = watchlist;
    }
}
