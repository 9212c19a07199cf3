package com.veldemex.discovermovies.views.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.CollectionsItem;
import com.veldemex.discovermovies.loaders.CollectionsLoader;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.EndlessRecyclerViewScrollListener;
import com.veldemex.discovermovies.views.RecyclerViewItemClickSupport;
import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.adapters.CollectionsAdapter;

import java.util.ArrayList;

/**
 * Paged grid of the user's collection. Each page is fetched through the single
 * COLLECTIONS_LOADER_ID loader and added to the same adapter.
 */
public class CollectionsFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<CollectionsItem>> {
	private static final int COLLECTIONS_LOADER_ID = 10;
	@BindView(R.id.catalog_recycler_view) RecyclerView mRecyclerView;
	@BindView(R.id.catalog_text_view) TextView mEmptyStateTextView;
	@BindView(R.id.catalog_loading_spinner) ProgressBar mProgressBar;
	@BindView(R.id.catalog_swipe_container) SwipeRefreshLayout mSwipeContainer;
	
	private CollectionsAdapter mAdapter;
	private LoaderManager mLoaderManager;
	private SharedPreferences mSharedPrefs;
	private String mSortOrder;
	private boolean mIsTypeMovies;
	private int mPagesCount;
	private int mPage;
	// Set from a page's request until its result arrives; a view rebuilt meanwhile asks again.
	private boolean mIsLoading;
	private Unbinder mUnbinder;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained, so mPage, mPagesCount and the adapter survive rotation. onViewCreated relies
		// on mPage to decide whether to load again.
		setRetainInstance(true);
		mLoaderManager = getActivity().getSupportLoaderManager();
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Stays 0 until "pages_count" holds a value, and onLoadMore fetches nothing while it is 0.
		// It is read again after every load.
		mPagesCount = mSharedPrefs.getInt(Parser.PAGES_COUNT_PREF_KEY, 0);
		// Sort order and type are read only here, so a preference change takes effect only in a
		// new fragment instance.
		mSortOrder = mSharedPrefs.getString(getString(R.string.pref_sort_order_collections_key), getString(R.string.pref_sort_order_collections_default));
		mIsTypeMovies = mSharedPrefs.getBoolean(getString(R.string.pref_collections_type_key), true);
		// The application context, since the retained adapter outlives each activity.
		mAdapter = new CollectionsAdapter(getContext().getApplicationContext(), new ArrayList<>());
		mPage = 1;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_catalog, container, false);
		mUnbinder = ButterKnife.bind(this, rootView);
		if (savedInstanceState == null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Taken again from each new host, since the retained instance outlives the activity it was
		// created in.
		mLoaderManager = getActivity().getSupportLoaderManager();
		final GridLayoutManager gridLayoutManager = ViewUtils.initGridLayoutManager(getContext(), true);
		
		// The loader is destroyed before reloading so that initLoader builds a new one for page 1
		// instead of returning the old loader and its result.
		mSwipeContainer.setOnRefreshListener(() -> {
			mAdapter.clear();
			mPage = 1;
			killLoader();
			startLoading(false);
		});
		
		final EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				// For example, with mPagesCount 3, scrolling requests pages 2 and 3 and then
				// stops.
				if (mPage < mPagesCount) {
					mPage++;
					startLoading(false);
				}
			}
		};
		
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(gridLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addOnScrollListener(scrollListener);
		
		RecyclerViewItemClickSupport.addTo(mRecyclerView).setOnItemClickListener((recyclerView, position, view1) -> openDetails(position));
		
		// Only page 1 loads automatically. A retained instance already past page 1 keeps its
		// adapter items and does not reload, unless its last page had not arrived.
		if (mPage == 1 || mIsLoading) {
			startLoading(false);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mUnbinder.unbind();
		// Destroy the loader together with the view
		killLoader();
	}
	
	/**
	 * Configure custom Loader
	 */
	@Override
	public Loader<ArrayList<CollectionsItem>> onCreateLoader(int id, Bundle args) {
		// Create a new loader for the selected collection and the current page
		return new CollectionsLoader(getContext(), "/" + mSortOrder + "/", mIsTypeMovies, mPage);
	}
	
	/**
	 * Show the loaded page of the collection or an empty state message
	 */
	@Override
	public void onLoadFinished(Loader<ArrayList<CollectionsItem>> loader, ArrayList<CollectionsItem> data) {
		mIsLoading = false;
		// Hide loading indicator because the data has been loaded
		mProgressBar.setVisibility(View.GONE);
		
		// Set empty state text to display "No network" or something bad has happened message
		if (data == null) {
			mEmptyStateTextView.setText(getString(R.string.error_no_data));
			mEmptyStateTextView.setVisibility(View.VISIBLE);
			// Set empty state text to display the "empty collection" message for movies or shows.
			// A later page found empty, as on return after a title left the list, keeps the rest.
		} else if (data.isEmpty() && mPage == 1) {
			mAdapter.clear();
			// A sort order other than these three leaves the text view holding its previous text.
			switch (mSortOrder) {
				case CatalogActivity.SORT_ORDER_RATED:
					if (mIsTypeMovies) {
						mEmptyStateTextView.setText(getString(R.string.error_no_rated_movies));
					} else {
						mEmptyStateTextView.setText(getString(R.string.error_no_rated_shows));
					}
					break;
				case CatalogActivity.SORT_ORDER_FAVORITES:
					if (mIsTypeMovies) {
						mEmptyStateTextView.setText(getString(R.string.error_no_favorites_movies));
					} else {
						mEmptyStateTextView.setText(getString(R.string.error_no_favorites_shows));
					}
					break;
				case CatalogActivity.SORT_ORDER_WATCHLIST:
					if (mIsTypeMovies) {
						mEmptyStateTextView.setText(getString(R.string.error_no_watchlist_movies));
					} else {
						mEmptyStateTextView.setText(getString(R.string.error_no_watchlist_shows));
					}
					break;
			}
			mEmptyStateTextView.setVisibility(View.VISIBLE);
			// Update the information displayed to the user.
		} else {
			mEmptyStateTextView.setVisibility(View.GONE);
			mAdapter.addUniqueOnly(data);
		}
		
		mSwipeContainer.setRefreshing(false);
		// Get the number of pages for the list from Loader
		mPagesCount = mSharedPrefs.getInt(Parser.PAGES_COUNT_PREF_KEY, 0);
	}
	
	@Override
	public void onLoaderReset(Loader<ArrayList<CollectionsItem>> loader) {
	}
	
	/**
	 * isTryingToReconnect is true only for the delayed retries, so the lost-connection toast
	 * appears once per outage.
	 */
	private void startLoading(boolean isTryingToReconnect) {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// If there is a network connection, fetch data
		if (networkInfo != null && networkInfo.isConnected()) {
			mEmptyStateTextView.setVisibility(View.GONE);
			// initLoader keeps an existing loader with this id. restartLoader replaces it, so
			// onCreateLoader runs again with the new mPage.
			mIsLoading = true;
			if (mPage == 1) {
				// Start loading the first page
				mLoaderManager.initLoader(COLLECTIONS_LOADER_ID, null, this);
			} else {
				// Update the data adapter with the new list every time when user scrolls down the list
				mLoaderManager.restartLoader(COLLECTIONS_LOADER_ID, null, this);
			}
			// Set empty state text to display "No internet connection" message.
		} else if (mAdapter.getItemCount() == 0) {
			mProgressBar.setVisibility(View.GONE);
			mSwipeContainer.setRefreshing(false);
			mEmptyStateTextView.setText(R.string.error_no_internet);
			mEmptyStateTextView.setVisibility(View.VISIBLE);
			// Let the user know that the app is trying to reconnect.
		} else if (mAdapter.getItemCount() != 0) {
			// Show a Toast to the user for the first time
			if (!isTryingToReconnect) {
				Toast.makeText(getContext(), getString(R.string.error_lost_connection), Toast.LENGTH_LONG).show();
			}
			Handler handleReconnect = new Handler();
			// While offline with items shown, it retries every 3000 ms with no cap on the number
			// of attempts, until the view is gone once the user has left the screen.
			handleReconnect.postDelayed(() -> {
				if (getView() != null) startLoading(true);
			}, 3000);
		}
	}
	
	private void killLoader() {
		try {
			mLoaderManager.destroyLoader(COLLECTIONS_LOADER_ID);
		} catch (NullPointerException ex) {
			ex.printStackTrace();
		}
	}
	
	private void openDetails(int position) {
		CollectionsItem collectionsItem = mAdapter.getItem(position);
		// MOVIE_MODE is passed for movie items and SHOW_MODE for every other item.
		if (collectionsItem.isMovie()) {
			startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), collectionsItem.getId(), collectionsItem.getTitle(), IntentUtils.MOVIE_MODE));
		} else {
			startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), collectionsItem.getId(), collectionsItem.getTitle(), IntentUtils.SHOW_MODE));
		}
	}
}
