/*
 * Fills a retained TV show overview screen from the show held by the hosting TvShowActivity.
 * onCreate takes the host and builds the cast and crew adapters, onCreateView inflates the layout
 * and binds the two annotated views, and onViewCreated reads the show's details to set each
 * section's text, images and visibility. Sections with empty data are hidden, and the middle block
 * is hidden when all four of its detail rows are empty. The cast and crew adapters are filled only
 * while empty, so a rebuilt view reuses their contents. updateUserScore can be called again to
 * refresh the user's rating from the host's account state.
 */
package com.veldemex.discovermovies.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.People.CastCrew;
import com.veldemex.discovermovies.data.TvShows.TvShowOverview;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.TutorialUtils;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.activities.TvShowActivity;
import com.veldemex.discovermovies.views.adapters.CastCrewAdapter;

import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

public class ShowOverviewFragment extends Fragment {


    /**
     * These two fields are set by ButterKnife in onCreateView and nulled in onDestroyView, so
     * updateUserScore needs a live view to write to them.
     */
    @BindView(R.id.detail_text_user_score) TextView mUserScoreView;
    @BindView(R.id.detail_rating_container) LinearLayout mRatingContainer;

    /**
     * Kept from ButterKnife.bind so onDestroyView can clear the bound fields of this retained
     * fragment.
     */
    private Unbinder mUnbinder;

    private CastCrewAdapter mCastAdapter;
    private CastCrewAdapter mCrewAdapter;
    private TvShowActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Retain instance across screen rotations.
        setRetainInstance(true);

