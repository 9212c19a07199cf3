/*
 * Backs a RecyclerView of a season's episodes with the list it is handed, keeping that same list
 * rather than a copy. Each row shows the still, loaded by Glide at episode-backdrop size or hidden
 * when there is none. It also shows the episode number and title joined through a format string,
 * the formatted air date and the overview. addAll appends to the list and redraws every row, and
 * getItem returns the episode at an adapter position.
 */
package com.veldemex.discovermovies.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.TvShows.Episode;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the episodes of a season: still, number and title, air date and overview.
 */
public class EpisodesAdapter extends RecyclerView.Adapter<EpisodesAdapter.ViewHolder> {
    private Context mContext;

    /**
     * The very list given to the constructor, so changes made by the caller show up here too; only
     * addAll notifies the RecyclerView of them.
     */
    private ArrayList<Episode> mEpisodes;

    /**
     * Holds the four row views, looked up once for each inflated row and reused on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView still;
        TextView title;
        TextView airDate;
        TextView overview;

        ViewHolder(View itemView) {
            super(itemView);
            still = ButterKnife.findById(itemView, R.id.episode_still);
            title = ButterKnife.findById(itemView, R.id.episode_title);
            airDate = ButterKnife.findById(itemView, R.id.episode_air_date);
            overview = ButterKnife.findById(itemView, R.id.episode_overview);
        }
    }

    public EpisodesAdapter(Context context, ArrayList<Episode> episodes) {
        mContext = context;
        mEpisodes = episodes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.episode_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Episode episode = mEpisodes.get(position);

        // A missing still arrives as the text "null"; the row then shows no image.
        String still = episode.getBackdrop();
        // Visibility is set in both branches because holders are reused: a row that hid the still
        // for one episode must show it again for the next. An empty path counts as missing too.
        // getBackdrop must not return null, since equals is called on it.
        if (still.equals("null") || still.isEmpty()) {
            viewHolder.still.setVisibility(View.GONE);
        } else {
            viewHolder.still.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(UrlUtils.buildBackdropUrl(mContext, still, UrlUtils.BACKDROP_EPISODES))
                    .placeholder(R.drawable.placeholder_poster_loading_horizontal)
                    .into(viewHolder.still);
        }

        // The episode number is the first format argument and the title the second.
        viewHolder.title.setText(mContext.getString(R.string.format_episode_title,
                episode.getEpisodeNumber(), episode.getTitle()));
        viewHolder.airDate.setText(FormatUtils.formatReleaseDate(mContext, episode.getAirDate()));
        viewHolder.overview.setText(episode.getOverview());
    }

    @Override
    public int getItemCount() {
        return mEpisodes.size();
    }

    public void addAll(List<Episode> episodes) {
        mEpisodes.addAll(episodes);
        // notifyDataSetChanged rebinds every row, not only the appended ones.
        notifyDataSetChanged();
    }

    public Episode getItem(int position) {
        return mEpisodes.get(position);
    }
}
