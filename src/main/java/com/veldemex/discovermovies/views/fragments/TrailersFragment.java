/*
 * Shows the trailers of the movie or show in the hosting activity as a list, reading from a
 * MovieActivity or a TvShowActivity according to a boolean argument. onCreate fills the adapter
 * once, onViewCreated attaches it to the list, and tapping a row builds a YouTube watch URL from
 * that trailer and opens it through IntentUtils.browserIntent.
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
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.activities.TvShowActivity;
import com.veldemex.discovermovies.views.adapters.TrailersAdapter;

import java.util.ArrayList;

public class TrailersFragment extends Fragment {

    /**
     * Key for the boolean argument: true reads trailers from a MovieActivity, false or missing
     * from a TvShowActivity.
     */
    public static final String MOVIE_ARGUMENT = "movie";
    private Unbinder mUnbinder;
    private TrailersAdapter mTrailersAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Retain instance across screen rotations.
        setRetainInstance(true);

        // The host's type must match the flag, or the cast in the chosen branch throws.
        if (getArguments().getBoolean(MOVIE_ARGUMENT)) {
            MovieActivity activity = (MovieActivity) getActivity();
            // Built and filled in onCreate, so a retained instance keeps the list across rotations
            // and onViewCreated only reattaches it. The application context outlives each
            // activity.
            mTrailersAdapter = new TrailersAdapter(activity.getApplicationContext(), new ArrayList<>());
            mTrailersAdapter.addAll(activity.movie.getMovieTrailers());
        } else {
            TvShowActivity activity = (TvShowActivity) getActivity();
            mTrailersAdapter = new TrailersAdapter(activity.getApplicationContext(), new ArrayList<>());
            mTrailersAdapter.addAll(activity.show.getShowTrailers());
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
        ListView trailersListView = ButterKnife.findById(view, R.id.detail_fragment_list_view);
        trailersListView.setAdapter(mTrailersAdapter);
        trailersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String currentTrailer = "https://www.youtube.com/watch?v=" + mTrailersAdapter.getItem(position).getYoutubeUrl();
                IntentUtils.browserIntent(getContext(), currentTrailer);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings while the filled adapter stays with the retained fragment for
        // the next view.
        mUnbinder.unbind();
    }
}
