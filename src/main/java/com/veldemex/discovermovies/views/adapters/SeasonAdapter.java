/*
 * Builds season rows in the person_movie_item layout with a title, a poster, an air date and an
 * episode count. The title comes from the season number. The poster is loaded by Glide or replaced
 * by a drawable, and the date and count are each hidden when missing. The list given to the
 * constructor backs the adapter, and addAll swaps its contents and redraws.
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
import com.veldemex.discovermovies.data.TvShows.Season;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Collection;

public class SeasonAdapter extends ArrayAdapter<Season> {

    private ArrayList<Season> mSeasons;

    // Constructor for ArrayAdapter
    public SeasonAdapter(Context context, ArrayList<Season> seasons) {
        // No layout id is passed because getView inflates person_movie_item itself.
        super(context, 0, seasons);
        mSeasons = seasons;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, final @NonNull ViewGroup parent) {

        View listItemView = convertView;
        // Inflate only when no recycled row is offered; attachToRoot is false so the list attaches
        // the row.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.person_movie_item, parent, false);
        }

        // Get object located at the current position
        Season season = getItem(position);

        ImageView posterImageView = ButterKnife.findById(listItemView, R.id.person_movie_poster);
        TextView titleTextView = ButterKnife.findById(listItemView, R.id.person_movie_title);
        TextView releaseTextView = ButterKnife.findById(listItemView, R.id.person_movie_release);
        TextView subTextView = ButterKnife.findById(listItemView, R.id.person_movie_sub_text);

        // Display the season name
        int seasonNum = season.getSeasonNumber();
        // Season number 0 shows the specials string. Any other number fills format_season, so
        // season 3 gets that pattern with 3 inserted.
        if (seasonNum == 0) {
            titleTextView.setText(getContext().getString(R.string.show_season_specials));
        } else {
            String seasonTitle = getContext().getString(R.string.format_season, seasonNum);
            titleTextView.setText(seasonTitle);
        }

        // Display the season poster
        if (!(season.getPoster().equals("null"))) {
            // The literal text "null" marks a missing poster path; every other path is turned into
            // a URL at the POSTER_PERSON size.
            String currentSeasonPoster = UrlUtils.buildPosterUrl(
                    getContext(),
                    season.getPoster(),
                    UrlUtils.POSTER_PERSON);
            // The loading placeholder stays in the view until Glide has the poster.
            Glide.with(getContext())
                    .load(currentSeasonPoster)
                    .placeholder(R.drawable.placeholder_poster_loading)
                    .into(posterImageView);
        } else {
            // A missing poster still goes through Glide, which puts the no-poster drawable into
            // the same ImageView the URL branch would use.
            Glide.with(getContext())
                    .load(R.drawable.placeholder_no_poster)
                    .into(posterImageView);
        }

        // Display the season air date
        if (season.getAirDate().isEmpty()) {
            // Hiding matters on recycled rows, where an earlier season's date would otherwise stay
            // on screen; the else branch sets VISIBLE again for the same reason.
            releaseTextView.setVisibility(View.GONE);
        } else {
            releaseTextView.setText(FormatUtils.formatReleaseDate(getContext(), season.getAirDate()));
            releaseTextView.setVisibility(View.VISIBLE);
        }

        // Display the episode count
        if (season.getEpisodeCount() == 0) {
            // A count of 0 hides the line. Otherwise format_episodes receives the count, so 10
            // episodes fills that pattern with 10.
            subTextView.setVisibility(View.GONE);
        } else {
            String episodeCount =
                    getContext().getString(R.string.format_episodes, season.getEpisodeCount());
            subTextView.setText(episodeCount);
            subTextView.setVisibility(View.VISIBLE);
        }

        return listItemView;
    }

    // Method for adapter, which replaces the results of the ArrayAdapter
    @Override
    public void addAll(Collection<? extends Season> collection) {
        // Replaces rather than appends; the superclass sees the change because it holds this same
        // list.
        mSeasons.clear();
        mSeasons.addAll(collection);
        notifyDataSetChanged();
    }
}
