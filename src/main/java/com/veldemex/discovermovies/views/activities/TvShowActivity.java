/*
 * Shows one TV show's details and lets a logged-in user rate it, mark it as a favorite or put it
 * on the watchlist. onCreate reads the show id and title from the intent and starts a loader;
 * while there is no connection it retries every three seconds. The first non-empty summary fills
 * the backdrop and the tab pager, and any account state it carries becomes the shared
 * AccountState. The menu labels are derived from that state. The two AsyncTasks change it after
 * the server answers, then call invalidateOptionsMenu so that onPrepareOptionsMenu relabels the
 * items.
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
import com.veldemex.discovermovies.data.RatedItem;
import com.veldemex.discovermovies.data.TvShows.TvShowSummary;
import com.veldemex.discovermovies.loaders.ShowDetailsLoader;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.RatingDialog;
import com.veldemex.discovermovies.views.fragment_pager_adapters.ShowFragmentPagerAdapter;
import com.veldemex.discovermovies.views.fragments.ShowOverviewFragment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Is its own loader callback, so initLoader with this activity routes the ShowDetailsLoader result
 * into onLoadFinished.
 */
public class TvShowActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks<TvShowSummary> {

    // TV show details Loader ID.
    private static final int TV_SHOW_DETAILS_LOADER_ID = 6;
    /**
     * These four views are null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.detail_backdrop)
    ImageView mBackdropImageView;
    @BindView(R.id.detail_loading_spinner)
    ProgressBar mProgressBar;
    @BindView(R.id.detail_empty_text)
    TextView mEmptyTextView;
    @BindView(R.id.detail_main_layout)
    LinearLayout mMainLayout;
    /**
     * Set from the first non-empty loader result; a later result replaces it only when it carries
     * an account state.
     */
    public TvShowSummary show;
    private LoaderManager mLoaderManager;
    private SharedPreferences mSharedPrefs;
    /**
     * Used for the loader, the TMDB page link and the bodies of the rating, favorite and watchlist
     * requests.
     */
    private int mShowId;
    /**
     * Passed to the rating dialog and to the favorite and watchlist items, whose titles appear in
     * the result toasts.
     */
    private String mShowTitle;
    /**
     * Empty until a loaded show carries an account state. While it is empty the menu keeps its
     * default labels.
     */
    private AccountState state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);
        // Binding needs the inflated layout, so it must come after setContentView.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The getSupportActionBar calls below depend on this call having installed the toolbar.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Drops the window's own background so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        mLoaderManager = getSupportLoaderManager();

        // A missing id extra yields -1 and a missing title yields null.
        mShowId = getIntent().getIntExtra(IntentUtils.ID, -1);
        mShowTitle = getIntent().getStringExtra(IntentUtils.TITLE);

        // Not rated, favorite or on the watchlist, as the menu's own titles say, until the loader
        // delivers a summary that has an account state.
        state = new AccountState(false, 0, false);

        // Starts the loading of TV show details with an AsyncTaskLoader
        startLoadingTvShow();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_detail, menu);
        return true;
    }

    /**
     * Home goes back to CatalogActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing catalog
     * instance in the task is reused and the activities above it are closed. Items not listed fall
     * to the superclass, whose answer is returned; all others report handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                final Intent intent = new Intent(getApplicationContext(), CatalogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.action_view_on_tmdb:
                IntentUtils.browserIntent(this, UrlUtils.TMDB_URL_SHOW + mShowId);
                break;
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
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        MenuItem rateAction = menu.findItem(R.id.action_rate);
        MenuItem favoriteAction = menu.findItem(R.id.action_favorite);
        MenuItem watchlistAction = menu.findItem(R.id.action_watchlist);

        // Labels change only when the user is logged in. Otherwise the titles from the menu
        // resource, the same as for an empty state, stay.
        if (show != null && mSharedPrefs.getBoolean(getString(R.string.pref_logged_in_key), false)) {

            // A rating of 0 means unrated, which PostRating stores after a successful unrate, so
            // only 1 and above offer a change.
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

        // The three account actions are revealed once a show has loaded, logged in or not;
        // choosing one while logged out brings up the auth warning.
        if (show != null) {
            rateAction.setVisible(true);
            favoriteAction.setVisible(true);
            watchlistAction.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public Loader<TvShowSummary> onCreateLoader(final int id, final Bundle args) {
        // The spinner shows from the moment the loader is created until onLoadFinished hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        // The loader is built for the id read in onCreate, so mShowId must be set before
        // startLoadingTvShow runs.
        return new ShowDetailsLoader(this, mShowId);
    }

    @Override
    public void onLoadFinished(final Loader<TvShowSummary> loader, final TvShowSummary data) {

        mProgressBar.setVisibility(View.GONE);

        // An empty summary shows the no-data message and leaves show unset, so
        // onPrepareOptionsMenu does not reveal the account actions.
        if (data.isEmpty()) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(getString(R.string.error_no_data));
        } else {
            // Only the first non-empty result sets up the backdrop and pager, so later deliveries
            // do not build them a second time.
            if (show == null) {
                show = data;

                final String backdrop = show.getShowOverview().getShowDetails().getBackdrop();
                ViewUtils.setBackdrop(getApplicationContext(), backdrop, mBackdropImageView, mMainLayout);

                setupViewPager();
                if (show.hasAccountState())
                    state = show.getAccountState();
                // Re-runs onPrepareOptionsMenu, which reveals the account actions and labels them
                // from state.
                invalidateOptionsMenu();
            } else if (data.hasAccountState()) {
                // The show is already shown: a later delivery, as on return from logging in,
                // brings only its account state to the menu, and to the overview's score, which
                // reads it from the show.
                show = data;
                state = data.getAccountState();
                invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<TvShowSummary> loader) {
    }

    /**
     * Checks connectivity before every attempt. With a connected network it clears the error text
     * and starts the loader; otherwise it shows the no-internet message and schedules itself
     * again.
     */
    final void startLoadingTvShow() {
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {  // Network exists and is connected
            mEmptyTextView.setVisibility(View.GONE);
            mEmptyTextView.setText("");
            // initLoader reuses an existing loader with this id and its result instead of starting
            // a new one.
            mLoaderManager.initLoader(TV_SHOW_DETAILS_LOADER_ID, null, this);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(R.string.error_no_internet);

            // Try to reconnect after 3 secs, while the screen is there
            final Handler handleReconnect = new Handler();
            handleReconnect.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Retries repeat every 3000 ms until a connection is found or the activity is
                    // destroyed.
                    if (!isDestroyed()) startLoadingTvShow();
                }
            }, 3000);
        }
    }

    /**
     * Called from onLoadFinished only after show is set, because the adapter flags and the tab
     * setup read it.
     */
    private void setupViewPager() {
        final ViewPager viewPager = ButterKnife.findById(this, R.id.viewpager);
        // The three flags tell the adapter which optional pages the show has.
        viewPager.setAdapter(new ShowFragmentPagerAdapter(this, getSupportFragmentManager(),
                show.hasTrailers(), show.hasSeasons(), show.hasSimilar()));

        final PagerSlidingTabStrip tabsStrip = ButterKnife.findById(this, R.id.tabs);

        // The tab strip is made visible only when at least one optional page exists. When some but
        // not all three exist, its tabs expand to fill the width. For example, a show with only
        // seasons gets visible, expanded tabs.
        if (show.hasTrailers() || show.hasSeasons() || show.hasSimilar()) {
            tabsStrip.setVisibility(View.VISIBLE);

            if (!(show.hasTrailers() && show.hasSeasons() && show.hasSimilar())) {
                tabsStrip.setShouldExpand(true);
            }
        }
        tabsStrip.setViewPager(viewPager);

        // Paging scrolls this view sideways in step with the pager.
        final HorizontalScrollView scrollView = ButterKnife.findById(this, R.id.scroll_view);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Maps the pager's scrolled pixels onto the scroll view's range. Example: a pager
                // 500 px wide, a backdrop 1500 px wide and 3 pages give a factor of (1500 - 500) /
                // (500 * 2) = 1. Halfway to page 1 (position 0, offset 250) then scrolls to 250,
                // and the last page scrolls to 1000, the backdrop's extra width.
                int scrollValue = (int) ((viewPager.getWidth() * position + positionOffsetPixels) * computeFactor());
                scrollView.scrollTo(scrollValue, 0);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // The backdrop's surplus width divided by the distance the pager scrolls from its
            // first page to its last. It is recomputed on each scroll event, so it uses the
            // current widths.
            private float computeFactor() {
                return (float) (mBackdropImageView.getWidth() - viewPager.getWidth())
                        / (viewPager.getWidth() * (viewPager.getAdapter().getCount() - 1));
            }
        });
    }

    /**
     * Logged-out users get the auth warning. Otherwise the rating dialog opens with the show id,
     * title, TV type and current rating (0 when unrated) as its arguments.
     */
    public void rate() {
        if (!mSharedPrefs.getBoolean(getString(R.string.pref_logged_in_key), false)) {
            IntentUtils.showAuthWarningDialog(this);
        } else {
            final Bundle args = new Bundle();
            args.putInt(IntentUtils.ID, mShowId);
            args.putString(IntentUtils.TITLE, mShowTitle);
            args.putString(IntentUtils.TYPE, IntentUtils.TYPE_TV);
            args.putInt(IntentUtils.RATING, state.getRating());

            final RatingDialog dialog = RatingDialog.newInstance();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Each call builds a fresh task, because an AsyncTask instance can execute only once.
     */
    public void rateShow(final RatedItem item) {
        final PostRating postRating = new PostRating();
        postRating.execute(item);
    }

    /**
     * Sends a rating off the main thread, then on the main thread reports the outcome, updates
     * state and relabels the menu.
     */
    private class PostRating extends AsyncTask<RatedItem, Void, Integer> {

        /**
         * Kept from doInBackground so that onPostExecute can read the title and value that were
         * sent.
         */
        private RatedItem rating;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The indeterminate dialog stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(TvShowActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.dialog_submitting));
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(final RatedItem... ratedItems) {
            // Only the first item is sent; any further arguments are ignored.
            rating = ratedItems[0];

            final String sessionId = mSharedPrefs.getString(getString(R.string.pref_session_id_key), getString(R.string.pref_session_id_default));

            // The URL is the show API prefix, the show id and the rating suffix, followed by the
            // API key and the stored session id as query parameters.
            final Uri baseUri = Uri.parse(UrlUtils.TMDB_API_URL_SHOW + rating.getId() + UrlUtils.URL_RATING);
            final String url = baseUri.buildUpon()
                    .appendQueryParameter(UrlUtils.TMDB_API_KEY_PARAM, "YOUR_TMDB_API_KEY")
                    .appendQueryParameter(UrlUtils.TMDB_API_SESSION_ID_PARAM, sessionId)
                    .toString();

            // Stays 0 if the request or the parsing throws, and onPostExecute treats 0 as a
            // failure.
            Integer response = 0;

            try {
                final OkHttpClient client = DiscoverMoviesApp.getOkHttpClient();

                // A rating of 0 sends a DELETE with no body; any other value is POSTed as a JSON
                // number under "value".
                if (rating.getRating() == 0) { // If user wants to unrate

                    final Request request = new Request.Builder()
                            .url(url)
                            .delete()
                            .build();
                    final Response res = client.newCall(request).execute();

                    final String responseStr = res.body().string();
                    response = Parser.parseRateResponse(responseStr);

                } else {
                    final JSONObject postData = new JSONObject();
                    postData.put("value", (float) rating.getRating());

                    final RequestBody body = RequestBody.create(UrlUtils.JSON, postData.toString());
                    final Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();

                    final Response res = client.newCall(request).execute();

                    final String responseStr = res.body().string();
                    response = Parser.parseRateResponse(responseStr);
                }
            } catch (Exception e) {
                // The exception is only printed; the failure reaches the user as the 0 result.
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(final Integer response) {
            super.onPostExecute(response);
            // A screen rotated or left meanwhile has no dialog or views left to update; a new one
            // loads the account state itself.
            if (isDestroyed()) return;

            progressDialog.dismiss();

            // state changes only on the three success codes, so after a failure the menu labels
            // stay as they were.
            if (response == 1) { // Response: Rate Successful
                Toast.makeText(TvShowActivity.this,
                        getString(R.string.toast_rate_successful, rating.getTitle(), rating.getRating()),
                        Toast.LENGTH_SHORT).show();
                state.setRating(rating.getRating());
            } else if (response == 12) { // Rating updated
                Toast.makeText(TvShowActivity.this,
                        getString(R.string.toast_rating_updated),
                        Toast.LENGTH_SHORT).show();
                state.setRating(rating.getRating());
            } else if (response == 13) { // Unrate successful
                Toast.makeText(TvShowActivity.this,
                        getString(R.string.toast_unrate_successful),
                        Toast.LENGTH_SHORT).show();
                // Unrating stores 0, which makes the menu offer Rate again.
                state.setRating(rating.getRating());
            } else { // Operation failed
                Toast.makeText(TvShowActivity.this,
                        getString(R.string.toast_operation_failed),
                        Toast.LENGTH_SHORT).show();
            }

            // The overview is the pager's first page, under the tag its FragmentPagerAdapter gives
            // it. The user score is refreshed only while that fragment is visible.
            final ShowOverviewFragment overviewFragment = (ShowOverviewFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
            if (overviewFragment.isVisible()) {
                overviewFragment.updateUserScore();
            }

            // Relabels the rate action from the updated rating.
            invalidateOptionsMenu();
        }
    }

    /**
     * Asks the server for the opposite of the current favorite flag, so a show that is a favorite
     * is removed and any other show is added.
     */
    private void addToFavorites() {

        if (!mSharedPrefs.getBoolean(getString(R.string.pref_logged_in_key), false)) {
            IntentUtils.showAuthWarningDialog(this);
        } else {
            final FavoriteWatchlistItem favoriteItem = new FavoriteWatchlistItem(
                    mShowId, mShowTitle, UrlUtils.URL_FAVORITE, !state.isFavorite());

            final PostFavoritesWatchlist postFavorites = new PostFavoritesWatchlist();
            postFavorites.execute(favoriteItem);
        }
    }

    private void addToWatchlist() {
        if (!mSharedPrefs.getBoolean(getString(R.string.pref_logged_in_key), false)) {
            IntentUtils.showAuthWarningDialog(this);
        } else {
            // Toggles the watchlist the same way, from the inverse of the current watchlist flag.
            final FavoriteWatchlistItem watchlistItem = new FavoriteWatchlistItem(
                    mShowId, mShowTitle, UrlUtils.URL_WATCHLIST, !state.isWatchlist());

            final PostFavoritesWatchlist postFavorites = new PostFavoritesWatchlist();
            postFavorites.execute(watchlistItem);
        }
    }

    /**
     * Serves both lists: the item's mode chooses the list, and isAdd chooses whether the show is
     * added or removed.
     */
    private class PostFavoritesWatchlist extends AsyncTask<FavoriteWatchlistItem, Void, Integer> {

        private FavoriteWatchlistItem item;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TvShowActivity.this, R.style.AppTheme_Dark_Dialog);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.dialog_submitting));
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(final FavoriteWatchlistItem... favoriteWatchlistItems) {
            item = favoriteWatchlistItems[0];

            final String sessionId =
                    mSharedPrefs.getString(getString(R.string.pref_session_id_key), getString(R.string.pref_session_id_default));
            final String accountId =
                    mSharedPrefs.getString(getString(R.string.pref_account_id_key), getString(R.string.pref_account_id_default));

            // The mode string is both the path segment after the account id and, below, the JSON
            // key that carries the add-or-remove boolean.
            final Uri buildUri = Uri.parse(UrlUtils.TMDB_API_ACCOUNT + accountId + "/" + item.getMode())
                    .buildUpon()
                    .appendQueryParameter(UrlUtils.TMDB_API_KEY_PARAM, "YOUR_TMDB_API_KEY")
                    .appendQueryParameter(UrlUtils.TMDB_API_SESSION_ID_PARAM, sessionId)
                    .build();
            final String url = buildUri.toString();

            Integer response = 0;

            try {
                final JSONObject postData = new JSONObject();
                postData.put("media_type", "tv");
                postData.put("media_id", item.getId());
                // For an add, the body carries media_type "tv", the show id, and the mode key set
                // to true.
                postData.put(item.getMode(), item.isAdd());

                final OkHttpClient client = DiscoverMoviesApp.getOkHttpClient();

                final RequestBody body = RequestBody.create(UrlUtils.JSON, postData.toString());
                final Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                final Response res = client.newCall(request).execute();

                final String responseStr = res.body().string();
                // Reuses the rate response parser; below, code 1 is read as added and 13 as
                // removed.
                response = Parser.parseRateResponse(responseStr);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(final Integer response) {
            super.onPostExecute(response);
            // A screen rotated or left meanwhile has no dialog or views left to update; a new one
            // loads the account state itself.
            if (isDestroyed()) return;

            progressDialog.dismiss();

            // The code and the mode together choose the toast and which flag of state to set; any
            // other code leaves state unchanged.
            if (response == 1) { // Response: Added to list
                if (item.getMode().equals(UrlUtils.URL_FAVORITE)) {
                    Toast.makeText(TvShowActivity.this,
                            getString(R.string.toast_favorite_insert_successful, item.getTitle()),
                            Toast.LENGTH_SHORT).show();
                    state.setFavorite(true);
                } else {
                    Toast.makeText(TvShowActivity.this,
                            getString(R.string.toast_watchlist_insert_successful, item.getTitle()),
                            Toast.LENGTH_SHORT).show();
                    state.setWatchlist(true);
                }
            } else if (response == 13) { // Deleted from list
                if (item.getMode().equals(UrlUtils.URL_FAVORITE)) {
                    Toast.makeText(TvShowActivity.this,
                            getString(R.string.toast_favorite_delete_successful, item.getTitle()),
                            Toast.LENGTH_SHORT).show();
                    state.setFavorite(false);
                } else {
                    Toast.makeText(TvShowActivity.this,
                            getString(R.string.toast_watchlist_delete_successful, item.getTitle()),
                            Toast.LENGTH_SHORT).show();
                    state.setWatchlist(false);
                }
            } else { // Operation Failed
                Toast.makeText(TvShowActivity.this,
                        getString(R.string.toast_operation_failed),
                        Toast.LENGTH_SHORT).show();
            }

            // Relabels the favorite and watchlist actions from the updated flags.
            invalidateOptionsMenu();
        }
    }
}
