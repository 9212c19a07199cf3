/*
 * Shows the details of one movie, whose id and title arrive in the launching intent, and lets a
 * logged-in user rate it or toggle it on the favorites list and the watchlist. On create it waits
 * for a network connection, retrying every three seconds, then starts a loader whose summary fills
 * the backdrop, the tabbed pager and the account state. That account state is shared by the menu
 * titles, the rating dialog's arguments and two background tasks. It starts empty, is replaced by
 * each loaded summary that carries one, and is patched in place by each request the server reports
 * as done. Each update after creation ends with invalidateOptionsMenu, so onPrepareOptionsMenu
 * redraws the action titles from it.
 */
package com.veldemex.discovermovies.views.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.veldemex.discovermovies.DiscoverMoviesApp;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.AccountState;
import com.veldemex.discovermovies.data.FavoriteWatchlistItem;
import com.veldemex.discovermovies.data.Movies.MovieSummary;
import com.veldemex.discovermovies.data.RatedItem;
import com.veldemex.discovermovies.loaders.MovieDetailsLoader;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.RatingDialog;
import com.veldemex.discovermovies.views.fragment_pager_adapters.MovieFragmentPagerAdapter;
import com.veldemex.discovermovies.views.fragments.MovieOverviewFragment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class MovieActivity extends AppCompatActivity {

    /**
     * Kept in a field because startLoadingMovie may run again later, from the reconnect handler.
     */
    private LoaderManager mLoaderManager;

    /**
     * Default preferences, read for the logged-in flag, the session id and the account id.
     */
    private SharedPreferences mSharedPrefs;
    /**
     * Set to -1 when the intent carries no id; used by the loader, the web link and every request
     * item.
     */
    public int mMovieId;
    /**
     * Passed to the rating dialog and to the favorite and watchlist items, whose toasts show it.
     */
    private String mMovieTitle;
    /**
     * Read by onPrepareOptionsMenu, rate(), addToFavorites() and addToWatchlist(), so it must
     * never be null after onCreate.
     */
    private AccountState state;

    @BindView(R.id.detail_backdrop)
    ImageView mBackdropImageView;
    @BindView(R.id.detail_main_layout)
    LinearLayout mMainLayout;
    @BindView(R.id.detail_empty_text)
    TextView mEmptyTextView;
    @BindView(R.id.detail_loading_spinner)
    ProgressBar mProgressBar;

    /**
     * Stays null until the first non-empty summary arrives. That decides which branch
     * onLoadFinished takes and whether the menu actions are shown.
     */
    public MovieSummary movie;

    /**
     * The only loader on this screen. Calling initLoader again with this id reconnects to the
     * existing loader instead of starting a second one.
     */
    private static final int MOVIE_SUMMARY_LOADER_ID = 3;

    /**
     * Callbacks for the movie summary loader. The first non-empty result builds the views once;
     * later results only refresh the account state.
     */
    private LoaderManager.LoaderCallbacks<MovieSummary> movieLoader
            = new LoaderManager.LoaderCallbacks<MovieSummary>() {
        @Override
        public Loader<MovieSummary> onCreateLoader(int id, Bundle args) {
            // Shown here and hidden again at the start of onLoadFinished, whatever the result.
            mProgressBar.setVisibility(View.VISIBLE);
            return new MovieDetailsLoader(getApplicationContext(), mMovieId);
        }
        @Override
        public void onLoadFinished(Loader<MovieSummary> loader, MovieSummary data) {
            mProgressBar.setVisibility(View.GONE);
            // An empty summary only shows the message and leaves movie and state untouched.
            if (data.isEmpty()) {
                mEmptyTextView.setVisibility(View.VISIBLE);
                mEmptyTextView.setText(getString(R.string.error_no_data));
            } else if (movie == null) {
                // Assigned before setupViewPager, which reads the trailer, review and similar
                // flags from it.
                movie = data;
                String backdrop = movie.getMovieOverview().getMovieDetails().getBackdrop();
                ViewUtils.setBackdrop(getApplicationContext(), backdrop, mBackdropImageView, mMainLayout);
                setupViewPager();
                // If the summary has no account state, the empty one from onCreate stays in place.
                if (movie.hasAccountState()) state = movie.getAccountState();
                // Redraws the menu, because onPrepareOptionsMenu reveals the three actions only
                // once movie is set.
                invalidateOptionsMenu();
            } else if (data.hasAccountState()) {
                // The movie is already shown: a later delivery, as on return from logging in,
                // brings only its account state to the menu, and to the overview's score, which
                // reads it from the movie.
                movie = data;
                state = data.getAccountState();
                invalidateOptionsMenu();
            }
        }
        @Override
        public void onLoaderReset(Loader<MovieSummary> loader) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Must run before startLoadingMovie, which touches the bound spinner and empty text.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Removes the window's own background drawable, so only the layout draws behind the
        // content.
        getWindow().setBackgroundDrawable(null);

        mSharedPrefs = PreferenceManager.
                getDefaultSharedPreferences(this);

        mLoaderManager = getSupportLoaderManager();

        Intent intent = getIntent();
        mMovieId = intent.getIntExtra(IntentUtils.ID, -1);

        mMovieTitle = intent.getStringExtra(IntentUtils.TITLE);
        // Not rated, favorite or on the watchlist, as the menu's own titles say, until the loader
        // delivers a summary that has an account state.
        state = new AccountState(false, 0, false);
        // Runs last, since it needs the bound views and mLoaderManager, and the preferences set
        // above are read once data reaches the menu.
        startLoadingMovie();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_detail, menu);
        // Returning true shows the menu; titles and visibility are set later in
        // onPrepareOptionsMenu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                Intent moviesIntent = new Intent(getApplicationContext(), CatalogActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing CatalogActivity
                // in the task are removed rather than a new copy being stacked on top.
                moviesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(moviesIntent);
                break;
            case R.id.action_view_on_tmdb:
                // The movie id is appended to the base page URL; for id 550 the page ends in 550.
                IntentUtils.browserIntent(this, UrlUtils.TMDB_URL_MOVIE + mMovieId);
                break;
            // The rate, favorite and watchlist actions each check the login flag first and show an
            // auth warning when it is false.
            case R.id.action_rate:
                rate();
                break;
            case R.id.action_favorite:
                addToFavorites();
                break;
            case R.id.action_watchlist:
                addToWatchlist();
                break;
            default:
                // Unhandled items go to the superclass; handled ones fall through to return true.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem rateAction = menu.findItem(R.id.action_rate);
        MenuItem favoriteAction = menu.findItem(R.id.action_favorite);
        MenuItem watchlistAction = menu.findItem(R.id.action_watchlist);
        // Titles reflect the account state only when the user is logged in. Otherwise the titles
        // defined in the menu resource, the same as for an empty state, are kept.
        if (movie != null
                && mSharedPrefs.getBoolean(getString(R.string.pref_logged_in_key), false)) {
            // A rating of 0 means unrated, matching PostRating, which sends a DELETE for 0. For
            // example, a stored 7 gives the change-rating title and 0 gives the rate title.
            if (state.getRating() >= 1) {
                rateAction.setTitle(getString(R.string.action_change_rating));
            } else {
                rateAction.setTitle(getString(R.string.action_rate));
            }
            if (state.isFavorite()) {
                favoriteAction.setTitle(getString(R.string.action_remove_from_favorites));
            } else {
                favoriteAction.setTitle(getString(R.string.action_mark_as_favorite));
            }
            if (state.isWatchlist()) {
                watchlistAction.setTitle(getString(R.string.action_remove_from_watchlist));
            } else {
                watchlistAction.setTitle(getString(R.string.action_add_to_watchlist));
            }
        }
        // Visibility does not depend on login, so logged-out users also see the actions and get
        // the auth warning when they tap one.
        if (movie != null) {
            rateAction.setVisible(true);
            favoriteAction.setVisible(true);
            watchlistAction.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void setupViewPager() {
        ViewPager viewPager = ButterKnife.findById(this, R.id.viewpager);
        // The three flags tell the adapter which extra pages exist beside the overview.
        viewPager.setAdapter(new MovieFragmentPagerAdapter(this, getSupportFragmentManager(),
                movie.hasTrailers(), movie.hasReviews(), movie.hasSimilar()));

        final PagerSlidingTabStrip tabsStrip = ButterKnife.findById(this, R.id.tabs);
        // The strip is made visible only when at least one extra page exists. With the overview
        // alone it keeps the visibility set in the layout.
        if (movie.hasTrailers() || movie.hasReviews() || movie.hasSimilar()) {
            tabsStrip.setVisibility(View.VISIBLE);
            // When one or two of the three pages are missing, the fewer tabs are stretched across
            // the strip. With all three present the tabs keep their own widths.
            if (!movie.hasTrailers() || !movie.hasReviews() || !movie.hasSimilar()) {
                tabsStrip.setShouldExpand(true);
            }
        }
        tabsStrip.setViewPager(viewPager);

        final HorizontalScrollView scrollView
                = ButterKnife.findById(this, R.id.scroll_view);
        // Scroll the backdrop along with the pages
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: a backdrop 1600 px wide, a pager 400 px wide and 3 pages give a factor
                // of (1600-400)/(400*2) = 1.5. Settling on page 1 scrolls to 400*1.5 = 600, and
                // the last page scrolls to 800*1.5 = 1200, which is exactly the backdrop width
                // minus the pager width.
                int x = (int) ((viewPager.getWidth() * position + positionOffsetPixels)
                        * computeFactor());
                scrollView.scrollTo(x, 0);
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            private float computeFactor() {
                // Maps the pager's full scroll range, width times (pages - 1), onto the backdrop's
                // extra width beyond the pager.
                return (float) (mBackdropImageView.getWidth() - viewPager.getWidth())
                        / (viewPager.getWidth() * (viewPager.getAdapter().getCount() - 1));
            }
        });
    }

    final void startLoadingMovie() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no default network exists, which is treated the same as disconnected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            mEmptyTextView.setVisibility(View.GONE);
            // Clears any no-internet message left by an earlier attempt.
            mEmptyTextView.setText("");
            // On repeated calls, or after a rotation, this reattaches to the existing loader
            // instead of fetching again.
            mLoaderManager.initLoader(MOVIE_SUMMARY_LOADER_ID, null, movieLoader);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(R.string.error_no_internet);
            // Retry until a connection is available, or until the screen is gone
            final Handler handleReconnect = new Handler();
            // The Handler is tied to the main thread, so the retry runs there three seconds later
            // and repeats as long as there is no connection.
            handleReconnect.postDelayed(
                    () -> {
                        if (!isDestroyed()) startLoadingMovie();
                    },
                    3000);
        }
    }

    /**
     * Opens the rating dialog for a logged-in user; the dialog's result comes back through
     * rateMovie.
     */
    public void rate() {
        if (!mSharedPrefs.getBoolean(getString(R.string.pref_logged_in_key), false)) {
            IntentUtils.showAuthWarningDialog(this);
        } else {
            Bundle args = new Bundle();
            args.putInt(IntentUtils.ID, mMovieId);
            args.putString(IntentUtils.TITLE, mMovieTitle);
            args.putString(IntentUtils.TYPE, IntentUtils.TYPE_MOVIE);
            // The current rating, which is 0 before any account state has loaded or when the movie
            // is unrated.
            args.putInt(IntentUtils.RATING, state.getRating());
            RatingDialog ratingDialog = RatingDialog.newInstance();
            ratingDialog.setArguments(args);
            ratingDialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Starts a new PostRating task for each item; an AsyncTask can be executed only once.
     */
    public void rateMovie(RatedItem item) {
        PostRating postRating = new PostRating();
        postRating.execute(item);
    }

    /**
     * Sends one rating to the server off the main thread. It shows a progress dialog meanwhile,
     * then updates the state, the overview score and the menu.
     */
    private class PostRating extends AsyncTask<RatedItem, Void, Integer> {

        private ProgressDialog progressDialog;
        /**
         * Written in doInBackground and read in onPostExecute for the toast text and the new
         * state.
         */
        private RatedItem rating;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MovieActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.dialog_submitting));
            // Stays open until onPostExecute dismisses it.
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(RatedItem... params) {
            int result;

            // Only the first item is used; rateMovie always passes exactly one.
            rating = params[0];

            // Falls back to the default string resource when no session id is stored.
            String sessionId = mSharedPrefs
                    .getString(getString(R.string.pref_session_id_key),
                            getString(R.string.pref_session_id_default));
            // The URL is the movie base, the movie id and the rating path, with the API key and
            // session id added as query parameters.
            String url = Uri.parse(UrlUtils.TMDB_API_URL_MOVIE + rating.getId() + UrlUtils.URL_RATING).buildUpon()
                    .appendQueryParameter(UrlUtils.TMDB_API_KEY_PARAM, "YOUR_TMDB_API_KEY")
                    .appendQueryParameter(UrlUtils.TMDB_API_SESSION_ID_PARAM, sessionId)
                    .toString();
            try {
                OkHttpClient client = DiscoverMoviesApp.getOkHttpClient();
                // A rating of 0 removes the existing rating
                if (rating.getRating() == 0) {
                    Request request = new Request.Builder()
                            .url(url)
                            .delete()
                            .build();
                    Response response = client.newCall(request).execute();
                    String responseStr = response.body().string();
                    // The parser turns the response body into an integer code that onPostExecute
                    // compares.
                    result = Parser.parseRateResponse(responseStr);
                } else {
                    JSONObject postData = new JSONObject();
                    // Sent as a float, so a rating of 7 posts {"value":7.0}.
                    postData.put("value", (float) rating.getRating());
                    RequestBody body = RequestBody.create(UrlUtils.JSON, postData.toString());
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    String responseStr = response.body().string();
                    result = Parser.parseRateResponse(responseStr);
                }
            } catch (Exception e) {
                // Any exception, such as a network, JSON or response-body failure, ends as code 0,
                // which shows the failed-operation toast.
                e.printStackTrace();
                result = 0;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A screen rotated or left meanwhile has no dialog or views left to update; a new one
            // loads the account state itself.
            if (isDestroyed()) return;
            progressDialog.dismiss();
            // Codes 1, 12 and 13 select the success, updated and unrated toasts. Only these codes
            // copy the sent rating into the state.
            if (result == 1) {
                Toast.makeText(MovieActivity.this,
                        getString(R.string.toast_rate_successful,
                                rating.getTitle(), rating.getRating()),
                        Toast.LENGTH_SHORT)
                        .show();
                state.setRating(rating.getRating());
            } else if (result == 12) {
                Toast.makeText(MovieActivity.this,
                        getString(R.string.toast_rating_updated),
                        Toast.LENGTH_SHORT)
                        .show();
                state.setRating(rating.getRating());
            } else if (result == 13) {
                Toast.makeText(MovieActivity.this,
                        getString(R.string.toast_unrate_successful),
                        Toast.LENGTH_SHORT)
                        .show();
                // The sent rating is 0 here after a removal, so the menu title returns to the rate
                // text.
                state.setRating(rating.getRating());
            } else {
                Toast.makeText(MovieActivity.this,
                        getString(R.string.toast_operation_failed),
                        Toast.LENGTH_SHORT)
                        .show();
            }
            // Refreshes the user score on the overview, the pager's first page under the tag its
            // FragmentPagerAdapter gives it, only while it is on screen.
            MovieOverviewFragment fragment = (MovieOverviewFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
            if (fragment.isVisible()) {
                fragment.updateUserScore();
            }
            // Runs whatever the outcome, so the titles always match the state.
            invalidateOptionsMenu();
        }
    }

    /**
     * Toggles the favorite flag: a movie already marked as favorite sends false, and one that
     * isn't sends true.
     */
    private void addToFavorites() {
        if (!mSharedPrefs.getBoolean(getString(R.string.pref_logged_in_key), false)) {
            IntentUtils.showAuthWarningDialog(this);
        } else {
            FavoriteWatchlistItem favoriteItem = new FavoriteWatchlistItem(
                    mMovieId, mMovieTitle, UrlUtils.URL_FAVORITE, !state.isFavorite());
            PostFavoritesWatchlist postFavorites = new PostFavoritesWatchlist();
            postFavorites.execute(favoriteItem);
        }
    }

    /**
     * Same toggle as addToFavorites, built from the watchlist flag and mode.
     */
    private void addToWatchlist() {
        if (!mSharedPrefs.getBoolean(getString(R.string.pref_logged_in_key), false)) {
            IntentUtils.showAuthWarningDialog(this);
        } else {
            FavoriteWatchlistItem watchlistItem = new FavoriteWatchlistItem(
                    mMovieId, mMovieTitle, UrlUtils.URL_WATCHLIST, !state.isWatchlist());
            PostFavoritesWatchlist postFavorites = new PostFavoritesWatchlist();
            postFavorites.execute(watchlistItem);
        }
    }

    /**
     * Posts one add or remove for the favorites list or the watchlist. The item's mode picks which
     * list, and the toasts and state field follow from it.
     */
    private class PostFavoritesWatchlist extends AsyncTask<FavoriteWatchlistItem, Void, Integer> {

        private FavoriteWatchlistItem item;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MovieActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.dialog_submitting));
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(FavoriteWatchlistItem... params) {
            int result;

            item = params[0];

            String sessionId = mSharedPrefs
                    .getString(getString(R.string.pref_session_id_key),
                            getString(R.string.pref_session_id_default));
            // Falls back to the default resource when no account id is stored; the id becomes part
            // of the request path.
            String accountId = mSharedPrefs
                    .getString(getString(R.string.pref_account_id_key),
                            getString(R.string.pref_account_id_default));
            // The mode string serves as the last path segment here and as a JSON key below.
            String url = Uri.parse(UrlUtils.TMDB_API_ACCOUNT + accountId + "/" + item.getMode()).buildUpon()
                    .appendQueryParameter(UrlUtils.TMDB_API_KEY_PARAM, "YOUR_TMDB_API_KEY")
                    .appendQueryParameter(UrlUtils.TMDB_API_SESSION_ID_PARAM, sessionId)
                    .toString();
            try {
                JSONObject postData = new JSONObject();
                postData.put("media_type", "movie");
                postData.put("media_id", item.getId());
                // For movie id 550 with add true, this gives
                // {"media_type":"movie","media_id":550,"<mode>":true}.
                postData.put(item.getMode(), item.isAdd());
                OkHttpClient client = DiscoverMoviesApp.getOkHttpClient();
                RequestBody body = RequestBody.create(UrlUtils.JSON, postData.toString());
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                Response response = client.newCall(request).execute();
                String responseStr = response.body().string();
                // Uses the same response parser as the rating task, so the codes compared below
                // are the same kind.
                result = Parser.parseRateResponse(responseStr);
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A screen rotated or left meanwhile has no dialog or views left to update; a new one
            // loads the account state itself.
            if (isDestroyed()) return;
            progressDialog.dismiss();
            // Code 1 sets the list flag to true and code 13 sets it to false; the flag comes from
            // the code, not from item.isAdd(). Any mode other than the favorite one is treated as
            // the watchlist.
            if (result == 1) {
                if (item.getMode().equals(UrlUtils.URL_FAVORITE)) {
                    Toast.makeText(MovieActivity.this,
                            getString(R.string.toast_favorite_insert_successful, item.getTitle()),
                            Toast.LENGTH_SHORT)
                            .show();
                    state.setFavorite(true);
                } else {
                    Toast.makeText(MovieActivity.this,
                            getString(R.string.toast_watchlist_insert_successful, item.getTitle()),
                            Toast.LENGTH_SHORT)
                            .show();
                    state.setWatchlist(true);
                }
            } else if (result == 13) {
                if (item.getMode().equals(UrlUtils.URL_FAVORITE)) {
                    Toast.makeText(MovieActivity.this,
                            getString(R.string.toast_favorite_delete_successful, item.getTitle()),
                            Toast.LENGTH_SHORT)
                            .show();
                    state.setFavorite(false);
                } else {
                    Toast.makeText(MovieActivity.this,
                            getString(R.string.toast_watchlist_delete_successful, item.getTitle()),
                            Toast.LENGTH_SHORT)
                            .show();
                    state.setWatchlist(false);
                }
            } else {
                Toast.makeText(MovieActivity.this,
                        getString(R.string.toast_operation_failed),
                        Toast.LENGTH_SHORT)
                        .show();
            }
            // Redraws the titles even after a failure, when the state was left unchanged.
            invalidateOptionsMenu();
        }
    }

}
