/*
 * Lists movies or shows similar to the one in the hosting activity, chosen by a boolean argument:
 * true reads the similar movies from a MovieActivity, false reads the similar shows from a
 * TvShowActivity. onCreate builds and fills the adapter once, onViewCreated attaches it to the
 * list and listens for taps, and a tap starts a details screen for that item by its id and title.
 * The same flag decides whether that screen opens in movie or show mode, so it must match the
 * host's type.
 */
package com.veldemex.discovermovies.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Movies.SimilarMovie;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.activities.TvShowActivity;
import com.veldemex.discovermovies.views.adapters.SimilarMoviesAdapter;

import java.util.ArrayList;

public class SimilarMoviesFragment extends Fragment {

    /**
     * Key for the boolean argument. A missing key reads as false and so selects the show path.
     */
    public static final String MOVIE_ARGUMENT = "movie";
    private Unbinder mUnbinder;

    private SimilarMoviesAdapter mSimilarMoviesAdapter;
    /**
     * Kept from the argument so that taps later launch the matching mode without reading the
     * arguments again.
     */
    private boolean isMovie;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Retain instance across screen rotations.
        setRetainInstance(true);

        // getArguments must be non-null here, and the flag also picks which host type the cast
        // below expects, so a mismatched host throws.
        isMovie = getArguments().getBoolean(MOVIE_ARGUMENT);

        if (isMovie) {
            MovieActivity activity = (MovieActivity) getActivity();
            // The adapter is filled once here. A retained instance reuses it across rotations, so
            // onViewCreated only reattaches it, and it takes the application context, which
            // outlives each activity.
            mSimilarMoviesAdapter = new SimilarMoviesAdapter(activity.getApplicationContext(), new ArrayList<SimilarMovie>());
            mSimilarMoviesAdapter.addAll(activity.movie.getSimilarMovies());
        } else {
            TvShowActivity activity = (TvShowActivity) getActivity();
            mSimilarMoviesAdapter = new SimilarMoviesAdapter(activity.getApplicationContext(), new ArrayList<SimilarMovie>());
            mSimilarMoviesAdapter.addAll(activity.show.getSimilarShows());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ListView similarMoviesListView = ButterKnife.findById(view, R.id.detail_fragment_list_view);
        // The retained adapter is only reattached, so a rotated view shows the same items without
        // refilling.
        similarMoviesListView.setAdapter(mSimilarMoviesAdapter);
        similarMoviesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getMovieDetails(position);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    private void getMovieDetails(int position) {
        // The tapped row's position indexes the adapter directly to find the movie or show.
        SimilarMovie movie = mSimilarMoviesAdapter.getItem(position);

        if (isMovie) {
            // The trailing MOVIE_MODE or SHOW_MODE passed to IntentUtils is the only difference
            // between the movie and show cases.
            startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), movie.getId(), movie.getTitle(), IntentUtils.MOVIE_MODE));
        } else {
            startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), movie.getId(), movie.getTitle(), IntentUtils.SHOW_MODE));
        }
    }
}
