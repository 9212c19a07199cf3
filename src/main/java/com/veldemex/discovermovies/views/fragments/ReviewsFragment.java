/*
 * Shows the reviews of the host activity's movie in a list. The adapter is built and filled once,
 * in onCreate, from the movie the activity already holds. Each later view only attaches that same
 * adapter, so a rebuilt view lists the reviews without loading them again.
 */
package com.veldemex.discovermovies.views.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.adapters.ReviewsAdapter;

import java.util.ArrayList;

/**
 * Reviews of the movie held by the host MovieActivity.
 */
public class ReviewsFragment extends Fragment {

    /**
     * Kept across view rebuilds of the retained fragment, and filled only in onCreate.
     */
    private ReviewsAdapter mReviewsAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained like the other tabs, so the list is filled once
        setRetainInstance(true);
        MovieActivity activity = (MovieActivity) getActivity();
        // The application context, since the retained adapter outlives each activity.
        mReviewsAdapter = new ReviewsAdapter(activity.getApplicationContext(), new ArrayList<>());
        // Needs the host's movie reviews to be loaded already when the fragment is created, since
        // they are read here once and never again.
        mReviewsAdapter.addAll(activity.movie.getMovieReviews());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ListView reviewsListView = ButterKnife.findById(view, R.id.detail_fragment_list_view);
        // Each rebuilt view gets the same filled adapter, so after a rotation the reviews show at
        // once.
        reviewsListView.setAdapter(mReviewsAdapter);
    }
}
