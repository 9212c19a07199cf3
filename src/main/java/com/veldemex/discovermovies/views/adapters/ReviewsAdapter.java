/*
 * Fills list rows with each review's author and its expandable content. The ArrayList given to the
 * constructor is the same list handed to the superclass, so addAll replaces the reviews in place
 * and then tells the list to redraw.
 */
package com.veldemex.discovermovies.views.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Movies.MovieReview;

import java.util.ArrayList;
import java.util.Collection;

public class ReviewsAdapter extends ArrayAdapter<MovieReview> {

    private ArrayList<MovieReview> mMovieReviews;

    // Constructor for ArrayAdapter
    public ReviewsAdapter(Context context, ArrayList<MovieReview> movieReviews) {
        // No layout id is given to the superclass because getView below inflates review_item
        // itself.
        super(context, 0, movieReviews);
        mMovieReviews = movieReviews;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, final @NonNull ViewGroup parent) {

        View listItemView = convertView;
        // A recycled row is reused when the list offers one; only otherwise is a new row inflated,
        // with attachToRoot false so that the list does the attaching.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.review_item, parent, false);
        }

        // Get object located at the current position
        MovieReview currentMovieReview = getItem(position);

        TextView authorTextView = ButterKnife.findById(listItemView, R.id.review_item_author);
        // A colon is appended to the name, so an author "reviewer" shows as "reviewer:".
        authorTextView.setText(currentMovieReview.getAuthor() + ":");
        ExpandableTextView contentView =
                ButterKnife.findById(listItemView, R.id.expand_text_view);
        contentView.setText(currentMovieReview.getContent());

        return listItemView;
    }

    // Method for adapter, which replaces the results of the ArrayAdapter
    @Override
    public void addAll(Collection<? extends MovieReview> collection) {
        // Clearing first makes this a replacement rather than an append: 3 reviews followed by
        // addAll of 2 leaves 2, not 5.
        mMovieReviews.clear();
        mMovieReviews.addAll(collection);
        notifyDataSetChanged();
    }
}
