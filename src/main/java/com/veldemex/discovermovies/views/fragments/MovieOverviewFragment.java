package com.veldemex.discovermovies.views.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.veldemex.discovermovies.data.Movies.MovieDetails;
import com.veldemex.discovermovies.data.People.CastCrew;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.TutorialUtils;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.adapters.CastCrewAdapter;

import java.util.ArrayList;
import java.util.Collection;

import org.lucasr.twowayview.TwoWayView;

/**
 * A simple {@link Fragment} subclass.
 */
public class MovieOverviewFragment extends Fragment {

    @BindView(R.id.detail_rating_container) RelativeLayout mRatingContainer;
    @BindView(R.id.detail_text_user_score) TextView mUserScoreView;

    private CastCrewAdapter mCastAdapter;
    private CastCrewAdapter mCrewAdapter;
    private ProductionCountriesAdapter mCountriesAdapter;

    private MovieActivity activity;

    private Unbinder mUnbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance survives configuration changes, so the adapters built below outlive each
        // recreated view. This is why the cast and crew adapters are filled only while empty.
        setRetainInstance(true);

        // Captured here, and again at the end of onViewCreated. The cast throws
        // ClassCastException unless the host is a MovieActivity.
        activity = (MovieActivity) getActivity();

        // Adapters start empty and are filled in onViewCreated, which can run again for the same
        // retained instance. They take the application context, since they outlive each activity.
        mCastAdapter = new CastCrewAdapter(getContext().getApplicationContext(), new ArrayList<>());
        mCrewAdapter = new CastCrewAdapter(getContext().getApplicationContext(), new ArrayList<>());
        mCountriesAdapter = new ProductionCountriesAdapter(getContext().getApplicationContext(), new ArrayList<>());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview_movie, container, false);

        mUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Requires the activity to have loaded its movie before the view is built. Every section
        // below reads from it: after rotation, still the previous activity, whose movie the new
        // host is about to receive from the same loader.
        final MovieDetails movie = activity.movie.getMovieOverview().getMovieDetails();

        TextView titleTextView = ButterKnife.findById(view, R.id.detail_text_title);
        final ImageView posterImageView = ButterKnife.findById(view, R.id.detail_image_poster);
        TextView taglineTextView = ButterKnife.findById(view, R.id.detail_text_tagline);
        TextView ratingTextView = ButterKnife.findById(view, R.id.detail_text_rating);
        TextView voteCountTextView = ButterKnife.findById(view, R.id.detail_text_vote_count);
        ExpandableTextView expandView = ButterKnife.findById(view, R.id.expand_text_view);
        TwoWayView backdropsView = ButterKnife.findById(view, R.id.movie_backdrops);

        titleTextView.setText(movie.getTitle());

        // Backdrops
        ArrayList<String> backdrops = activity.movie.getBackdrops();
        // Zero or one backdrop hides the strip entirely, since a single image gives nothing to
        // scroll.
        if(backdrops.size() <= 1) {
            backdropsView.setVisibility(View.GONE);
        } else {
            ViewUtils.setupImagesList(getContext(), backdropsView, backdrops, IntentUtils.BACKDROP_MODE);
        }

        // Tagline
        String tagline = movie.getTagline();
        // The literal text "null" counts as no tagline. The isEmpty check also keeps charAt(0)
        // below from throwing.
        if(tagline.equals("null") || tagline.isEmpty()) {
            taglineTextView.setVisibility(View.GONE);
        } else {
            // Wraps the tagline in « » unless it already opens with «, e.g. Hello becomes «Hello».
            if (tagline.charAt(0) != '«') {
                tagline = "«" + tagline + "»";
            }
            taglineTextView.setText(tagline);
        }

        // Release Date
        int hideMiddleContainer = 0;
        if(movie.getReleaseDate().isEmpty()) {
            LinearLayout releaseContainer = ButterKnife.findById(view, R.id.detail_release_container);
            releaseContainer.setVisibility(View.GONE);
            hideMiddleContainer++;
        } else {
            TextView releaseDateTextView = ButterKnife.findById(view, R.id.detail_text_release_date);
            releaseDateTextView.setText(FormatUtils.formatReleaseDate(getContext(), movie.getReleaseDate()));
        }

        // Budget
        String budget = movie.getBudget();
        // A budget of "0" is treated as unknown and hidden, as is revenue below.
        if(budget.isEmpty() || budget.equals("0")) {
            LinearLayout budgetContainer = ButterKnife.findById(view, R.id.detail_budget_container);
            budgetContainer.setVisibility(View.GONE);
            hideMiddleContainer++;
        } else {
            TextView budgetTextView = ButterKnife.findById(view, R.id.detail_text_budget);
            budgetTextView.setText(getContext().getString(R.string.format_budget, formatBudget(movie.getBudget())));
        }

        // Revenue
        String revenue = movie.getRevenue();
        if(revenue.isEmpty() || revenue.equals("0")) {
            LinearLayout revenueContainer = ButterKnife.findById(view, R.id.detail_revenue_container);
            revenueContainer.setVisibility(View.GONE);
            hideMiddleContainer++;
        } else {
            TextView revenueTextView = ButterKnife.findById(view, R.id.detail_text_revenue);
            revenueTextView.setText(getContext().getString(R.string.format_budget, formatBudget(revenue)));
        }

        // Runtime
        if(movie.getRuntime() <= 0) {
            LinearLayout runtimeContainer = ButterKnife.findById(view, R.id.detail_runtime_container);
            runtimeContainer.setVisibility(View.GONE);
            hideMiddleContainer++;
        } else {
            TextView runtimeTextView = ButterKnife.findById(view, R.id.detail_text_runtime);
            runtimeTextView.setText(formatRuntime(movie.getRuntime()));
        }

        // Production Countries
        GridView countriesView = ButterKnife.findById(view, R.id.detail_countries_list_view);
        countriesView.setAdapter(mCountriesAdapter);
        // The adapter's addAll replaces its contents, so a repeated onViewCreated does not
        // duplicate flags.
        mCountriesAdapter.addAll(extractCountryCodes(movie.getProductionCountries()));
        if(mCountriesAdapter.isEmpty()) {
            LinearLayout productionContainer = ButterKnife.findById(view, R.id.detail_production_container);
            productionContainer.setVisibility(View.GONE);
            hideMiddleContainer++;
        }

        // 5 means all five middle sections were hidden. Adding or removing a section there means
        // changing this number.
        if(hideMiddleContainer == 5) {
            LinearLayout middleContainer = ButterKnife.findById(view, R.id.detail_middle_container);
            middleContainer.setVisibility(View.GONE);
        }

        // Rating
        ViewUtils.setRatingText(getContext(), movie.getVoteAverage(), movie.getVoteCount(), ratingTextView, voteCountTextView);

        // Poster
        final String poster = movie.getPoster();
        // The literal text "null" means there is no poster, so the no-poster image is shown
        // instead.
        if(!poster.equals("null")) {
            Glide
                .with(getContext())
                .load(UrlUtils.buildPosterUrl(getContext(), poster, UrlUtils.POSTER_OVERVIEW))
                .placeholder(R.drawable.placeholder_poster_loading)
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves error handling to Glide.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The tip is shown only once the poster has actually loaded, so it points
                        // at a visible image.
                        TutorialUtils.tipClickableImage(activity, posterImageView);
                        return false;
                    }
                })
                .into(posterImageView);
            // Moves or inserts the tapped poster to the front of the list returned by getPosters,
            // then opens the viewer at index 0. That list itself is modified.
            posterImageView.setOnClickListener(v -> {
                ArrayList<String> images = activity.movie.getPosters();
                if(images.contains(poster)) {
                    int position = images.indexOf(poster);
                    if(position != 0) {
                        images.remove(position);
                        images.add(0, poster);
                    }
                } else {
                    images.add(0, poster);
                }

                IntentUtils.viewImages(getContext(), images, IntentUtils.POSTER_MODE, 0, v);
            });
        } else {
            Glide
                .with(getContext())
                .load(R.drawable.placeholder_no_poster)
                .into(posterImageView);
        }

        // Description
        String overview = movie.getOverview();
        if(overview.isEmpty() || overview.equals("null")) {
            expandView.setText(getContext().getString(R.string.format_no_description_movie));
        } else {
            expandView.setText(overview);
        }

        // Genre
        if(movie.getGenres().isEmpty()) {
            LinearLayout genreContainer = ButterKnife.findById(view, R.id.detail_genre_container);
            genreContainer.setVisibility(View.GONE);
        } else {
            TextView genresTextView = ButterKnife.findById(view, R.id.detail_text_genres);
            genresTextView.setText(movie.getGenres());
        }

        ArrayList<CastCrew> movieCast = activity.movie.getMovieOverview().getMovieCast();
        ArrayList<CastCrew> movieCrew = activity.movie.getMovieOverview().getMovieCrew();

        // Main Cast
        if(movieCast.isEmpty()) {
            LinearLayout castContainer = ButterKnife.findById(view, R.id.detail_cast_container);
            castContainer.setVisibility(View.GONE);
        } else {
            // Guarded so a view recreated on a retained fragment does not append the cast a second
            // time.
            if(mCastAdapter.getItemCount() == 0) mCastAdapter.addAll(movieCast);

            RecyclerView castList = ButterKnife.findById(view, R.id.detail_cast_list);
            ViewUtils.setupRecyclerView(getContext(), castList, mCastAdapter);
        }

        // Main Crew
        if(movieCrew.isEmpty()) {
            LinearLayout crewContainer = ButterKnife.findById(view, R.id.detail_crew_container);
            crewContainer.setVisibility(View.GONE);
        } else {
            if(mCrewAdapter.getItemCount() == 0) mCrewAdapter.addAll(movieCrew);

            RecyclerView crewList = ButterKnife.findById(view, R.id.detail_crew_list);
            ViewUtils.setupRecyclerView(getContext(), crewList, mCrewAdapter);
        }

        updateUserScore();
        // Rating taps and the tip go to the current host from here on, and the old one is let go.
        activity = (MovieActivity) getActivity();
    }

    /**
     * Called when the view previously created by {@link #onCreateView} has
     * been detached from the fragment. The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after {@link #onStop()} and before {@link #onDestroy()}.  It is called
     * <em>regardless</em> of whether {@link #onCreateView} returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. updateUserScore must not run between this and the next
        // onViewCreated.
        mUnbinder.unbind();
    }

    /**
     * Update the current user's score
     */
    public void updateUserScore() {
        // Without account state, the score is left unset and the rating container gets no click
        // listener.
        if(activity.movie.hasAccountState()) {
            Integer itemRating = activity.movie.getAccountState().getRating();
            ViewUtils.setUserScore(getContext(), itemRating, mUserScoreView);

            mRatingContainer.setOnClickListener(v -> activity.rate());
        }
    }

    /**
     * Format the budget to something like '80.000.000'
     *
     * @param budget The budget of the movie.
     * @return The formatted budget of the movie.
     */
    private String formatBudget(String budget) {
        // Expects a string of digits. Lengths 4 to 12 get a dot every three digits from the right,
        // e.g. 80000000 becomes 80.000.000 and 1500 becomes 1.500. Any other length is returned
        // unchanged.
        int budgetSize = budget.length();
        if(budgetSize >= 4 && budgetSize <= 6) {
            budget = budget.substring(0, budgetSize - 3)
                    + "."
                    + budget.substring(budgetSize - 3);
        } else if(budgetSize >= 7 && budgetSize <= 9) {
            budget = budget.substring(0, budgetSize - 6)
                    + "."
                    + budget.substring(budgetSize - 6, budgetSize - 3)
                    + "."
                    + budget.substring(budgetSize - 3);
        } else if(budgetSize >= 10 && budgetSize <= 12) {
            budget = budget.substring(0, budgetSize - 9)
                    + "."
                    + budget.substring(budgetSize - 9, budgetSize - 6)
                    + "."
                    + budget.substring(budgetSize - 6, budgetSize - 3)
                    + "."
                    + budget.substring(budgetSize - 3);
        }

        return budget;
    }

    /**
     * Format the runtime of the movie from its minutes and an 'H:MM' form like '1:27'
     *
     * @param runtime The runtime of the movie.
     * @return The formatted runtime of the movie.
     */
    private String formatRuntime(int runtime) {
        // Example: 87 gives 1:27, 125 gives 2:05, and 120 gives 2:00.
        int hours = runtime / 60;
        int mins = runtime % 60;
        String formattedRuntime = hours + ":";
        if(mins > 0 && mins < 10)
            formattedRuntime += "0" + mins;
        else if(mins == 0)
            formattedRuntime += "00";
        else
            formattedRuntime += mins;

        // The format string receives both the raw minutes and the H:MM text.
        return getContext().getString(R.string.format_runtime, runtime, formattedRuntime);
    }

    /**
     * Extract a list of country codes.
     *
     * @param productionCountries List of production country codes.
     * @return A list of country codes.
     */
    private ArrayList<String> extractCountryCodes(String productionCountries) {
        ArrayList<String> countries = new ArrayList<>();

        // Expects two-letter codes separated by whitespace, e.g. "US GB" gives [us, gb]. At most
        // five are kept. A lone trailing character makes substring(0, 2) throw.
        while (!productionCountries.isEmpty() && countries.size() < 5) {
            String countryCode = productionCountries.substring(0, 2);
            // Lowercased because the code is used as a drawable name in getView.
            countries.add(countryCode.toLowerCase());
            productionCountries = productionCountries.substring(2).trim();
        }

        return countries;
    }

    /**
     * Adapter class for the Production Countries section.
     */
    private class ProductionCountriesAdapter extends ArrayAdapter<String> {

        private ArrayList<String> mCountries;

        /**
         * Custom constructor for ProductionCountriesAdapter.
         * @param context Context
         * @param countries A list of countries codes
         */
        ProductionCountriesAdapter(Context context, ArrayList<String> countries) {
            super(context, 0, countries);
            // The same list is handed to ArrayAdapter, so clearing and filling mCountries changes
            // what the adapter shows.
            mCountries = countries;
        }

        /**
         * Generate each item in the GridView.
         * @param position The position of each item.
         * @param convertView The current view.
         * @param parent The parent (GridView).
         * @return The new view.
         */
        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View listItemView = convertView;
            if (listItemView == null) {
                listItemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.production_country_item, parent, false);
            }

            ImageView countryImageView = ButterKnife.findById(listItemView, R.id.grid_image_country);

            // Each code needs a drawable named exactly after it. getIdentifier returns 0 when none
            // exists.
            countryImageView.setImageResource(
                    getContext().getResources().getIdentifier(
                            "drawable/" + getItem(position),
                            null,
                            getContext().getPackageName()
                    )
            );

            return listItemView;
        }

        /**
         * Replaces the adapter's items with the given collection.
         * @param collection The new items.
         */
        @Override
        public void addAll(Collection<? extends String> collection) {
            // Replaces rather than appends the items, unlike ArrayAdapter's own addAll.
            mCountries.clear();
            mCountries.addAll(collection);
            notifyDataSetChanged();
        }
    }
}
