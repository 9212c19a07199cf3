package com.veldemex.discovermovies.data.Movies;

/**
 * A review of a movie: its author and the text.
 */
public class MovieReview {

    private String mAuthor;
    private String mContent;

    public MovieReview(String author, String content) {
        mAuthor = author;
        mContent = content;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getContent() {
        return mContent;
    }
}
