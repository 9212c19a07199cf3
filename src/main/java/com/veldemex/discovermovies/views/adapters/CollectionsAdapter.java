/*
 * Lists CollectionsItem entries in a RecyclerView, each row showing a poster, title, formatted
 * release date, vote average and count, and the user's own rating. The adapter reads and changes
 * the list given to its constructor. clear empties it and addUniqueOnly appends only new ids, and
 * both are followed by a full redraw. Date, vote and user-score formatting is handed to
 * FormatUtils and ViewUtils.
 */
package com.veldemex.discovermovies.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.CollectionsItem;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionsAdapter extends RecyclerView.Adapter<CollectionsAdapter.ViewHolder> {
    /**
     * Used for resources, image loading and formatting in onBindViewHolder; onCreateViewHolder
     * uses the parent's context instead.
     */
    private Context context;

    private ArrayList<CollectionsItem> items;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.result_poster) ImageView poster;
        @BindView(R.id.result_title) TextView title;
        @BindView(R.id.result_release) TextView release;
        @BindView(R.id.result_vote_average) TextView voteAverage;
        @BindView(R.id.result_vote_count) TextView voteCount;
        @BindView(R.id.result_rating) TextView rating;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public CollectionsAdapter(Context context, ArrayList<CollectionsItem> items) {
        this.items = items;
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public CollectionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.search_result_item, parent, false);

        // Return a new holder instance
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectionsAdapter.ViewHolder viewHolder, int position) {
        CollectionsItem item = items.get(position);
        ImageView poster = viewHolder.poster;
        TextView title = viewHolder.title;
        TextView release = viewHolder.release;
        TextView voteAverage = viewHolder.voteAverage;
        TextView voteCount = viewHolder.voteCount;
        TextView rating = viewHolder.rating;

        // The text "null" marks an item with no poster path, which gets the no-poster drawable.
        // Otherwise the URL is built at the POSTER_PERSON size.
        if (!item.getPoster().equals("null")) {
            String currentMoviePoster = UrlUtils.buildPosterUrl(getContext(), item.getPoster(), UrlUtils.POSTER_PERSON);
            Glide.with(getContext())
                    .load(currentMoviePoster)
                    .placeholder(R.drawable.placeholder_poster_loading)
                    .into(poster);

        } else {
            Glide.with(getContext())
                    .load(R.drawable.placeholder_no_poster)
                    .into(poster);
        }

        title.setText(item.getTitle());
        release.setText(FormatUtils.formatReleaseDate(getContext(), item.getRelease()));
        // Reset to visible on every bind, before ViewUtils.setRatingText fills the two vote views,
        // so a state a recycled holder had for an earlier item does not carry over.
        voteCount.setVisibility(View.VISIBLE);
        ViewUtils.setRatingText(getContext(),item.getVoteAverage(), item.getVoteCount(), voteAverage, voteCount);
        Integer itemRating = item.getRating();
        ViewUtils.setUserScore(getContext(), itemRating, rating);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Compares each new item's id against every current item and appends it only when none
     * matches. Order is kept, and an id repeated within newItems is added once. The view is
     * redrawn even if nothing was added.
     */
    public void addUniqueOnly(List<CollectionsItem> newItems) {
        boolean sameId = false;

        for (int i = 0; i < newItems.size(); i++) {
            for (int j = 0; j < items.size(); j++) {
                if (newItems.get(i).getId() == items.get(j).getId()) {
                    sameId = true;
                    break;
                }
            }

            if (!sameId) {
                items.add(newItems.get(i));
            }
            // Cleared after every item so one match does not skip the items after it.
            sameId = false;
        }
        notifyDataSetChanged();
    }

    public CollectionsItem getItem(int position) {
        return items.get(position);
    }
}
