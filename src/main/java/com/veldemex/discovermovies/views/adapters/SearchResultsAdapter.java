/*
 * Backs a RecyclerView of SimilarMovie results with a caller-supplied list that it changes in
 * place. Rows reuse CollectionsAdapter's view holder over the search_result_item layout. Each bind
 * loads the poster or the no-poster image, sets the title and formatted release date, and writes
 * the vote average and count through ViewUtils. clear empties the list, addUniqueOnly appends a
 * page while dropping ids already shown, and getItem maps a tapped position back to its result.
 */
package com.veldemex.discovermovies.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Movies.SimilarMovie;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists search and discover results with poster, title, release date, vote average and count.
 * The rows are those of CollectionsAdapter, without the user's rating.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<CollectionsAdapter.ViewHolder> {
    private Context context;

    /**
     * The same list object passed to the constructor; clear and addUniqueOnly change it, so the
     * caller sees the same contents.
     */
    private ArrayList<SimilarMovie> items;

    public SearchResultsAdapter(Context context, ArrayList<SimilarMovie> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public CollectionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_result_item, parent, false);
        return new CollectionsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectionsAdapter.ViewHolder viewHolder, int position) {
        SimilarMovie item = items.get(position);

        // The literal text "null" means there is no poster.
        if (!item.getPoster().equals("null")) {
            // Both branches load an image into the view, so a reused holder never keeps the
            // previous row's poster.
            Glide.with(context)
                    .load(UrlUtils.buildPosterUrl(context, item.getPoster(), UrlUtils.POSTER_PERSON))
                    .placeholder(R.drawable.placeholder_poster_loading)
                    .into(viewHolder.poster);
        } else {
            Glide.with(context)
                    .load(R.drawable.placeholder_no_poster)
                    .into(viewHolder.poster);
        }

        viewHolder.title.setText(item.getTitle());
        viewHolder.release.setText(FormatUtils.formatReleaseDate(context, item.getReleaseDate()));
        // Forced visible on each bind, so the visibility a reused holder had before does not carry
        // over.
        viewHolder.voteCount.setVisibility(View.VISIBLE);
        ViewUtils.setRatingText(context, item.getVoteAverage(), item.getVoteCount(),
                viewHolder.voteAverage, viewHolder.voteCount);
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
     * Appends only items whose id is not already listed, keeping their order.
     */
    public void addUniqueOnly(List<SimilarMovie> newItems) {
        // Each new item is compared against the list as it grows, so repeats within newItems are
        // also dropped after their first occurrence. For example, listed ids 5 and 7 with new ids
        // 7, 9, 9 append only 9. The scan is linear for each item.
        for (SimilarMovie newItem : newItems) {
            boolean sameId = false;
            for (SimilarMovie item : items) {
                if (newItem.getId() == item.getId()) {
                    sameId = true;
                    break;
                }
            }
            if (!sameId) {
                items.add(newItem);
            }
        }
        // Notifies even when nothing was added, and rebinds every row.
        notifyDataSetChanged();
    }

    public SimilarMovie getItem(int position) {
        return items.get(position);
    }
}
