/*
 * Shows a paged grid of movies or shows, fetched through a loader from a request URL built out of
 * the saved preferences, and appends each page as it arrives. The fragment is retained, so its
 * adapter, page number and loading flag survive activity recreation, while the views and the
 * loader are rebuilt with each view. Pull-to-refresh clears the list and restarts at page 1. The
 * scroll listener asks for the next page only while mPage is below mPagesCount, which is re-read
 * from preferences after each load. Without a connection it shows an empty-state message, or, if
 * items are already shown, retries every three seconds.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Movies.CatalogMovie;
import com.veldemex.discovermovies.loaders.CatalogMoviesLoader;
import com.veldemex.discovermovies.utils.FormatUtils;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.EndlessRecyclerViewScrollListener;
import com.veldemex.discovermovies.views.RecyclerViewItemClickSupport;
import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.adapters.CatalogAdapter;

import java.util.ArrayList;
import java.util.Locale;

public class CatalogFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<CatalogMovie>> {

    /**
     * The single loader id used for every page; later pages replace this loader rather than adding
     * new ones.
     */
    private static final int MOVIES_LOADER_ID = 1;

    @BindView(R.id.catalog_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.catalog_loading_spinner)
    ProgressBar mProgressBar;
    @BindView(R.id.catalog_swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.catalog_text_view)
    TextView mEmptyStateTextView;

    private LoaderManager mLoaderManager;
    private Unbinder mUnbinder;
    private CatalogAdapter mAdapter;
    private SharedPreferences mSharedPrefs;

    /**
     * The page that buildCatalogRequestUrl puts into the request; it is 1 after creation and after
     * refresh, and onLoadMore raises it by one per extra page.
     */
    private int mPage;
    /**
     * The last known page total, read from preferences under Parser.PAGES_COUNT_PREF_KEY. It is 0
     * if unset, and then no further page is requested until a load finishes and re-reads it.
     */
    private int mPagesCount;
    /**
     * Whether the most recently built URL carried the region parameter; onLoadFinished uses it to
     * choose the regional not-found message.
     */
    boolean mIsRegional;
    /**
     * Read only in onCreate, which a retained fragment runs once, so a later mode change in
     * preferences does not reach this instance.
     */
    private String mCatalogMode;
    // Set from a page's request until its result arrives; a view rebuilt meanwhile asks again.
    private boolean mIsLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the adapter and paging state across configuration changes, at the cost
        // of rebinding views and loaders in onViewCreated.
        setRetainInstance(true);

        mLoaderManager = getActivity().getSupportLoaderManager();
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        mPagesCount = mSharedPrefs.getInt(Parser.PAGES_COUNT_PREF_KEY, 0);
        mCatalogMode = mSharedPrefs.getString(getString(R.string.pref_mode_key),
                getString(R.string.pref_mode_default));

        // The application context, since the retained adapter outlives each activity.
        mAdapter = new CatalogAdapter(getContext().getApplicationContext(), new ArrayList<CatalogMovie>());
        mPage = 1;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_catalog, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Only a fresh creation shows the spinner here; onLoadFinished hides it.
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

        GridLayoutManager gridLayoutManager =
                ViewUtils.initGridLayoutManager(getContext(), false);

        // Refresh destroys the loader before loading, so initLoader for page 1 builds a new loader
        // with a fresh URL instead of handing back the finished one with its old data.
        mSwipeContainer.setOnRefreshListener(() -> {
            mAdapter.clear();
            mPage = 1;
            killMoviesLoader();
            startLoadingMovies(false);
        });

        EndlessRecyclerViewScrollListener scrollListener =
                new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        // The count is kept in mPage rather than the listener's page argument; the
                        // guard stops at the last known page, and while mPagesCount is still 0
                        // nothing more loads.
                        if (mPage < mPagesCount) {
                            ++mPage;
                            startLoadingMovies(false);
                        }
                    }
                };
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(scrollListener);

        RecyclerViewItemClickSupport.addTo(mRecyclerView)
                .setOnItemClickListener((recyclerView, position, v) -> {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                    v.startAnimation(animation);
                    openDetails(position);
                });

        // Loads on first display, or when the view was rebuilt while a page was in flight;
        // otherwise the retained adapter already holds the items.
        if (mPage == 1 || mIsLoading) {
            startLoadingMovies(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        // The loader dies with the view. If mPage is still 1, or its page had not arrived, when the
        // view returns, loading starts over.
        killMoviesLoader();
    }

    @Override
    public Loader<ArrayList<CatalogMovie>> onCreateLoader(int id, Bundle args) {
        // The URL is built here from the current mPage, which is why later pages go through
        // restartLoader so this method runs again.
        return new CatalogMoviesLoader(getContext(), buildCatalogRequestUrl());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<CatalogMovie>> loader,
                               ArrayList<CatalogMovie> data) {
        mIsLoading = false;
        mProgressBar.setVisibility(View.GONE);
        // Each page's data is handed to the adapter on top of what earlier pages added; the
        // adapter is cleared only on refresh.
        mAdapter.addUniqueOnly(data);

        // The regional message depends only on this page being empty, so it can appear even when
        // earlier pages filled the list; the generic message needs the whole list to be empty.
        if (data.isEmpty() && mIsRegional)
        {
            mEmptyStateTextView.setText(getString(R.string.error_not_found_regional));
            mEmptyStateTextView.setVisibility(View.VISIBLE);
        }
        else if (mAdapter.getItemCount() == 0) {
            mEmptyStateTextView.setText(getString(R.string.error_no_data));
            mEmptyStateTextView.setVisibility(View.VISIBLE);
        }
        else {
            mEmptyStateTextView.setVisibility(View.GONE);
        }
        mSwipeContainer.setRefreshing(false);
        // Re-read after every load so onLoadMore compares against the latest total.
        mPagesCount = mSharedPrefs.getInt(Parser.PAGES_COUNT_PREF_KEY, 0);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<CatalogMovie>> loader) {
    }

    private String buildCatalogRequestUrl() {
        String requestUrl = "";
        String sortOrder = "";

        // A mode other than these two leaves both strings empty, so the URL starts with the bare
        // "?".
        switch (mCatalogMode) {
            case CatalogActivity.MODE_MOVIES:
                requestUrl = UrlUtils.TMDB_API_URL_MOVIE;
                sortOrder = mSharedPrefs.getString(getString(R.string.pref_sort_order_movies_key),
                        getString(R.string.pref_sort_order_movies_default));
                break;
            case CatalogActivity.MODE_SHOWS:
                requestUrl = UrlUtils.TMDB_API_URL_SHOW;
                sortOrder = mSharedPrefs.getString(getString(R.string.pref_sort_order_shows_key),
                        getString(R.string.pref_sort_order_shows_default));
                break;
        }

        // The trailing "?" is followed by the page, key and language parameters; with mPage 3, the
        // page parameter is "3".
        requestUrl = requestUrl + sortOrder + "?";
        String locale = Locale.getDefault().toString();
        Uri.Builder builtUri = Uri.parse(requestUrl).buildUpon()
                .appendQueryParameter(UrlUtils.TMDB_API_PAGE_PARAM, String.valueOf(mPage))
                .appendQueryParameter(UrlUtils.TMDB_API_KEY_PARAM, "YOUR_API_KEY")
                .appendQueryParameter(UrlUtils.TMDB_API_LANGUAGE_PARAM, FormatUtils.formatLanguage(locale));

        boolean regionalDates = mSharedPrefs.getBoolean(getString(R.string.pref_regional_dates_key),
                false);

        // The region parameter is added only with the regional-dates preference on and only for
        // the now-playing and upcoming sort orders; mIsRegional records which case applied.
        if (regionalDates && (sortOrder.equals(CatalogActivity.SORT_ORDER_NOW_PLAYING) ||
                sortOrder.equals(CatalogActivity.SORT_ORDER_UPCOMING))) {
            builtUri.appendQueryParameter(UrlUtils.TMDB_API_REGION_PARAM, FormatUtils.formatRegion(locale));
            mIsRegional = true;
        }
        else {
            mIsRegional = false;
        }
        return builtUri.build().toString();
    }

    private void startLoadingMovies(boolean isTryingToReconnect) {

        ConnectivityManager cm =
                (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is active, hence the null test before
        // isConnected.
        if (networkInfo != null && networkInfo.isConnected()) {
            mEmptyStateTextView.setVisibility(View.GONE);

            mIsLoading = true;
            // initLoader reuses a loader already registered under this id, along with its data,
            // which suits page 1 after recreation; restartLoader discards that loader, so the new
            // mPage reaches onCreateLoader.
            if (mPage == 1) {
                mLoaderManager.initLoader(MOVIES_LOADER_ID, null, this);
            }
            else {
                mLoaderManager.restartLoader(MOVIES_LOADER_ID, null, this);
            }
        }
        else if (mAdapter.getItemCount() == 0) {
            // First and only page set empty state
            mProgressBar.setVisibility(View.GONE);
            mSwipeContainer.setRefreshing(false);
            mEmptyStateTextView.setText(R.string.error_no_internet);
            mEmptyStateTextView.setVisibility(View.VISIBLE);
        }
        else if (mAdapter.getItemCount() != 0) {
            // Not first page, try to reconnect every 3 seconds
            if (!isTryingToReconnect) {
                // Only the first failed attempt shows the toast; the retries pass true and stay
                // silent.
                Toast.makeText(getContext(), getString(R.string.error_lost_connection),
                        Toast.LENGTH_LONG).show();
            }
            // A Handler created this way posts to the calling thread's looper, so each retry runs
            // on the same thread as this call.
            Handler handleReconnect = new Handler();
            // The retries end with the view, once the user has left the screen.
            handleReconnect.postDelayed(() -> {
                if (getView() != null) startLoadingMovies(true);
            }, 3000);
        }
    }

    private void killMoviesLoader() {
        // A NullPointerException from destroyLoader is printed here instead of escaping from
        // refresh or onDestroyView.
        try {
            mLoaderManager.destroyLoader(MOVIES_LOADER_ID);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes MOVIE_MODE for movies and SHOW_MODE for shows to the intent helper. Any other mode
     * opens nothing.
     */
    private void openDetails(int position) {
        CatalogMovie movie = mAdapter.getItem(position);

        if (mCatalogMode.equals(CatalogActivity.MODE_MOVIES)) {
            startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), movie.getId(),
                    movie.getTitle(), IntentUtils.MOVIE_MODE));
        }
        else if (mCatalogMode.equals(CatalogActivity.MODE_SHOWS)) {
            startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), movie.getId(),
                    movie.getTitle(), IntentUtils.SHOW_MODE));
        }
    }
}
