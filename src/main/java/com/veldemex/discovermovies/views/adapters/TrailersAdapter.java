/*
 * Shows each trailer as a row with its title and a thumbnail loaded by Glide. A logo drawable
 * stands in while the image loads. The list given to the constructor backs the adapter, and addAll
 * swaps its contents and notifies the list.
 */
package com.veldemex.discovermovies.views.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Movies.MovieTrailer;

import java.util.ArrayList;
import java.util.Collection;

public class TrailersAdapter extends ArrayAdapter<MovieTrailer> {

    private ArrayList<MovieTrailer> mMovieTrailers;

    // Constructor for ArrayAdapter
    public TrailersAdapter(Context context, ArrayList<MovieTrailer> movieTrailers) {
        // No layout id is passed because getView inflates trailer_item itself.
        super(context, 0, movieTrailers);
        mMovieTrailers = movieTrailers;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, final @NonNull ViewGroup parent) {

        View listItemView = convertView;
        // Inflate only when the list offers no recycled row; attachToRoot is false so the list
        // attaches it.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.trailer_item, parent, false);
        }

        // Get object located at the current position
        MovieTrailer currentMovieTrailer = getItem(position);

        // Both views are looked up by id on every call, because no holder caches them on the row.
        TextView trailerName = ButterKnife.findById(listItemView, R.id.trailer_item_text);

        // The thumbnail value from the trailer is handed to Glide as it is, with no check like the
        // "null" test used for posters.
        ImageView trailerThumbnail =
                ButterKnife.findById(listItemView, R.id.trailer_item_thumbnail);

        // Placing Trailer's Title in the TextView
        trailerName.setText(currentMovieTrailer.getTitle());

        // Load the image using Glide
        Glide.with(getContext())
                .load(currentMovieTrailer.getThumbnail())
                .placeholder(R.drawable.placeholder_youtube_logo)
                .into(trailerThumbnail);

        // The title and the thumbnail are both reset above, so a recycled row shows only the
        // current trailer.
        return listItemView;
    }

    // Method for adapter, which replaces the results of the ArrayAdapter
    @Override
    public void addAll(Collection<? extends MovieTrailer> collection) {
        // Replaces rather than appends: 5 trailers followed by addAll of 2 leaves 2.
        mMovieTrailers.clear();
        mMovieTrailers.addAll(collection);
        // Without this call the list would keep drawing rows for the old contents.
        notifyDataSetChanged();
    }
}
