/*
 * Shows a grid of people that loads further pages as the user scrolls. It draws from the
 * popular-people list or, when a query is stored under CatalogActivity.ARG_SEARCH_QUERY, from a
 * person search. The instance is retained across activity re-creation together with its adapter,
 * page number and loading flag, while the views and the LoaderManager are taken again from each
 * new host. startLoading checks the network and starts or restarts the one people loader,
 * onCreateLoader builds the URL for mPage, and onLoadFinished adds the page, updates the
 * empty-state text and re-reads the page count that limits how far scrolling goes. Pull-to-refresh
 * clears the grid and loads page 1 again.
 */
package com.veldemex.discovermovies.views.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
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

import butterknife.ButterKnife;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.People.People;
import com.veldemex.discovermovies.loaders.PeopleLoader;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.EndlessRecyclerViewScrollListener;
import com.veldemex.discovermovies.views.RecyclerViewItemClickSupport;
import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.adapters.PeopleAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Paged grid of popular people or, while "search_query" holds a query, of the people found by
 * that name.
 */
public class PeopleFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<People>> {

    /**
     * One id for the people loader in the activity's LoaderManager; initLoader, restartLoader and
     * destroyLoader all use it.
     */
    private static final int PEOPLE_LOADER_ID = 30;

    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeContainer;
    private TextView mEmptyStateTextView;

    /**
     * The host activity's LoaderManager rather than the fragment's own, which is why onDestroyView
     * destroys the loader explicitly.
     */
    private LoaderManager mLoaderManager;
    private PeopleAdapter mAdapter;
    private SharedPreferences mSharedPrefs;
    private String mSearchQuery;
    private int mPage;
    /**
     * Number of pages read from SharedPreferences; while it is 0, onLoadMore never moves past page
     * 1.
     */
    private int mPagesCount;
    // Set from a page's request until its result arrives; a view rebuilt meanwhile asks again.
    private boolean mIsLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the adapter's items and the paging state, across
        // activity re-creation, so this method runs only once per instance.
        setRetainInstance(true);

