/*
 * Shows a person's movies through an ArrayAdapter, each item with a poster, a title, an optional
 * release date and an optional character or job. getView binds one PersonMovie into the
 * person_movie_item layout, reusing convertView when given. addAll swaps the whole list for the
 * new items and refreshes once.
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
import com.veldemex.discovermovies.data.Movies.PersonMovie;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * MoviesAdapter: adapter backed by array list of PersonMovies
 */

public class MoviesAdapter extends ArrayAdapter<PersonMovie> {
    /**
     * The list given to the constructor, kept so addAll can clear and refill it.
     */
    private ArrayList<PersonMovie> mPersonMovies;

    public MoviesAdapter(Context context, ArrayList<PersonMovie> personMovies) {
        super(context, 0, personMovies);
        mPersonMovies = personMovies;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridItemView = convertView;

        if(gridItemView == null) {
            gridItemView = LayoutInflater.from(getContext()).inflate(R.layout.person_movie_item,
                    parent, false);
        }

        PersonMovie personMovie = getItem(position);

        // Views are looked up by id on every call, because no holder is cached on the item view.
        ImageView posterView = ButterKnife.findById(gridItemView, R.id.person_movie_poster);
        TextView titleView = ButterKnife.findById(gridItemView, R.id.person_movie_title);
        TextView releaseView = ButterKnife.findById(gridItemView, R.id.person_movie_release);
        TextView subTextView = ButterKnife.findById(gridItemView, R.id.person_movie_sub_text);

        titleView.setText(personMovie.getTitle());

        // The text "null" stands for no poster; those movies get the no-poster drawable.
        if (!personMovie.getPoster().equals("null")) {
            String currentMoviePoster = UrlUtils.buildPosterUrl(getContext(), personMovie.getPoster(), UrlUtils.POSTER_PERSON);
            Glide.with(getContext())
                    .load(currentMoviePoster)
                    .placeholder(R.drawable.placeholder_poster_loading)
                    .into(posterView);
        } else {
            Glide.with(getContext())
                    .load(R.drawable.placeholder_no_poster)
                    .into(posterView);
        }

        // An empty release date hides the line. Otherwise the date is formatted and the line shown
        // again, undoing a GONE that a reused view may carry.
        if (personMovie.getReleaseDate().isEmpty()) {
            releaseView.setVisibility(View.GONE);
        } else {
            releaseView.setText(FormatUtils.formatReleaseDate(getContext(), personMovie.getReleaseDate()));
            releaseView.setVisibility(View.VISIBLE);
        }

        // The character or job line follows the same rule: shown when non-empty, hidden otherwise.
        if (!personMovie.getCharacterOrJob().isEmpty()) {
            subTextView.setText(personMovie.getCharacterOrJob());
            subTextView.setVisibility(View.VISIBLE);
        } else {
            subTextView.setVisibility(View.GONE);
        }
        return gridItemView;
    }

    /**
     * Override addAll so that the current data is replaced by the new items
     * and the list is refreshed once
     * @param items: PersonMovie collection to be added
     */
    @Override
    public void addAll(Collection<? extends PersonMovie> items) {
        // Clearing first means items replace the current movies instead of extending them. With an
        // empty collection the list ends up empty and the view still redraws.
        mPersonMovies.clear();
        mPersonMovies.addAll(items);
        notifyDataSetChanged();
    }
}
