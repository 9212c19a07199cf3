/*
 * Renders similar-movie rows in the search_result_item layout with a tinted background, a poster,
 * a title, a formatted release date and rating text. A poster path of the literal text "null"
 * selects the no-poster drawable instead of a URL. The list given to the constructor backs the
 * adapter; addAll swaps its contents and redraws.
 */
package com.veldemex.discovermovies.views.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Movies.SimilarMovie;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;

public class SimilarMoviesAdapter extends ArrayAdapter<SimilarMovie> {

    private ArrayList<SimilarMovie> mSimilarMovies;

    // Constructor for ArrayAdapter
    public SimilarMoviesAdapter(Context context, ArrayList<SimilarMovie> similarMovies) {
        // The layout id is 0 because getView inflates search_result_item itself.
        super(context, 0, similarMovies);
        mSimilarMovies = similarMovies;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, final @NonNull ViewGroup parent) {

        View listItemView = convertView;
        // Reuse the recycled row when one is offered; otherwise inflate a new one without
        // attaching it.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.search_result_item, parent, false);
        }

        // The background colour is set on every call, not only when the row is inflated, so fresh
        // and recycled rows get the same tint.
        LinearLayout resultLayout = ButterKnife.findById(listItemView, R.id.result_container);
        resultLayout.setBackgroundColor(getContext().getResources()
                .getColor(R.color.colorDetailsAlpha));

        // Get object located at the current position
        SimilarMovie movie = getItem(position);

        // Get the similar movies data objects
        ImageView posterImageView = ButterKnife.findById(listItemView, R.id.result_poster);
        TextView titleTextView = ButterKnife.findById(listItemView, R.id.result_title);
        TextView releaseTextView = ButterKnife.findById(listItemView, R.id.result_release);
        TextView voteAverageTextView = ButterKnife.findById(listItemView, R.id.result_vote_average);
        TextView voteCountTextView = ButterKnife.findById(listItemView, R.id.result_vote_count);

        // Load the poster using Glide
        if (!(movie.getPoster().equals("null"))) {
            // The poster URL uses the POSTER_PERSON size, and the loading placeholder shows until
            // the image arrives.
            Glide.with(getContext())
                    .load(UrlUtils.buildPosterUrl(getContext(),
                            movie.getPoster(), UrlUtils.POSTER_PERSON))
                    .placeholder(R.drawable.placeholder_poster_loading)
                    .into(posterImageView);
        } else {
            // Used when the poster path is the literal text "null".
            Glide.with(getContext())
                    .load(R.drawable.placeholder_no_poster)
                    .into(posterImageView);
        }

        // Load title and date data
        titleTextView.setText(movie.getTitle());
        // The date goes to FormatUtils as it comes, and this view's visibility is never changed
        // here.
        releaseTextView.setText(FormatUtils.formatReleaseDate(getContext(), movie.getReleaseDate()));

        // Load the rating
        ViewUtils.setRatingText(getContext(), movie.getVoteAverage(), movie.getVoteCount(),
                voteAverageTextView, voteCountTextView);

        // All five views were rewritten above, so a recycled row carries nothing over from its
        // previous movie except what setRatingText leaves unset.
        return listItemView;
    }

    // Method for adapter, which replaces the results of the ArrayAdapter
    @Override
    public void addAll(Collection<? extends SimilarMovie> collection) {
        // Clears, then refills the list shared with the superclass, so 4 movies followed by addAll
        // of 6 leaves 6.
        mSimilarMovies.clear();
        mSimilarMovies.addAll(collection);
        notifyDataSetChanged();
    }
}
