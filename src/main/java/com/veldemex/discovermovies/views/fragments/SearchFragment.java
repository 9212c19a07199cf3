/*
 * Runs a movie or TV search against TMDB for the query kept in shared preferences and shows the
 * results in a grid, one page at a time. Starting page 1, scrolling for later pages,
 * swipe-to-refresh and reconnect retries all go through startSearching, which drives one loader in
 * the activity's loader manager. onCreateLoader builds that loader from the current mPage, mode
 * and preferences. onLoadFinished appends its results, shows or hides the empty state and re-reads
 * the page count. mPage, mPagesCount and mIsLoading are the shared state, and a refresh must reset
 * mPage and destroy the loader before searching again.
 */
package com.veldemex.discovermovies.views.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import com.veldemex.discovermovies.data.Movies.SimilarMovie;
import com.veldemex.discovermovies.loaders.SearchResultsLoader;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.EndlessRecyclerViewScrollListener;
import com.veldemex.discovermovies.views.RecyclerViewItemClickSupport;
import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.adapters.SearchResultsAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class SearchFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SimilarMovie>> {

    //Fields
    @BindView(R.id.catalog_loading_spinner)
    ProgressBar mProgressBar;
    @BindView(R.id.catalog_text_view)
    TextView mEmptyStateTextView;
    @BindView(R.id.catalog_swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.catalog_recycler_view)
    RecyclerView mRecyclerView;

    private Unbinder mUnbinder;
    private SearchResultsAdapter mAdapter;
    private SharedPreferences mSharedPrefs;
    private LoaderManager mLoaderManager;
    /**
     * One ID serves initLoader, restartLoader and destroyLoader, so at most one search loader runs
     * for this fragment.
     */
    private static final int SEARCH_RESULTS_LOADER_ID = 1;
    /**
     * Last page the scroll listener may request, read from preferences with a default of 0, which
     * permits no paging past page 1.
     */
    private int mPagesCount;
    /**
     * 1-based page sent to the server; page 1 also selects initLoader instead of restartLoader in
     * startSearching.
     */
    private int mPage;
    /**
     * Read once per instance, so a mode change in preferences takes effect only in a new fragment.
     */
    private String mCatalogMode;
    // Set from a page's request until its result arrives; a view rebuilt meanwhile asks again.
    private boolean mIsLoading;

    //Lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields such as mPage and the adapter survive configuration changes, and this method runs
        // once per instance, not once per activity.
        setRetainInstance(true);

        mLoaderManager = getActivity().getSupportLoaderManager();
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        mPagesCount = mSharedPrefs.getInt(Parser.PAGES_COUNT_PREF_KEY, 0);
        mCatalogMode = mSharedPrefs.getString(getString(R.string.pref_mode_key), getString(R.string.pref_mode_default));
        // The application context, since the retained adapter outlives each activity.
        mAdapter = new SearchResultsAdapter(getContext().getApplicationContext(), new ArrayList<SimilarMovie>());

        mPage = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_catalog, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        // The spinner is shown only on a fresh creation; onLoadFinished and the offline branch in
        // startSearching hide it.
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

        // The loader is destroyed before searching again; otherwise initLoader on page 1 would
        // hand back the old loader and its cached result.
        mSwipeContainer.setOnRefreshListener(() -> {
            mAdapter.clear();
            mPage = 1;
            killLoader();
            startSearching(false);
        });

        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // For example, with mPagesCount 3 and mPage 1, two scroll-end events request pages
                // 2 and 3, and later ones do nothing.
                if (mPage < mPagesCount) {
                    mPage++;
                    startSearching(false);
                }
            }
        };

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(scrollListener);

        RecyclerViewItemClickSupport.addTo(mRecyclerView)
                .setOnItemClickListener((recyclerView, position, v) -> openDetails(position));

        // A retained fragment that already paged beyond page 1 keeps its list and does not search
        // again, unless its last page had not arrived.
        if (mPage == 1 || mIsLoading) {
            startSearching(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroying the loader with the view keeps results from arriving while the bound views
        // are gone; onViewCreated asks again if one was pending.
        mUnbinder.unbind();
        killLoader();
    }

    //Loader

    @Override
    public Loader<ArrayList<SimilarMovie>> onCreateLoader(int i, Bundle bundle) {
        // Any mode other than MODE_MOVIES makes the loader treat results as TV shows.
        boolean isMovies = mCatalogMode.equals(CatalogActivity.MODE_MOVIES);
        return new SearchResultsLoader(getContext(), buildSearchRequestUrl(), isMovies);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<SimilarMovie>> loader, ArrayList<SimilarMovie> data) {

        // Results are appended to what the adapter already holds, so page 2 extends page 1 rather
        // than replacing it.
        mIsLoading = false;
        mProgressBar.setVisibility(View.GONE);
        mAdapter.addUniqueOnly(data);

        // The not-found text depends on the whole list, so an empty later page leaves earlier
        // results shown.
        if (mAdapter.getItemCount() == 0) {
            mEmptyStateTextView.setText(getString(R.string.error_not_found));
            mEmptyStateTextView.setVisibility(View.VISIBLE);
        } else {
            mEmptyStateTextView.setVisibility(View.GONE);
        }

        mSwipeContainer.setRefreshing(false);
        // Re-read after each result, so onLoadMore checks against whatever count is stored under
        // this key by then.
        mPagesCount = mSharedPrefs.getInt(Parser.PAGES_COUNT_PREF_KEY, 0);
    }

    /**
     * Nothing is cleared here, so items already added stay in the adapter.
     */
    @Override
    public void onLoaderReset(Loader<ArrayList<SimilarMovie>> loader) {
    }

    //Helpers

    //This method returns URL (to remote database)
    private String buildSearchRequestUrl() {

        final String tmdbApiKey = "YOUR_TMDB_API_KEY";
        // An absent query yields an empty string, which is still sent as the query parameter.
        String search = mSharedPrefs.getString(CatalogActivity.ARG_SEARCH_QUERY, "");
        String requestUrl = "";

        boolean includeAdult = mSharedPrefs.getBoolean(getString(R.string.pref_adult_key), false);

        // Only movie mode adds the include-adult flag, which defaults to false. Every other mode
        // uses the TV search address, and each URL carries the current mPage.
        switch (mCatalogMode) {
            case CatalogActivity.MODE_MOVIES:
                Uri.Builder movieUriBuilder = Uri.parse(UrlUtils.TMDB_SEARCH_URL_MOVIE).buildUpon()
                        .appendQueryParameter(UrlUtils.TMDB_API_PAGE_PARAM, String.valueOf(mPage))
                        .appendQueryParameter(UrlUtils.TMDB_API_KEY_PARAM, tmdbApiKey)
                        .appendQueryParameter(UrlUtils.TMDB_API_LANGUAGE_PARAM, FormatUtils.formatLanguage(Locale.getDefault().toString()))
                        .appendQueryParameter(UrlUtils.TMDB_API_QUERY_PARAM, search)
                        .appendQueryParameter(UrlUtils.TMDB_API_INCLUDE_ADULT_PARAM, String.valueOf(includeAdult));
                requestUrl = movieUriBuilder.build().toString();
                break;
            default:
                Uri.Builder tvShowsUriBuilder = Uri.parse(UrlUtils.TMDB_SEARCH_URL_SHOW).buildUpon()
                        .appendQueryParameter(UrlUtils.TMDB_API_PAGE_PARAM, String.valueOf(mPage))
                        .appendQueryParameter(UrlUtils.TMDB_API_KEY_PARAM, tmdbApiKey)
                        .appendQueryParameter(UrlUtils.TMDB_API_LANGUAGE_PARAM, FormatUtils.formatLanguage(Locale.getDefault().toString()))
                        .appendQueryParameter(UrlUtils.TMDB_API_QUERY_PARAM, search);
                requestUrl = tvShowsUriBuilder.build().toString();
                break;
        }

        return requestUrl;
    }

    private void startSearching(boolean isTryingToReconnect) {
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if (isConnected) {
            mEmptyStateTextView.setVisibility(View.GONE);

            mIsLoading = true;
            // restartLoader builds a new loader so onCreateLoader puts the new mPage into the URL.
            // initLoader would reuse an existing one.
            if (mPage == 1) {
                mLoaderManager.initLoader(SEARCH_RESULTS_LOADER_ID, null, this);
            } else {
                mLoaderManager.restartLoader(SEARCH_RESULTS_LOADER_ID, null, this);
            }
        } else if (mAdapter.getItemCount() == 0) {
            mProgressBar.setVisibility(View.GONE);
            mSwipeContainer.setRefreshing(false);
            mEmptyStateTextView.setText(R.string.error_no_internet);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
        } else if (mAdapter.getItemCount() != 0) {
            // The lost-connection toast appears once. After that, a retry runs every 3000 ms for
            // as long as the device stays offline and the view is there.
            if (!isTryingToReconnect) {
                Toast.makeText(getContext(), getString(R.string.error_lost_connection), Toast.LENGTH_LONG).show();
            }
            Handler handleReconnect = new Handler();
            handleReconnect.postDelayed(() -> {
                if (getView() != null) startSearching(true);
            }, 3000);
        }
    }

    /**
     * A NullPointerException from the loader manager is printed, not thrown, so refresh and view
     * teardown carry on.
     */
    private void killLoader() {
        try {
            mLoaderManager.destroyLoader(SEARCH_RESULTS_LOADER_ID);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * This assumes the host is CatalogActivity. Search focus is cleared before the details screen
     * opens. MOVIE_MODE is used for movies and SHOW_MODE for shows, and any other mode opens
     * nothing.
     */
    private void openDetails(int position) {
        CatalogActivity activity = (CatalogActivity) getActivity();
        activity.searchView.clearFocus();
        SimilarMovie movie = mAdapter.getItem(position);
        if (mCatalogMode.equals(CatalogActivity.MODE_MOVIES)) {
            startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), movie.getId(), movie.getTitle(), IntentUtils.MOVIE_MODE));
        } else if (mCatalogMode.equals(CatalogActivity.MODE_SHOWS)) {
            startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), movie.getId(), movie.getTitle(), IntentUtils.SHOW_MODE));
        }
    }
}