        mLoaderManager = getActivity().getSupportLoaderManager();
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Starts from whatever count an earlier load left in SharedPreferences, possibly for
        // another list, until this fragment's first page arrives and it is read again.
        mPagesCount = mSharedPrefs.getInt(Parser.PAGES_COUNT_PREF_KEY, 0);
        // The query is read only here, so a different query needs a new fragment instance.
        mSearchQuery = mSharedPrefs.getString(CatalogActivity.ARG_SEARCH_QUERY, "");
        // The application context, since the retained adapter outlives each activity.
        mAdapter = new PeopleAdapter(getContext().getApplicationContext(), new ArrayList<>());
        // Page 1 makes onViewCreated start loading.
        mPage = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog, container, false);
        mRecyclerView = ButterKnife.findById(view, R.id.catalog_recycler_view);
        mProgressBar = ButterKnife.findById(view, R.id.catalog_loading_spinner);
        mSwipeContainer = ButterKnife.findById(view, R.id.catalog_swipe_container);
        mEmptyStateTextView = ButterKnife.findById(view, R.id.catalog_text_view);
        // The spinner is shown only for a fresh view; after re-creation the retained adapter may
        // already hold items.
        if (savedInstanceState == null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Taken again from each new host, since the retained instance outlives the activity it was
        // created in.
        mLoaderManager = getActivity().getSupportLoaderManager();
        GridLayoutManager gridLayoutManager = ViewUtils.initGridLayoutManager(getContext(), false);

        mSwipeContainer.setOnRefreshListener(() -> {
            // Clears the grid and destroys the loader first, so the initLoader call for page 1
            // creates a new loader instead of handing back the last loader's result.
            mAdapter.clear();
            mPage = 1;
            mLoaderManager.destroyLoader(PEOPLE_LOADER_ID);
            startLoading();
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The listener's own page counter goes unused; mPage advances only while below
        // mPagesCount, so with mPage 3 and mPagesCount 3 paging stops.
        mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (mPage < mPagesCount) {
                    ++mPage;
                    startLoading();
                }
            }
        });

        // Takes the person at the tapped adapter position and opens the person screen with that
        // id.
        RecyclerViewItemClickSupport.addTo(mRecyclerView).setOnItemClickListener((recyclerView, position, v) ->
                startActivity(IntentUtils.putPersonIntoIntent(getContext(), mAdapter.getItem(position).getId())));

        // Loads on a first view, and after re-creation when a page was requested but had not
        // arrived; otherwise the retained items are shown as they are.
        if (mPage == 1 || mIsLoading) {
            startLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A page still in flight is dropped here while mIsLoading stays true, so the next
        // onViewCreated asks for it again.
        mLoaderManager.destroyLoader(PEOPLE_LOADER_ID);
    }

    @Override
    public Loader<ArrayList<People>> onCreateLoader(int id, Bundle args) {
        // The default locale is turned into the API language value by FormatUtils.
        String language = FormatUtils.formatLanguage(Locale.getDefault().toString());
        Uri.Builder builder;
        // An empty query selects the popular list. Otherwise it is a person search whose adult
        // flag follows the pref_adult_key setting, false by default.
        if (mSearchQuery.isEmpty()) {
            builder = Uri.parse(UrlUtils.TMDB_API_URL_PERSON + "popular").buildUpon();
        } else {
            builder = Uri.parse(UrlUtils.TMDB_SEARCH_URL_PERSON).buildUpon()
                    .appendQueryParameter(UrlUtils.TMDB_API_QUERY_PARAM, mSearchQuery)
                    .appendQueryParameter(UrlUtils.TMDB_API_INCLUDE_ADULT_PARAM, String.valueOf(
                            mSharedPrefs.getBoolean(getString(R.string.pref_adult_key), false)));
        }
        // Page, key and language are added to either URL, so each loader is fixed to the value
        // mPage had when it was created.
        String url = builder
                .appendQueryParameter(UrlUtils.TMDB_API_PAGE_PARAM, String.valueOf(mPage))
                .appendQueryParameter(UrlUtils.TMDB_API_KEY_PARAM, "YOUR_TMDB_API_KEY")
                .appendQueryParameter(UrlUtils.TMDB_API_LANGUAGE_PARAM, language)
                .build().toString();
        return new PeopleLoader(getContext(), url);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<People>> loader, ArrayList<People> data) {
        mIsLoading = false;
        mProgressBar.setVisibility(View.GONE);
        // After the page is handed to the adapter, the empty-state check uses the adapter's total
        // count, not this page's alone.
        mAdapter.addUniqueOnly(data);
        if (mAdapter.getItemCount() == 0) {
            // With nothing listed, the message tells an empty popular list apart from a search
            // with no match.
            mEmptyStateTextView.setText(getString(mSearchQuery.isEmpty() ? R.string.error_no_data : R.string.error_not_found));
            mEmptyStateTextView.setVisibility(View.VISIBLE);
        } else {
            mEmptyStateTextView.setVisibility(View.GONE);
        }
        // Ends a pull-to-refresh spinner if one is showing.
        mSwipeContainer.setRefreshing(false);
        // Read again after each page, so onLoadMore is limited by the most recently stored page
        // count.
        mPagesCount = mSharedPrefs.getInt(Parser.PAGES_COUNT_PREF_KEY, 0);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<People>> loader) {
    }

    /**
     * Page 1 goes through initLoader, later pages through restartLoader so that the URL is built
     * again with the new page. Offline, an empty list shows the no-internet message.
     */
    private void startLoading() {
        NetworkInfo networkInfo = ((ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Offline, a grid that already has items is left as it is and no request is made.
        if (networkInfo != null && networkInfo.isConnected()) {
            mEmptyStateTextView.setVisibility(View.GONE);
            mIsLoading = true;
            if (mPage == 1) {
                mLoaderManager.initLoader(PEOPLE_LOADER_ID, null, this);
            } else {
                mLoaderManager.restartLoader(PEOPLE_LOADER_ID, null, this);
            }
        } else if (mAdapter.getItemCount() == 0) {
            // Offline with an empty grid, both loading indicators stop before the no-internet text
            // appears.
            mProgressBar.setVisibility(View.GONE);
            mSwipeContainer.setRefreshing(false);
            mEmptyStateTextView.setText(R.string.error_no_internet);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
        }
    }
}
