package com.veldemex.discovermovies.data;

/**
 * A movie or show in one of the user's collections (favorite, rated or watchlist).
 * The rating is the user's own, -1 when the list carries none.
 */
public class CollectionsItem {

    private int id;
    private String title;
    private String poster;
    private String release;
    private float voteAverage;
    private int voteCount;
    private Integer rating;
    private boolean isMovie;

    public CollectionsItem(int id, String title, String poster, String release, float voteAverage,
                           int voteCount, Integer rating, boolean isMovie) {
        this.id = id;
        this.title = title;
        this.poster = poster;
        this.release = release;
        this.voteAverage = voteAverage;
        this.voteCount = voteCount;
        this.rating = rating;
        this.isMovie = isMovie;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getRelease() {
        return release;
    }

    public float getVoteAverage() {
        return voteAverage;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public Integer getRating() {
        return rating;
    }

    public boolean isMovie() {
        return isMovie;
    }
}
