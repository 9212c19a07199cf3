/*
 * Lists the cast or crew credits of the person held by the hosting PersonActivity and opens a
 * movie or show detail screen when a row is tapped. The retained instance fills its adapter once
 * in onCreate, and each later view only attaches that same adapter, so the list is not rebuilt on
 * a configuration change. onCreateView binds the views and onDestroyView releases that binding, so
 * the two run as a pair.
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
import butterknife.Unbinder;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Movies.PersonMovie;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.PersonActivity;
import com.veldemex.discovermovies.views.adapters.MoviesAdapter;

import java.util.ArrayList;

public class CharactersJobsFragment extends Fragment {
	/**
	 * Boolean argument key: true selects the cast credits, while false or an absent key selects
	 * the crew credits.
	 */
	public static final String CAST_ARGUMENT = "cast";
	private Unbinder mUnbinder;
	private MoviesAdapter mMoviesAdapter;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		
		// The cast fails with ClassCastException under any other host, and the activity's person
		// must already be set when this runs.
		final PersonActivity personActivity = (PersonActivity) getActivity();
		// The application context, since the retained adapter outlives each activity.
		mMoviesAdapter = new MoviesAdapter(getContext().getApplicationContext(), new ArrayList<>());
		
		if (getArguments().getBoolean(CAST_ARGUMENT)) {
			mMoviesAdapter.addAll(personActivity.person.getCast());
		} else {
			mMoviesAdapter.addAll(personActivity.person.getCrew());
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
		final ListView creditsListView = ButterKnife.findById(view, R.id.detail_fragment_list_view);
		
		creditsListView.setAdapter(mMoviesAdapter);
		
		// The ListView position indexes straight into the adapter, since no header rows are added
		// here.
		creditsListView.setOnItemClickListener((parent, view1, position, id) -> getMovieDetails(position));
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the binding made in onCreateView, while the adapter stays for the next view.
		mUnbinder.unbind();
	}
	
	/**
	 * Opens the details screen for the clicked {@link PersonMovie}, as a movie or as a show
	 */
	private void getMovieDetails(int position) {
		final PersonMovie movie = mMoviesAdapter.getItem(position);
		
		// MOVIE_MODE is passed for movie items and SHOW_MODE for every other item.
		if (movie.isMovie()) {
			startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), movie.getId(), movie.getTitle(), IntentUtils.MOVIE_MODE));
		} else {
			startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), movie.getId(), movie.getTitle(), IntentUtils.SHOW_MODE));
		}
	}
}