        // The host must be a TvShowActivity, or this cast throws. Taken again at the end of
        // onViewCreated; until then, after rotation, the previous host supplies the show that the
        // new one is about to receive from the same loader.
        activity = (TvShowActivity) getActivity();
        // The adapters are created here rather than per view. A retained instance keeps them and
        // their contents when the view is rebuilt after rotation, so they take the application
        // context, which outlives each activity.
        mCastAdapter = new CastCrewAdapter(getContext().getApplicationContext(), new ArrayList<CastCrew>());
        mCrewAdapter = new CastCrewAdapter(getContext().getApplicationContext(), new ArrayList<CastCrew>());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview_show, container, false);
        // The binding must happen before onViewCreated, which calls updateUserScore and so uses
        // the bound fields.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // activity.show must already hold the show's data here, or this call throws.
        TvShowOverview show = activity.show.getShowOverview();

        TextView title = ButterKnife.findById(view, R.id.title);
        final ImageView poster = ButterKnife.findById(view, R.id.poster);
        TextView voteAverageView = ButterKnife.findById(view, R.id.vote_average);
        TextView voteCountView = ButterKnife.findById(view, R.id.vote_count);
        ExpandableTextView expandableTextView = ButterKnife.findById(view, R.id.expand_text_view);
        TwoWayView backdropsView = ButterKnife.findById(view, R.id.show_backdrops);

        title.setText(show.getShowDetails().getTitle());

        //Poster
        final String poster_path = show.getShowDetails().getPoster();
        // A poster path of the literal text "null" means there is no poster: the else branch loads
        // the no-poster image and sets no click handler.
        if (!poster_path.equals("null")) {
            Glide.with(getContext()).load(UrlUtils.buildPosterUrl(getContext(), poster_path, UrlUtils.POSTER_OVERVIEW))
                    .placeholder(R.drawable.placeholder_poster_loading)
                    .dontAnimate()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false in both callbacks leaves Glide's default handling in
                            // place, so the drawable is still set on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The clickable-image tip is shown only after the real poster has
                            // loaded, not over the loading placeholder.
                            TutorialUtils.tipClickableImage(activity, poster);
                            return false;
                        }
                    })
                    .into(poster);

            poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This edits the show's own posters list, so the reorder persists. The
                    // displayed poster is moved to the front, e.g. ["a","b","c"] with poster "b"
                    // becomes ["b","a","c"]. If the list lacks the poster, the poster is inserted
                    // at index 0.
                    ArrayList<String> images = activity.show.getPosters();
                    if (images.contains(poster_path)) {
                        int position = images.indexOf(poster_path);
                        if (position != 0) {
                            images.remove(position);
                            images.add(0, poster_path);
                        }
                    } else {
                        images.add(0, poster_path);
                    }

                    // Index 0 opens the viewer on the displayed poster, which the reorder above
                    // put first.
                    IntentUtils.viewImages(getContext(), images, IntentUtils.POSTER_MODE, 0, v);
                }
            });

        } else {
            // With no poster, only the no-poster image is loaded and the view has no click
            // handler.
            Glide.with(getContext()).load(R.drawable.placeholder_no_poster).into(poster);
        }

        //Backdrops
        ArrayList<String> backdrops = activity.show.getBackdrops();
        // With zero or one backdrop the list is hidden; two or more are handed to the shared
        // helper in backdrop mode.
        if (backdrops.size() <= 1) {
            backdropsView.setVisibility(View.GONE);
        } else {
            ViewUtils.setupImagesList(getContext(), backdropsView, backdrops, IntentUtils.BACKDROP_MODE);
        }

        int seasons = show.getShowDetails().getNumberOfSeasons();
        TextView seasonsView = ButterKnife.findById(view, R.id.seasons);
        // A count of zero or below hides the line; for example, 3 is shown through the
        // format_seasons string.
        if (seasons <= 0) {
            seasonsView.setVisibility(View.GONE);
        } else {
            seasonsView.setText(getContext().getString(R.string.format_seasons, seasons));
        }

        int episodes = show.getShowDetails().getNumberOfEpisodes();
        TextView episodesView = ButterKnife.findById(view, R.id.episodes);
        // Same rule as seasons: a count of zero or below hides the episodes line.
        if (episodes <= 0) {
            episodesView.setVisibility(View.GONE);
        } else {
            episodesView.setText(getContext().getString(R.string.format_episodes, episodes));
        }


        String status = show.getShowDetails().getStatus();
        TextView statusText = ButterKnife.findById(view, R.id.status);
        // Status is always shown, since formatStatus turns an empty or unknown value into
        // displayable text.
        statusText.setText(getContext().getString(R.string.format_status, formatStatus(status)));


        // The vote average and count are formatted together by the shared helper into their two
        // views.
        ViewUtils.setRatingText(getContext(), show.getShowDetails().getVoteAverage(), show.getShowDetails().getVoteCount(), voteAverageView, voteCountView);

        //HIDES DETAILS THAT ARE MISSING
        int hideDetails = 0;

        //RELEASE DATE / FIRST AIR DATE
        String release = show.getShowDetails().getReleaseDate();
        // Each of the four detail rows below that gets hidden adds one to hideDetails, and the
        // check for 4 further down relies on there being exactly these four.
        if (release.isEmpty()) {
            LinearLayout empty_item = ButterKnife.findById(view, R.id.release_container);
            empty_item.setVisibility(View.GONE);
            hideDetails++;
        } else {
            TextView releaseDate = ButterKnife.findById(view, R.id.release_date);
            releaseDate.setText(FormatUtils.formatReleaseDate(getContext(), release));
        }

        //RUNTIME
        String runtime = show.getShowDetails().getRuntime();
        if (runtime.isEmpty()) {
            LinearLayout empty_item = ButterKnife.findById(view, R.id.runtime_container);
            empty_item.setVisibility(View.GONE);
            hideDetails++;
        } else {
            TextView runtimeView = ButterKnife.findById(view, R.id.runtime);
            // The runtime text goes into the format_runtime_episode string as is, without parsing.
            String runtimeFormatted = getContext().getString(R.string.format_runtime_episode, runtime);
            runtimeView.setText(runtimeFormatted);
        }

        //PRODUCTION
        String production = show.getShowDetails().getProductionNetworks();
        if (production.isEmpty()) {
            LinearLayout empty_item = ButterKnife.findById(view, R.id.production_container);
            empty_item.setVisibility(View.GONE);
            hideDetails++;
        } else {
            TextView productionView = ButterKnife.findById(view, R.id.production);
            // The leading space is written into the text itself.
            productionView.setText(" " + production);
        }

        //LAST EPISODE RELEASE
        String lastEpisode = show.getShowDetails().getLastAirDate();
        if (lastEpisode.isEmpty()) {
            LinearLayout empty_item = ButterKnife.findById(view, R.id.last_episode_container);
            empty_item.setVisibility(View.GONE);
            hideDetails++;
        } else {
            TextView lastEpisodeView = ButterKnife.findById(view, R.id.last_episode_date);
            lastEpisodeView.setText(FormatUtils.formatReleaseDate(getContext(), lastEpisode));
        }

        //HIDE MIDDLE CONTAINER IF ALL DETAILS ARE MISSING
        if (hideDetails == 4) {
            // Reached only when release, runtime, production and last episode were all hidden;
            // genres are not part of this count.
            LinearLayout middle_container = ButterKnife.findById(view, R.id.middle_container);
            middle_container.setVisibility(View.GONE);
        }

        //GENRES
        String genres = show.getShowDetails().getGenres();
        if (genres.isEmpty()) {
            LinearLayout empty_item = ButterKnife.findById(view, R.id.genre_container);
            empty_item.setVisibility(View.GONE);
        } else {
            TextView genresView = ButterKnife.findById(view, R.id.genres);
            genresView.setText(genres);
        }

        //OVERVIEW
        String overview = show.getShowDetails().getOverview();
        // An empty overview and the literal text "null" both show the no-description string.
        if (overview.isEmpty() || overview.equals("null")) {
            expandableTextView.setText(getContext().getString(R.string.format_no_description_show));
        } else {
            expandableTextView.setText(overview);
        }

        //CAST
        final ArrayList<CastCrew> cast = show.getShowCast();
        final ArrayList<CastCrew> crew = show.getShowCrew();

        if (cast.isEmpty()) {
            LinearLayout cast_container = ButterKnife.findById(view, R.id.cast_container);
            cast_container.setVisibility(View.GONE);
        } else {
            // Filled only while empty because the retained adapter still holds the list when the
            // view is rebuilt after rotation; adding again would duplicate every entry.
            if (mCastAdapter.getItemCount() == 0) {
                mCastAdapter.addAll(cast);
            }

            RecyclerView castListView = ButterKnife.findById(view, R.id.cast_list);
            // The adapter survives between views, but each new RecyclerView must be set up and
            // given it again.
            ViewUtils.setupRecyclerView(getContext(), castListView, mCastAdapter);
        }

        //CREW
        if (crew.isEmpty()) {
            LinearLayout crew_container = ButterKnife.findById(view, R.id.crew_container);
            crew_container.setVisibility(View.GONE);
        } else {
            if (mCrewAdapter.getItemCount() == 0) {
                mCrewAdapter.addAll(crew);
            }

            RecyclerView crewListView = ButterKnife.findById(view, R.id.crew_list);
            ViewUtils.setupRecyclerView(getContext(), crewListView, mCrewAdapter);
        }

        // Called here because the bound views exist only from onCreateView on.
        updateUserScore();
        // Rating taps and the tip go to the current host from here on, and the old one is let go.
        activity = (TvShowActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, which the retained fragment would otherwise keep after its view
        // is gone.
        mUnbinder.unbind();
    }

    public void updateUserScore() {
        // Without account state nothing is written and the rating row gets no click handler.
        if (activity.show.hasAccountState()) {

            Integer itemRating = activity.show.getAccountState().getRating();
            ViewUtils.setUserScore(getContext(), itemRating, mUserScoreView);

            mRatingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the activity field at tap time, so the tap reaches the host set at the
                    // end of onViewCreated.
                    activity.rate();
                }
            });
        }
    }

    /**
     * Maps the show's status text to a displayed string: empty or the literal "null" become the
     * unknown string, four exact English values get their own strings, and any other text is
     * returned unchanged, so "Planned" stays "Planned".
     */
    private String formatStatus(String status) {
        String statusFormatted;

        if (status.isEmpty() || status.equals("null")) {
            statusFormatted = getContext().getString(R.string.format_unknown);
        } else if (status.equals("Returning Series")) {
            statusFormatted = getContext().getString(R.string.show_status_continuing);
        } else if (status.equals("Ended")) {
            statusFormatted = getContext().getString(R.string.show_status_ended);
        } else if (status.equals("In Production")) {
            statusFormatted = getContext().getString(R.string.show_status_in_production);
        } else if (status.equals("Canceled")) {
            statusFormatted = getContext().getString(R.string.show_status_canceled);
        } else {
            statusFormatted = status;
        }

        return statusFormatted;
    }
}
