/*
 * Shows one person's details: it reads the person id from the launching intent, checks for a
 * network, and starts a loader that fetches a PersonDetails in the background. With no connection
 * it shows a no-internet message and retries every three seconds until the screen is destroyed.
 * The first non-null result is kept in the public person field, which then drives the backdrop
 * image and a tabbed pager whose pages depend on whether the person has cast or crew credits.
 * Scrolling the pager also moves the backdrop sideways in proportion, giving a parallax effect.
 */
package com.veldemex.discovermovies.views.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.People.PersonDetails;
import com.veldemex.discovermovies.loaders.PersonDetailsLoader;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.utils.ViewUtils;
import com.veldemex.discovermovies.views.fragment_pager_adapters.PersonFragmentPagerAdapter;

public class PersonActivity extends AppCompatActivity implements LoaderManager
        .LoaderCallbacks<PersonDetails> {

    /**
     * Id passed to initLoader; the loader manager keeps one loader per id, so a repeat initLoader
     * with this id reuses the existing loader instead of starting another.
     */
    private static final int PERSON_DETAILS_LOADER_ID = 5;
    private int mPersonId;
    @BindView(R.id.detail_backdrop) ImageView mBackdropImageView;
    @BindView(R.id.detail_loading_spinner) ProgressBar mProgressBar;
    @BindView(R.id.detail_empty_text) TextView mEmptyTextView;
    @BindView(R.id.detail_main_layout) LinearLayout mMainLayout;
    private LoaderManager mLoaderManager;
    /**
     * Stays null until the first non-null loader result; onLoadFinished uses that null check so
     * the backdrop and pager are set up only once.
     */
    public PersonDetails person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().setBackgroundDrawable(null);
        mLoaderManager = getSupportLoaderManager();

        Intent intent = getIntent();
        // Falls back to -1 when the intent carries no id; that value is passed unchanged to the
        // loader and to the TMDB link.
        mPersonId = intent.getIntExtra(IntentUtils.ID, -1);

        // Must run after mLoaderManager is assigned and the views are bound, because it uses both.
        startLoadingPerson();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(getApplicationContext(), CatalogActivity
                        .class);
                // CLEAR_TOP reuses an existing catalog instance on the back stack and finishes the
                // screens above it, rather than stacking a new catalog.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                success = true;
                break;
            case R.id.action_view_on_tmdb:
                // The link is the fixed person URL prefix followed by the numeric id, e.g. id 287
                // appends "287".
                IntentUtils.browserIntent(this, UrlUtils.TMDB_URL_PERSON + mPersonId);
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
        }
        return success;
    }

    @Override
    public Loader<PersonDetails> onCreateLoader(int i, Bundle bundle) {
        // Called by initLoader only when no loader with this id exists yet, so the spinner appears
        // just for a real new load.
        mEmptyTextView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        return new PersonDetailsLoader(this, mPersonId);
    }

    @Override
    public void onLoadFinished(Loader<PersonDetails> loader, PersonDetails data) {
        mProgressBar.setVisibility(View.GONE);

        // A null result means the load produced no person; the message takes the spinner's place.
        if (data == null) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(getString(R.string.error_no_data));
        } else if (person == null) {
            person = data;
            ViewUtils.setBackdrop(getApplicationContext(), person.getBackdrop(), mBackdropImageView, mMainLayout);
            setupViewPager();
        }
    }

    @Override
    public void onLoaderReset(Loader<PersonDetails> loader) {

    }

    private void setupViewPager() {
        final ViewPager viewPager = ButterKnife.findById(this, R.id.viewpager);
        // The two flags tell the adapter which credit pages to create.
        viewPager.setAdapter(new PersonFragmentPagerAdapter(this,
                getSupportFragmentManager(),
                person.hasCast(),
                person.hasCrew()));

        // Connect the Tabs strip to ViewPager
        PagerSlidingTabStrip tabsStrip = ButterKnife.findById(this, R.id.tabs);
        // The strip is made visible only when at least one credit list exists; otherwise it keeps
        // the visibility from the layout.
        if (person.hasCast() || person.hasCrew()) {
            tabsStrip.setShouldExpand(true);
            tabsStrip.setVisibility(View.VISIBLE);
        }
        tabsStrip.setViewPager(viewPager);

        // Sync ScrollView / ViewPager parallax effect
        final HorizontalScrollView scrollView = ButterKnife.findById(this, R.id.scroll_view);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Maps the pager's total scrolled pixels onto the backdrop's extra width. Example:
                // pager 1000 px, backdrop 1600 px, 3 pages gives factor 600 / 2000 = 0.3; halfway
                // from page 0 to 1 (offset 500) scrolls to 150, and resting on page 2 scrolls to
                // 2000 × 0.3 = 600, the backdrop's right edge.
                int x = (int) ((viewPager.getWidth() * position + positionOffsetPixels) * computeFactor());
                scrollView.scrollTo(x, 0);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            private float computeFactor() {
                // The backdrop's width beyond the pager, spread over the pager's full scroll range
                // of width × (pages − 1); the float cast keeps the division from truncating to an
                // integer.
                return (float) (mBackdropImageView.getWidth() - viewPager.getWidth()) / (viewPager.getWidth() * (viewPager.getAdapter().getCount() - 1));
            }
        });
    }

    final void startLoadingPerson() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both checks are needed
        // before loading.
        if (networkInfo != null && networkInfo.isConnected()) {
            mEmptyTextView.setVisibility(View.GONE);
            // Clears any earlier no-internet message before the load starts.
            mEmptyTextView.setText("");
            mLoaderManager.initLoader(PERSON_DETAILS_LOADER_ID, null, this);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.VISIBLE);
            mEmptyTextView.setText(R.string.error_no_internet);

            // Handle automatic reconnection when no network connection is available, while the
            // screen is there
            final Handler handleReconnect = new Handler();
            handleReconnect.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the retry chain once the activity is destroyed; otherwise each failed
                    // check posts another attempt 3000 ms later.
                    if (!isDestroyed()) startLoadingPerson();
                }
            }, 3000);
        }
    }
}
