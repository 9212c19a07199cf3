/*
 * Shows the episodes of one TV season, using the show id, season number and backdrop passed in the
 * starting intent. onCreate binds the views, sets up the toolbar and the empty list, then calls
 * startLoadingSeason. When a network is connected, that starts an EpisodesLoader whose result
 * reaches onLoadFinished, which either fills the adapter or shows a message. When offline, it
 * shows a no-internet message and retries every 3 seconds. Tapping an episode opens its backdrop
 * image, and a menu item opens the season's page in a browser.
 */
package com.veldemex.discovermovies.views.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.TvShows.Episode;
import com.veldemex.discovermovies.loaders.EpisodesLoader;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.RecyclerViewItemClickSupport;
import com.veldemex.discovermovies.views.adapters.EpisodesAdapter;

import java.util.ArrayList;

public class SeasonActivity extends AppCompatActivity
        implements  LoaderManager.LoaderCallbacks<ArrayList<Episode>> {

    // Identifier for the Season details Loader
    private static final int SEASON_DETAILS_LOADER_ID = 6;

    /**
     * Set in onCreate before the first startLoadingSeason call, because that method uses it for
     * initLoader.
     */
    private LoaderManager mLoaderManager;

    /**
     * Starts empty and is filled at most once, in onLoadFinished.
     */
    private EpisodesAdapter mAdapter;

    @BindView(R.id.season_backdrop)
    ImageView mBackdropImageView;
    @BindView(R.id.season_loading_spinner)
    ProgressBar mProgressBar;
    @BindView(R.id.season_empty_text)
    TextView mEmptyTextView;
    @BindView(R.id.season_main_layout)
    CoordinatorLayout mMainLayout;

    /**
     * Both stay -1 when the intent lacks the extra, and they feed both the loader and the TMDB
     * URL.
     */
    private int showId, seasonNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_season);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        showId = getIntent().getIntExtra(IntentUtils.ID, -1);
        seasonNumber = getIntent().getIntExtra(IntentUtils.SEASON_NUMBER, -1);
        String backdrop = getIntent().getStringExtra(IntentUtils.BACKDROP);
        ViewUtils.setBackdrop(getApplicationContext(), backdrop, mBackdropImageView,
                mMainLayout);

        mAdapter = new EpisodesAdapter(this, new ArrayList<>());

        RecyclerView recyclerView = ButterKnife.findById(this, R.id.season_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        // The image viewer opens only when the episode's backdrop is neither the text "null" nor
        // empty, and it gets a one-item list with start index 0.
        RecyclerViewItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener((recyclerView1, position, v) -> {
                    String imageUrl = mAdapter.getItem(position).getBackdrop();
                    if (!imageUrl.equals("null") && !imageUrl.isEmpty()) {
                        ArrayList<String> images = new ArrayList<>();
                        images.add(imageUrl);
                        IntentUtils.viewImages(SeasonActivity.this,
                                images, IntentUtils.BACKDROP_MODE, 0, v);
                    }
                });

        // Must be assigned before startLoadingSeason, which calls initLoader on it.
        mLoaderManager = getSupportLoaderManager();
        startLoadingSeason();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_view_on_tmdb:
                // Plain concatenation: show 1399 and season 2 give TMDB_URL_SHOW + "1399" +
                // URL_SEASON + "2".
                String url = UrlUtils.TMDB_URL_SHOW + showId + UrlUtils.URL_SEASON
                        + seasonNumber;
                IntentUtils.browserIntent(SeasonActivity.this, url);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<ArrayList<Episode>> onCreateLoader(int id, Bundle args) {
        // Hides any earlier message while the new load is in progress.
        mEmptyTextView.setVisibility(View.GONE);
        return new EpisodesLoader(this, showId, seasonNumber);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Episode>> loader, ArrayList<Episode> data) {
        mProgressBar.setVisibility(View.GONE);

        // A null result gets the generic no-data message, and an empty list gets the
        // season-specific one.
        if (data == null) {
            mEmptyTextView.setText(getString(R.string.error_no_data));
            mEmptyTextView.setVisibility(View.VISIBLE);
        } else if (data.isEmpty()) {
            mEmptyTextView.setText(getString(R.string.error_no_season_data));
            mEmptyTextView.setVisibility(View.VISIBLE);
        } else if (mAdapter.getItemCount() == 0) {
            mAdapter.addAll(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Episode>> loader) {
    }

    /**
     * initLoader reuses an existing loader with this id instead of starting a new one, so repeated
     * calls do not reload data that is already loaded.
     */
    final void startLoadingSeason() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            mEmptyTextView.setVisibility(View.GONE);
            mEmptyTextView.setText("");
            mLoaderManager.initLoader(SEASON_DETAILS_LOADER_ID, null,
                    SeasonActivity.this);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mEmptyTextView.setText(R.string.error_no_internet);
            mEmptyTextView.setVisibility(View.VISIBLE);

            // Created on the UI thread, so the retry runs there; the isDestroyed check stops the
            // retries once the activity is gone.
            Handler handleReconnect = new Handler();
            // Reposts this same method, so checks repeat every 3 seconds while offline and the
            // screen is there.
            handleReconnect.postDelayed(() -> {
                if (!isDestroyed()) startLoadingSeason();
            }, 3000);
        }
    }
}
