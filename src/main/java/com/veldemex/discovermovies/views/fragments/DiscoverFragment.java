/*
 * Shows a paged grid of movies or TV shows, filtered by a year range, a genre and a sort order,
 * and loads each page through the activity's LoaderManager. A separate callback object loads the
 * genre list first. When the genres arrive, it fills the filter spinners and starts page 1 of the
 * results loader. The results callbacks, implemented by the fragment itself, append each page to a
 * retained adapter. When the scroll listener asks for more, the page number rises and the results
 * loader restarts. Any filter change clears the adapter and goes back to page 1. The instance is
 * retained, so paging state, genres and filters outlive the views that are rebound after
 * recreation.
 */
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Genre;
import com.veldemex.discovermovies.data.Movies.SimilarMovie;
import com.veldemex.discovermovies.loaders.GenresLoader;
import com.veldemex.discovermovies.loaders.SearchResultsLoader;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.EndlessRecyclerViewScrollListener;
import com.veldemex.discovermovies.views.RecyclerViewItemClickSupport;
import com.veldemex.discovermovies.views.adapters.SearchResultsAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DiscoverFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SimilarMovie>> {

    // Identifiers for the loaders
    private static final int DISCOVER_LOADER_ID = 20;
    /**
     * Both IDs live in the activity's loader manager, so they must stay distinct from any other
     * loader ID used by that activity.
     */
    private static final int GENRES_LOADER_ID = 21;

    /**
     * Sort keys passed to the URL builder through queSort; the sort spinner's listener maps
     * positions to them in the same order as the labels from getSortOrderList.
     */
    public static final String SORT_POPULARITY_DESC = "popularity.desc";
    public static final String SORT_VOTE_COUNT_DESC = "vote_count.desc";
    public static final String SORT_REVENUE_DESC = "revenue.desc";
    public static final String SORT_RATING_DESC = "vote_average.desc";
    public static final String SORT_RATING_ASC = "vote_average.asc";
    public static final String SORT_RELEASE_DESC = "primary_release_date.desc";
    public static final String SORT_RELEASE_ASC = "primary_release_date.asc";

    /**
     * These view fields are set by ButterKnife.bind in onCreateView and set to null again by
     * mUnbinder in onDestroyView, so they are usable only while a view exists.
     */
    @BindView(R.id.catalog_loading_spinner)
    ProgressBar mProgressBar;
    @BindView(R.id.catalog_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.catalog_text_view)
    TextView mEmptyStateTextView;
    @BindView(R.id.catalog_swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    @BindView(R.id.catalog_year_from)
    Spinner mYearFrom;
    @BindView(R.id.catalog_year_to)
    Spinner mYearTo;
    @BindView(R.id.catalog_genre_spinner)
    Spinner mGenreSpinner;
    @BindView(R.id.catalog_sort_spinner)
    Spinner mSortSpinner;
    @BindView(R.id.discover_panel)
    RelativeLayout mDiscoverPanel;

    /**
     * The activity-scoped manager, fetched again in onViewCreated for each new host activity.
     */
    private LoaderManager mLoaderManager;
    private SharedPreferences mSharedPrefs;
    private Unbinder mUnbinder;
    /**
     * The total number of pages, read from shared preferences; onLoadMore advances only while
     * mPage is below it.
     */
    private int mPagesCount;
    /**
     * The 1-based page that onCreateLoader puts in the next URL; handleChanges resets it to 1.
     */
    private int mPage;
    // Set from a page's request until its result arrives; a view rebuilt meanwhile asks again.
    private boolean mIsLoading;
    private SearchResultsAdapter mAdapter;
    /**
     * Chooses movie or show URLs, the genre type, the sort options and the details mode; read once
     * in onCreate and defaults to true.
     */
    private boolean mIsTypeMovies;

    /**
     * The top entry of both year spinners; spinner position p stands for year currentYear - p.
     */
    private int currentYear;
    /**
     * The inclusive year bounds, sent as January 1 of queYearFrom through December 31 of
     * queYearTo.
     */
    private int queYearFrom;
    private int queYearTo;
    private String queSort;
    /**
     * Empty until the genres loader delivers; startLoading uses this emptiness to decide between
     * loading genres and loading results.
     */
    private List<Genre> mGenres = new ArrayList<>();
    /**
     * Null until the genres arrive; onCreateLoader dereferences it, so the results loader may only
     * be created once mGenres is filled.
     */
    private Genre queGenre;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loader will persist while Activity is recreated
        setRetainInstance(true);

        mLoaderManager = getActivity().getSupportLoaderManager();
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Defaults to 0 when the key is absent, and then onLoadMore never moves past page 1.
        mPagesCount = mSharedPrefs.getInt(Parser.PAGES_COUNT_PREF_KEY, 0);
        mIsTypeMovies = mSharedPrefs.getBoolean(getString(R.string.pref_collections_type_key), true);
        // The application context, since the retained adapter outlives each activity.
        mAdapter = new SearchResultsAdapter(getContext().getApplicationContext(), new ArrayList<>());

        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // For a current year Y, the default range is Y-1 to Y, which matches year spinner
        // positions 1 and 0 chosen in initSpinners.
        queYearFrom = currentYear - 1;
        queYearTo = currentYear;
        queSort = SORT_POPULARITY_DESC;
        mPage = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        // The unbinder is kept so that onDestroyView can set the bound fields back to null.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Taken again from each new host, since the retained instance outlives the activity it was
        // created in.
        mLoaderManager = getActivity().getSupportLoaderManager();
        // Init layout manager with number of columns and recycler view
        GridLayoutManager gridLayoutManager = ViewUtils.initGridLayoutManager(getContext(), true);

        // Pull-to-refresh stays off; the container is only part of the layout here.
        mSwipeContainer.setEnabled(false);

        // Triggered only when new data needs to load
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Only add to the page number if there are more pages to load
                if (mPage < mPagesCount) {
                    // The page is raised before startLoading, so restartLoader (chosen because
                    // mPage is now above 1) builds its URL for the new page.
                    mPage++;
                    startLoading(false);
                }
            }
        };

        // Attach the layout manager to the recycler view
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(scrollListener);

        // A tapped grid item opens details for the adapter item at that position.
        RecyclerViewItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
                (recyclerView, position, v) -> {
                    openDetails(position);
                });

        // A view rebuilt after rotation has its genres already, so its filter panel is set up here;
        // the spinners then restore the user's choices from their saved state.
        if (!mGenres.isEmpty()) {
            initSpinners();
        }

        // The instance is retained, so a recreated view that already got past page 1 keeps the
        // retained adapter's items instead of reloading, unless its last page had not arrived.
        if (mPage == 1 || mIsLoading) {
            startLoading(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are released first, then both loaders are destroyed with the view; a recreated
        // view starts them again through startLoading.
        mUnbinder.unbind();
        killLoader();
        try {
            mLoaderManager.destroyLoader(GENRES_LOADER_ID);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<ArrayList<SimilarMovie>> onCreateLoader(int id, Bundle args) {
        String url;
        if (mIsTypeMovies) {
            // With queYearFrom Y-1 and queYearTo Y, the range sent is "(Y-1)-01-01" to "Y-12-31".
            // The movie builder also takes a context, but the show builder does not.
            url = UrlUtils.buildDiscoverMoviesUrl(getContext(), mPage,
                    queYearFrom + "-01-01", queYearTo + "-12-31", queGenre.getId(), queSort);
        } else {
            url = UrlUtils.buildDiscoverShowsUrl(mPage,
                    queYearFrom + "-01-01", queYearTo + "-12-31", queGenre.getId(), queSort);
        }
        // The type flag tells the loader whether the response holds movies or shows.
        return new SearchResultsLoader(getContext(), url, mIsTypeMovies);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<SimilarMovie>> loader, ArrayList<SimilarMovie> data) {
        // Cleared first, so a view rebuilt later does not request this page again.
        mIsLoading = false;
        mProgressBar.setVisibility(View.GONE);
        // The page is merged into the adapter before the checks below, so the count covers every
        // page loaded so far.
        mAdapter.addUniqueOnly(data);
        // Report empty state with proper message
        if (data == null) {
            mEmptyStateTextView.setText(getString(R.string.error_no_data));
            mEmptyStateTextView.setVisibility(View.VISIBLE);
        } else if (mAdapter.getItemCount() == 0) {
            mEmptyStateTextView.setText(getString(R.string.error_not_found));
            mEmptyStateTextView.setVisibility(View.VISIBLE);
        } else {
            mEmptyStateTextView.setVisibility(View.GONE);
        }
        // Update total pages count if user downloaded new data
        mPagesCount = mSharedPrefs.getInt(Parser.PAGES_COUNT_PREF_KEY, 0);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<SimilarMovie>> loader) {
        // A reset results loader takes the shown items with it.
        mAdapter.clear();
    }

    // Takes care of attempting to load data and displaying
    // data or error message
    private void startLoading(boolean isTryingToReconnect) {
        // Initialization of the loading process
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network, getActiveNetworkInfo returns null, which leads to the offline
        // branch.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            mEmptyStateTextView.setVisibility(View.GONE);
            // While the genres are missing, only the genres loader starts; its onLoadFinished then
            // calls handleChanges, which comes back here for the results.
            if (mGenres.isEmpty()) {
                mLoaderManager.initLoader(GENRES_LOADER_ID, null, genresLoader);
            } else {
                // Set before the request, so a view rebuilt while the request is pending asks for
                // the page again in onViewCreated.
                mIsLoading = true;
                // initLoader reuses an existing loader and its result, for example when a view is
                // recreated; later pages use restartLoader so that onCreateLoader reads the new
                // mPage.
                if (mPage == 1) {
                    mLoaderManager.initLoader(DISCOVER_LOADER_ID, null, this);
                } else {
                    mLoaderManager.restartLoader(DISCOVER_LOADER_ID, null, this);
                }
            }
        } else {
            // Set empty state text to display "No internet connection."
            // Use this only for first request as it will be hidden by adapter
            if (mAdapter.getItemCount() == 0) {
                // With nothing listed yet, the offline message replaces the progress bar.
                mProgressBar.setVisibility(View.GONE);
                mEmptyStateTextView.setText(R.string.error_no_internet);
                mEmptyStateTextView.setVisibility(View.VISIBLE);
            } else if (mAdapter.getItemCount() != 0) {
                // The toast shows only on the first failure; retries posted below pass true and
                // stay silent.
                if (!isTryingToReconnect) {
                    Toast.makeText(getContext(), getString(R.string.error_lost_connection),
                            Toast.LENGTH_LONG).show();
                }
                // The handler uses the calling thread's looper, the main thread here. It retries
                // every 3000 ms for as long as the device stays offline, the list is non-empty and
                // the view is there.
                Handler handleReconnect = new Handler();
                handleReconnect.postDelayed(() -> {
                    // The retry runs only while a view exists, so posts that land after
                    // onDestroyView do nothing.
                    if (getView() != null) startLoading(true);
                }, 3000);
            }
        }
    }

    /**
     * Destroys only the results loader; the genres loader is kept.
     */
    private void killLoader() {
        try {
            mLoaderManager.destroyLoader(DISCOVER_LOADER_ID);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void openDetails(int position) {
        // The mode passed along matches the list type, so a show opens in show mode.
        SimilarMovie movie = mAdapter.getItem(position);
        if (mIsTypeMovies) {
            startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), movie.getId(),
                    movie.getTitle(), IntentUtils.MOVIE_MODE));
        } else {
            startActivity(IntentUtils.putIdTitleIntoIntent(getContext(), movie.getId(),
                    movie.getTitle(), IntentUtils.SHOW_MODE));
        }
    }

    /**
     * The order matters: the items are cleared, the old loader is destroyed so that initLoader in
     * startLoading builds a new one with the current filters instead of returning the old result,
     * and the page is reset to 1.
     */
    private void handleChanges() {
        mAdapter.clear();
        killLoader();
        mProgressBar.setVisibility(View.VISIBLE);
        mPage = 1;
        startLoading(false);
    }

    // Loads the list of genres, then sets up the filter panel
    private LoaderManager.LoaderCallbacks<ArrayList<Genre>> genresLoader =
            new LoaderManager.LoaderCallbacks<ArrayList<Genre>>() {

                @Override
                public Loader<ArrayList<Genre>> onCreateLoader(int id, Bundle args) {
                    // The progress bar shown here is hidden by the results callback's
                    // onLoadFinished, or below when the genres fail.
                    mProgressBar.setVisibility(View.VISIBLE);
                    String type;
                    if (mIsTypeMovies) {
                        // These type strings go to GenresLoader to choose the genre list for
                        // movies or for TV.
                        type = "movie";
                    } else {
                        type = "tv";
                    }
                    return new GenresLoader(getContext(), type);
                }

                @Override
                public void onLoadFinished(Loader<ArrayList<Genre>> loader, ArrayList<Genre> data) {
                    // Report empty state with proper message
                    if (data == null || data.isEmpty()) {
                        mProgressBar.setVisibility(View.GONE);
                        mEmptyStateTextView.setText(getString(R.string.error_no_data));
                        mEmptyStateTextView.setVisibility(View.VISIBLE);
                    } else if (mGenres.isEmpty()) {
                        mEmptyStateTextView.setVisibility(View.GONE);
                        mGenres = data;
                        queGenre = mGenres.get(0);
                        initSpinners();
                        handleChanges();
                    }
                }


                @Override
                public void onLoaderReset(Loader<ArrayList<Genre>> loader) {
                    // Emptying mGenres makes the next startLoading fetch the genres again.
                    mGenres.clear();
                }
            };

    private void initSpinners() {
        // Both spinners list the years from currentYear down to 1900, so position 3, for example,
        // stands for currentYear - 3.
        initYearSpinners(mYearFrom);
        initYearSpinners(mYearTo);

        List<String> genres = new ArrayList<String>();
        for (int i = 0; i < mGenres.size(); i++) {
            genres.add(mGenres.get(i).getName());
        }

        ArrayAdapter<String> genreAdapter =
                new ArrayAdapter<String>(getContext(), R.layout.item_discover_spinner, genres);
        mGenreSpinner.setAdapter(genreAdapter);

        ArrayAdapter<String> sortAdapter =
                new ArrayAdapter<String>(getContext(), R.layout.item_discover_spinner, getSortOrderList());
        mSortSpinner.setAdapter(sortAdapter);

        // By default select current year
        mYearTo.setSelection(0);
        // By default select current year - 1
        mYearFrom.setSelection(1);

        /**
         * The rest is handled by listeners.
         */

        mYearTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The equality check ignores the selection callback that changes nothing,
                // including the first callback at position 0. If To drops below From, From moves
                // to the same position: with From at Y-1, picking To at position 2 sets both to
                // Y-2.
                int newValue = currentYear - position;
                if (newValue != queYearTo) {
                    queYearTo = newValue;
                    if (queYearTo < queYearFrom) {
                        queYearFrom = queYearTo;
                        mYearFrom.setSelection(position);
                    }
                    mYearTo.setSelection(position);
                    handleChanges();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mYearFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This mirrors the To listener: if From rises above To, To moves to the same
                // position, so the range never inverts.
                int newValue = currentYear - position;
                if (newValue != queYearFrom) {
                    queYearFrom = newValue;
                    if (queYearFrom > queYearTo) {
                        queYearTo = queYearFrom;
                        mYearTo.setSelection(position);
                    }
                    mYearFrom.setSelection(position);
                    handleChanges();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Positions 0 match the starting values, the first genre and popularity, so the first
        // selection callbacks do not reload.
        mGenreSpinner.setSelection(0);
        mSortSpinner.setSelection(0);

        mGenreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Genre newValue = mGenres.get(position);
                // Genres are compared by id, so choosing the current genre again does nothing.
                if (newValue.getId() != queGenre.getId()) {
                    mGenreSpinner.setSelection(position);
                    queGenre = newValue;
                    handleChanges();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String newValue;

                // These position mappings must stay aligned with getSortOrderList: 7 entries for
                // movies and 3 for shows. Any unmatched position falls back to popularity.
                if (mIsTypeMovies) {
                    switch (position) {
                        case 1:
                            newValue = SORT_VOTE_COUNT_DESC;
                            break;
                        case 2:
                            newValue = SORT_REVENUE_DESC;
                            break;
                        case 3:
                            newValue = SORT_RATING_DESC;
                            break;
                        case 4:
                            newValue = SORT_RATING_ASC;
                            break;
                        case 5:
                            newValue = SORT_RELEASE_DESC;
                            break;
                        case 6:
                            newValue = SORT_RELEASE_ASC;
                            break;
                        default:
                            newValue = SORT_POPULARITY_DESC;
                            break;
                    }
                } else {
                    switch (position) {
                        case 1:
                            newValue = SORT_RATING_DESC;
                            break;
                        case 2:
                            newValue = SORT_RATING_ASC;
                            break;
                        default:
                            newValue = SORT_POPULARITY_DESC;
                            break;
                    }
                }

                // A changed key restarts the list from page 1.
                if (!newValue.equals(queSort)) {
                    queSort = newValue;
                    mSortSpinner.setSelection(position);
                    handleChanges();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The filter panel becomes visible only once every spinner has its adapter and listener.
        mDiscoverPanel.setVisibility(View.VISIBLE);
    }

    private void initYearSpinners(Spinner spinner) {
        ArrayList<String> years = new ArrayList<String>();
        // The loop includes both bounds, which gives currentYear - 1900 + 1 entries.
        for (int i = currentYear; i >= 1900; i--) {
            years.add(Integer.toString(i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.item_discover_spinner, years);

        spinner.setAdapter(adapter);
    }

    private ArrayList<String> getSortOrderList() {
        ArrayList<String> sortOrderList = new ArrayList<>();
        // The order of these labels defines the positions that the sort listener's switch expects.
        sortOrderList.add(getString(R.string.discover_sort_popularity_desc));

        if (mIsTypeMovies) {
            sortOrderList.add(getString(R.string.discover_sort_vote_count_desc));
            sortOrderList.add(getString(R.string.discover_sort_revenue_desc));
            sortOrderList.add(getString(R.string.discover_sort_rating_desc));
            sortOrderList.add(getString(R.string.discover_sort_rating_asc));
            sortOrderList.add(getString(R.string.discover_sort_release_desc));
            sortOrderList.add(getString(R.string.discover_sort_release_asc));
        } else {
            sortOrderList.add(getString(R.string.discover_sort_rating_desc));
            sortOrderList.add(getString(R.string.discover_sort_rating_asc));
        }
        return sortOrderList;
    }
}
