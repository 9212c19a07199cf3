/*
 * Hosts the main catalog screen. It reads the chosen mode (movies, shows, people, discover or
 * collections) and the sort order for each mode from default shared preferences, puts the matching
 * fragment into the catalog container, and builds the screen title from that state. Drawer clicks
 * pass through changeMode to the sort-order and mode helpers, and each helper writes its
 * preference before calling loadProperFragment. The current search query is also kept in
 * preferences under ARG_SEARCH_QUERY, where an empty value means no search; loadProperFragment,
 * onBackPressed, the options menu and performSearch all read or reset it. Preferences must be
 * loaded before the drawer is built, because the drawer's initial selection comes from the mode.
 */
package com.veldemex.discovermovies.views.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.utils.TutorialUtils;
import com.veldemex.discovermovies.views.fragments.CatalogFragment;
import com.veldemex.discovermovies.views.fragments.CollectionsFragment;
import com.veldemex.discovermovies.views.fragments.DiscoverFragment;
import com.veldemex.discovermovies.views.fragments.PeopleFragment;
import com.veldemex.discovermovies.views.fragments.SearchFragment;

/**
 * The mode and the three sort orders live both in fields and in preferences. Every change path
 * sets the field, writes the matching preference, and only then reloads the fragment.
 */
public class CatalogActivity extends AppCompatActivity {
    /**
     * Key passed to TutorialUtils to check whether the intro has been shown yet.
     */
    public static String FIRST_START = "FIRST_START";
    public static String FIRST_IMAGES = "FIRST_IMAGES";
    /**
     * Preference key for the active search query. An empty string means no search is active, and
     * that drives the back button, the clear item and the title.
     */
    public static final String ARG_SEARCH_QUERY = "search_query";

    /**
     * Values stored under the mode preference and matched by the switch statements below. A stored
     * value outside this set makes loadProperFragment commit no fragment and makes
     * selectCatalogTitle fall back to the app name.
     */
    public static final String MODE_COLLECTIONS = "collections";
    public static final String MODE_MOVIES = "movies";
    public static final String MODE_SHOWS = "shows";
    public static final String MODE_DISCOVER = "discover";
    public static final String MODE_PEOPLE = "people";

    /**
     * Collection sort orders. Their titles also depend on the movies/shows type flag.
     */
    public static final String SORT_ORDER_FAVORITES = "favorite";
    public static final String SORT_ORDER_RATED = "rated";
    public static final String SORT_ORDER_WATCHLIST = "watchlist";

    /**
     * Catalog sort orders. Movies use popular, top rated, upcoming and now playing; shows use
     * popular, top rated, on the air and airing today, as wired in changeMoviesSortOrder and
     * changeShowsSortOrder.
     */
    public static final String SORT_ORDER_POPULAR = "popular";
    public static final String SORT_ORDER_TOP_RATED = "top_rated";
    public static final String SORT_ORDER_UPCOMING = "upcoming";
    public static final String SORT_ORDER_NOW_PLAYING = "now_playing";
    public static final String SORT_ORDER_ON_THE_AIR = "on_the_air";
    public static final String SORT_ORDER_AIRING_TODAY = "airing_today";

    /**
     * Identifiers for the single profile shown in the account header: the placeholder when logged
     * out, the account when logged in.
     */
    private static final int PLACEHOLDER_PROFILE_ID = 1;
    private static final int TMDB_PROFILE_ID = 2;

    /**
     * Drawer identifiers, grouped by tens per section. The click listener and changeMode dispatch
     * on these exact values, so each one must stay unique.
     */
    private static final int COLLECTIONS_FAVORITES_ID = 11;
    private static final int COLLECTIONS_RATED_ID = 12;
    private static final int COLLECTIONS_WATCHLIST_ID = 13;

    /**
     * The parent items only expand and collapse; their child items carry the sort order.
     */
    private static final int MOVIES_ID = 20;
    private static final int MOVIES_POPULAR_ID = 21;
    private static final int MOVIES_TOP_RATED_ID = 22;
    private static final int MOVIES_UPCOMING_ID = 23;
    private static final int MOVIES_NOW_PLAYING_ID = 24;

    private static final int TV_SHOWS_ID = 30;
    private static final int TV_SHOWS_POPULAR_ID = 31;
    private static final int TV_SHOWS_TOP_RATED_ID = 32;
    private static final int TV_SHOWS_ON_AIR_ID = 33;
    private static final int TV_SHOWS_AIRING_TODAY_ID = 34;

    private static final int PEOPLE_ID = 40;

    private static final int DISCOVER_ID = 50;

    /**
     * These items open other screens instead of changing the catalog.
     */
    private static final int SETTINGS_ID = 100;
    private static final int LEAVE_FEEDBACK_ID = 101;
    private static final int ABOUT_ID = 102;

    /**
     * Copies of the stored preferences. They are loaded in onCreate and rewritten only by the
     * change helpers.
     */
    private String mMoviesSortOrder;
    private String mShowsSortOrder;
    private String mCollectionsSortOrder;
    private String mCatalogMode;

    private SharedPreferences mSharedPrefs;

    /**
     * Set in onPrepareOptionsMenu. performSearch and the custom drawer toggle use them once the
     * menu has been prepared.
     */
    private MenuItem searchItem;
    public SearchView searchView;
    private MenuItem clearSearch;

    /**
     * Built in setupNavDrawer. changeAccount and changeMode use them, so setupNavDrawer has to run
     * in onCreate before onResume.
     */
    private Drawer drawer;
    private AccountHeader header;

    // Shows the intro on the first start
    private Thread launchIntro = new Thread(new Runnable() {
        @Override
        public void run() {
            // Runs off the main thread. A Thread can be started only once, and onCreate starts
            // this one once per activity instance. IntroActivity opens only when TutorialUtils
            // reports that FIRST_START has not been shown.
            if(TutorialUtils.isHaveNotShown(CatalogActivity.this, FIRST_START))
            {
                Intent intent = new Intent(CatalogActivity.this, IntroActivity.class);
                startActivity(intent);
            }
        }});

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_catalog);

        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        launchIntro.start();

        // These four reads must come before setupNavDrawer, because its initial selection comes
        // from drawerSelectItem, which reads mCatalogMode and mCollectionsSortOrder.
        mCatalogMode = mSharedPrefs.getString(getString(R.string.pref_mode_key), getString(R.string.pref_mode_default));
        mMoviesSortOrder = mSharedPrefs.getString(getString(R.string.pref_sort_order_movies_key), getString(R.string.pref_sort_order_movies_default));
        mShowsSortOrder = mSharedPrefs.getString(getString(R.string.pref_sort_order_shows_key), getString(R.string.pref_sort_order_shows_default));
        mCollectionsSortOrder = mSharedPrefs.getString(getString(R.string.pref_sort_order_collections_key), getString(R.string.pref_sort_order_collections_default));

        setupNavDrawer();

        // On recreation, the fragment manager restores the fragment already in the container, so a
        // new fragment is added only on first creation.
        if (savedInstanceState == null) {
            loadProperFragment();
        }

        // Clears the window background so only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the header profile every time the screen returns, so a login or logout done in
        // another activity appears here. The title comes from the stored query, or from the mode
        // and sort order when the query is empty.
        changeAccount();
        selectCatalogTitle(mSharedPrefs.getString(ARG_SEARCH_QUERY, ""));
    }

    @Override
    public void onBackPressed() {
        // While a search is active, back restores the normal fragment for the mode instead of
        // leaving the activity. loadProperFragment also clears the stored query, so a second back
        // press leaves.
        if (!mSharedPrefs.getString(ARG_SEARCH_QUERY, "").isEmpty()) {
            loadProperFragment();
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_catalog, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on each invalidateOptionsMenu call, so item visibility follows the stored query and
        // the current mode each time either changes.
        clearSearch = menu.findItem(R.id.action_clear_search);
        if (mSharedPrefs.getString(ARG_SEARCH_QUERY, "").isEmpty()) {
            clearSearch.setVisible(false);
        } else {
            clearSearch.setVisible(true);
        }

        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Collections and discover have no search, so the listener is attached only in the other
        // modes.
        if (mCatalogMode.equals(MODE_COLLECTIONS) || mCatalogMode.equals(MODE_DISCOVER)) {
            searchItem.setVisible(false);
        } else { // MOVIES, SHOWS or PEOPLE
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A submit also empties and collapses the search view, while each text change
                    // searches without touching focus; both go through performSearch.
                    return performSearch(query, true);
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return performSearch(s, false);
                }
            });
        }

        MenuItem changeTypeItem = menu.findItem(R.id.action_change_type);

        // The icon shows the type the button switches to. While the flag is true (movies, and also
        // the default when unset) it shows the TV icon; otherwise it shows the theaters icon.
        if (mCatalogMode.equals(MODE_COLLECTIONS) || mCatalogMode.equals(MODE_DISCOVER)) {
            if (mSharedPrefs.getBoolean(getString(R.string.pref_collections_type_key), true)) {
                changeTypeItem.setIcon(R.drawable.ic_tv_white_24dp);
            } else {
                changeTypeItem.setIcon(R.drawable.ic_theaters_white_24dp);
            }

            changeTypeItem.setVisible(true);
        } else {
            changeTypeItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        switch (item.getItemId()) {
            case R.id.action_clear_search:
                // Invalidates the menu and reloads. loadProperFragment empties the stored query,
                // so the next menu preparation hides this item again.
                invalidateOptionsMenu();
                loadProperFragment();
                return true;
            case R.id.action_change_type:
                // The movies/shows type is toggled only in the two modes where the button is
                // shown.
                if (mCatalogMode.equals(MODE_COLLECTIONS) || mCatalogMode.equals(MODE_DISCOVER)) {
                    changeCollectionsType();
                }
                return true;
            default:
                response = super.onOptionsItemSelected(item);
        }
        return response;
    }

    /**
     * Replaces the container's fragment for the current mode, then resets the search state: the
     * stored query becomes empty, the title is rebuilt from the mode and sort order, and the menu
     * is invalidated. Movies and shows share CatalogFragment. A mode outside the switch commits no
     * transaction but still resets the search.
     */
    private void loadProperFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fts = fm.beginTransaction();
        fts.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

        switch (mCatalogMode) {
            case MODE_MOVIES:
            case MODE_SHOWS:
                fts.replace(R.id.catalog_fragment, new CatalogFragment()).commit();
                break;
            case MODE_PEOPLE:
                fts.replace(R.id.catalog_fragment, new PeopleFragment()).commit();
                break;
            case MODE_DISCOVER:
                fts.replace(R.id.catalog_fragment, new DiscoverFragment()).commit();
                break;
            case MODE_COLLECTIONS:
                fts.replace(R.id.catalog_fragment, new CollectionsFragment()).commit();
                break;
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so anything in this process that reads the query next sees the empty value.
        mSharedPrefs.edit().putString(ARG_SEARCH_QUERY, "").apply();
        selectCatalogTitle("");
        invalidateOptionsMenu();
    }

    /**
     * A non-empty query becomes the title after trimming. Otherwise the mode picks a sort order,
     * and the order picks a localized label. Example: mode shows with order on_the_air gives the
     * on-the-air label; collections with watchlist and the flag false gives the shows label, a
     * space, then the watchlist label.
     */
    private void selectCatalogTitle(String searchQuery) {
        if (!searchQuery.isEmpty()) {
            setTitle(searchQuery.trim());
        } else {
            String sortOrder = "";
            switch (mCatalogMode) {
                case MODE_MOVIES:
                    sortOrder = mMoviesSortOrder;
                    break;
                case MODE_SHOWS:
                    sortOrder = mShowsSortOrder;
                    break;
                case MODE_COLLECTIONS:
                    sortOrder = mCollectionsSortOrder;
                    break;
                case MODE_PEOPLE:
                    // People has no stored sort order and always takes the popular label.
                    sortOrder = SORT_ORDER_POPULAR;
                    break;
                // Discover has no sort order, so its title is built from the type flag and the
                // method returns before the label switch.
                case MODE_DISCOVER:
                    if (mSharedPrefs.getBoolean(getString(R.string.pref_collections_type_key), true)) {
                        setTitle(getString(R.string.title_catalog_discover) + " " + getString(R.string.title_catalog_movies));
                    } else {
                        setTitle(getString(R.string.title_catalog_discover) + " " + getString(R.string.title_catalog_shows));
                    }
                    return;
            }

            // Movies and shows share the popular and top-rated labels, so for those orders the
            // title does not name the mode.
            switch (sortOrder) {
                case SORT_ORDER_POPULAR:
                    sortOrder = getString(R.string.title_catalog_popular);
                    break;
                case SORT_ORDER_TOP_RATED:
                    sortOrder = getString(R.string.title_catalog_top_rated);
                    break;
                case SORT_ORDER_UPCOMING:
                    sortOrder = getString(R.string.title_catalog_upcoming);
                    break;
                case SORT_ORDER_NOW_PLAYING:
                    sortOrder = getString(R.string.title_catalog_now_playing);
                    break;
                case SORT_ORDER_ON_THE_AIR:
                    sortOrder = getString(R.string.title_catalog_on_the_air);
                    break;
                case SORT_ORDER_AIRING_TODAY:
                    sortOrder = getString(R.string.title_catalog_airing_today);
                    break;
                case SORT_ORDER_FAVORITES:
                    // Collection titles join the collection label with the type chosen by the
                    // flag. Favorites and rated put the type last, while watchlist puts it first.
                    if (mSharedPrefs.getBoolean(getString(R.string.pref_collections_type_key), true)) {
                        sortOrder = getString(R.string.title_catalog_favorite) + " " + getString(R.string.title_catalog_movies);
                    } else {
                        sortOrder = getString(R.string.title_catalog_favorite) + " " + getString(R.string.title_catalog_shows);
                    }
                    break;
                case SORT_ORDER_RATED:
                    if (mSharedPrefs.getBoolean(getString(R.string.pref_collections_type_key), true)) {
                        sortOrder = getString(R.string.title_catalog_rated) + " " + getString(R.string.title_catalog_movies);
                    } else {
                        sortOrder = getString(R.string.title_catalog_rated) + " " + getString(R.string.title_catalog_shows);
                    }
                    break;
                case SORT_ORDER_WATCHLIST:
                    if (mSharedPrefs.getBoolean(getString(R.string.pref_collections_type_key), true)) {
                        sortOrder = getString(R.string.title_catalog_movies) + " " + getString(R.string.title_catalog_watchlist);
                    } else {
                        sortOrder = getString(R.string.title_catalog_shows) + " " + getString(R.string.title_catalog_watchlist);
                    }
                    break;
                // An order not listed here, or the empty order left by an unknown mode, falls
                // through to the app name below.
                default:
                    sortOrder = "";
                    break;
            }

            if (!sortOrder.isEmpty()) {
                setTitle(sortOrder);
            } else {
                setTitle(getString(R.string.app_name));
            }
        }
    }

    /**
     * Sets the toolbar as the action bar, builds the account header and the drawer, then swaps in
     * a custom drawer toggle. The toolbar must be set as the action bar before the drawer builder
     * is given it.
     */
    private void setupNavDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the Header
        header = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.header)
                .withSelectionListEnabledForSingleProfile(false)
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean isCurrentSelectionProfile) {
                        // Only the logged-in profile carries TMDB_PROFILE_ID, so the placeholder,
                        // or any other identifier, leads to the login screen.
                        if (profile.getIdentifier() == TMDB_PROFILE_ID) {
                            Intent profileIntent = new Intent(CatalogActivity.this, ProfileActivity.class);
                            startActivity(profileIntent);
                        } else {
                            Intent loginIntent = new Intent(CatalogActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        }
                        return true;
                    }
                })
                .build();

        // Create the drawer items
        PrimaryDrawerItem drawerItemFavorites = new PrimaryDrawerItem().withIdentifier(COLLECTIONS_FAVORITES_ID).withIcon(R.drawable.ic_favorite_black_18dp).withName(R.string.pref_sort_order_favorites_label);
        PrimaryDrawerItem drawerItemRated = new PrimaryDrawerItem().withIdentifier(COLLECTIONS_RATED_ID).withIcon(R.drawable.ic_star_18dp).withName(R.string.pref_sort_order_rated_label);
        PrimaryDrawerItem drawerItemWatchlist = new PrimaryDrawerItem().withIdentifier(COLLECTIONS_WATCHLIST_ID).withIcon(R.drawable.ic_time_18dp).withName(R.string.pref_sort_order_watchlist_label);

        // Movie and show children reuse the same label strings but have distinct identifiers,
        // which is how the click listener tells them apart.
        PrimaryDrawerItem drawerItemMoviesPopular = new PrimaryDrawerItem().withIdentifier(MOVIES_POPULAR_ID).withName(R.string.pref_sort_order_popular_label);
        PrimaryDrawerItem drawerItemMoviesTopRated = new PrimaryDrawerItem().withIdentifier(MOVIES_TOP_RATED_ID).withName(R.string.pref_sort_order_top_rated_label);
        PrimaryDrawerItem drawerItemMoviesUpcoming = new PrimaryDrawerItem().withIdentifier(MOVIES_UPCOMING_ID).withName(R.string.pref_sort_order_upcoming_label);
        PrimaryDrawerItem drawerItemMoviesNowPlaying = new PrimaryDrawerItem().withIdentifier(MOVIES_NOW_PLAYING_ID).withName(R.string.pref_sort_order_now_playing_label);

        PrimaryDrawerItem drawerItemShowsPopular = new PrimaryDrawerItem().withIdentifier(TV_SHOWS_POPULAR_ID).withName(R.string.pref_sort_order_popular_label);
        PrimaryDrawerItem drawerItemShowsTopRated = new PrimaryDrawerItem().withIdentifier(TV_SHOWS_TOP_RATED_ID).withName(R.string.pref_sort_order_top_rated_label);
        PrimaryDrawerItem drawerItemShowsOnAir = new PrimaryDrawerItem().withIdentifier(TV_SHOWS_ON_AIR_ID).withName(R.string.pref_sort_order_on_the_air_label);
        PrimaryDrawerItem drawerItemShowsAiringToday = new PrimaryDrawerItem().withIdentifier(TV_SHOWS_AIRING_TODAY_ID).withName(R.string.pref_sort_order_airing_today_label);

        // Parents start collapsed and unselected; clicking one only reveals or hides its children.
        ExpandableDrawerItem drawerItemMovies = new ExpandableDrawerItem().withIdentifier(MOVIES_ID).withIcon(R.drawable.ic_movie_black_18dp).withSetSelected(false).withName(R.string.pref_mode_movies_label).withIsExpanded(false).withSubItems(drawerItemMoviesPopular, drawerItemMoviesTopRated, drawerItemMoviesUpcoming, drawerItemMoviesNowPlaying);
        ExpandableDrawerItem drawerItemShows = new ExpandableDrawerItem().withIdentifier(TV_SHOWS_ID).withIcon(R.drawable.ic_tv_black_18dp).withSetSelected(false).withName(R.string.pref_mode_shows_label).withIsExpanded(false).withSubItems(drawerItemShowsPopular, drawerItemShowsTopRated, drawerItemShowsOnAir, drawerItemShowsAiringToday);

        PrimaryDrawerItem drawerItemPeople = new PrimaryDrawerItem().withIdentifier(PEOPLE_ID).withIcon(R.drawable.ic_people_18dp).withSetSelected(false).withName(R.string.pref_mode_people_label);
        PrimaryDrawerItem drawerItemDiscover = new PrimaryDrawerItem().withIdentifier(DISCOVER_ID).withIcon(R.drawable.ic_local_movies_black_18dp).withName(R.string.action_discover).withDescription(R.string.action_discover_desc);

        //Create Settings, Feedback and About items
        PrimaryDrawerItem drawerItemSettings = new PrimaryDrawerItem().withIdentifier(SETTINGS_ID).withIcon(R.drawable.ic_settings_black_18dp).withName(R.string.title_activity_settings);
        PrimaryDrawerItem drawerItemFeedback = new PrimaryDrawerItem().withIdentifier(LEAVE_FEEDBACK_ID).withIcon(R.drawable.ic_rate_review_black_18dp).withName(R.string.action_leave_feedback);
        PrimaryDrawerItem drawerItemAbout = new PrimaryDrawerItem().withIdentifier(ABOUT_ID).withIcon(R.drawable.ic_info_black_18dp).withName(R.string.title_activity_about);

        //Add it all to the drawer
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(header)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)
                .withActionBarDrawerToggleAnimated(true)
                .addDrawerItems(
                        new SecondaryDrawerItem().withName(R.string.pref_mode_discover_label).withEnabled(false),
                        drawerItemMovies,
                        drawerItemShows,
                        drawerItemPeople,
                        new DividerDrawerItem(),
                        drawerItemDiscover,
                        new DividerDrawerItem(),
                        new SecondaryDrawerItem().withName(R.string.pref_mode_collections_label).withEnabled(false),
                        drawerItemFavorites,
                        drawerItemRated,
                        drawerItemWatchlist,
                        new DividerDrawerItem(),
                        drawerItemSettings,
                        drawerItemFeedback,
                        drawerItemAbout
                )
                .withSelectedItem(drawerSelectItem())
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // The library returns a long identifier. The int cast keeps the values
                        // unchanged because every identifier assigned here is at most 102.
                        int identifier = (int) drawerItem.getIdentifier();
                        // Stays true on every branch, because changeMode always returns true after
                        // closing the drawer itself.
                        boolean response = true;

                        switch (identifier) {
                            // Parent items take no action here, and the library expands or
                            // collapses their children.
                            case MOVIES_ID:
                                break;
                            case TV_SHOWS_ID:
                                break;
                            case PEOPLE_ID:
                                // Every catalog, people, discover and collection item goes to
                                // changeMode, which handles the specific identifier.
                                response = changeMode(identifier);
                                break;
                            case COLLECTIONS_FAVORITES_ID:
                                response = changeMode(identifier);
                                break;
                            case COLLECTIONS_RATED_ID:
                                response = changeMode(identifier);
                                break;
                            case COLLECTIONS_WATCHLIST_ID:
                                response = changeMode(identifier);
                                break;
                            case MOVIES_POPULAR_ID:
                                response = changeMode(identifier);
                                break;
                            case MOVIES_TOP_RATED_ID:
                                response = changeMode(identifier);
                                break;
                            case MOVIES_UPCOMING_ID:
                                response = changeMode(identifier);
                                break;
                            case MOVIES_NOW_PLAYING_ID:
                                response = changeMode(identifier);
                                break;
                            case TV_SHOWS_POPULAR_ID:
                                response = changeMode(identifier);
                                break;
                            case TV_SHOWS_TOP_RATED_ID:
                                response = changeMode(identifier);
                                break;
                            case TV_SHOWS_ON_AIR_ID:
                                response = changeMode(identifier);
                                break;
                            case TV_SHOWS_AIRING_TODAY_ID:
                                response = changeMode(identifier);
                                break;
                            case DISCOVER_ID:
                                response = changeMode(identifier);
                                break;
                            case SETTINGS_ID:
                                startActivity(new Intent(CatalogActivity.this, SettingsActivity.class));
                                break;
                            case LEAVE_FEEDBACK_ID:
                                try {
                                    // Opens the app's store page through a market URI. If no
                                    // activity can handle it, the exception is caught and a toast
                                    // is shown instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.veldemex.discovermovies")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), getString(R.string.toast_no_google_play), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case ABOUT_ID:
                                startActivity(new Intent(CatalogActivity.this, AboutActivity.class));
                                break;
                            default:
                                break;
                        }
                        return response;
                    }
                })
                .build();
        // The toggle from the builder is enabled here and then replaced below by one whose open
        // callback also takes focus away from the search view.
        drawer.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);

        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer.getDrawerLayout(),
                R.string.material_drawer_open, R.string.material_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                // Takes focus away from the search field whenever the drawer slides open.
                searchView.clearFocus();
            }
        };

        //set the actionBarDrawerToggle to the drawer
        drawer.setActionBarDrawerToggle(actionBarDrawerToggle);
    }

    /**
     * Maps the mode to a top-level drawer identifier for the initial selection, or for collections
     * to the item of the collection shown. An unknown mode gives 0.
     */
    private int drawerSelectItem() {
        int response = 0;
        switch (mCatalogMode) {
            case MODE_MOVIES:
                response = MOVIES_ID;
                break;
            case MODE_SHOWS:
                response = TV_SHOWS_ID;
                break;
            case MODE_COLLECTIONS:
                // Uses the same collection fallback as the title: any order other than rated or
                // watchlist selects favorites. changeCollectionsSortOrder compares against this
                // value to tell whether the clicked collection is the one already shown.
                response = mCollectionsSortOrder.equals(SORT_ORDER_RATED) ? COLLECTIONS_RATED_ID
                        : mCollectionsSortOrder.equals(SORT_ORDER_WATCHLIST) ? COLLECTIONS_WATCHLIST_ID
                        : COLLECTIONS_FAVORITES_ID;
                break;
            case MODE_PEOPLE:
                response = PEOPLE_ID;
                break;
            case MODE_DISCOVER:
                response = DISCOVER_ID;
                break;
        }
        return response;
    }

    /**
     * Load account info into the drawer
     */
    private void changeAccount() {
        // Both profiles are removed first, so repeated onResume calls never stack profiles and the
        // header holds at most one.
        header.removeProfileByIdentifier(PLACEHOLDER_PROFILE_ID);
        header.removeProfileByIdentifier(TMDB_PROFILE_ID);

        boolean isLoggedIn = mSharedPrefs.getBoolean(getString(R.string.pref_logged_in_key), false);
        // When logged out, the header shows an icon-only placeholder whose click leads to login.
        if (!isLoggedIn) {
            header.addProfiles(
                    new ProfileDrawerItem()
                            .withIdentifier(PLACEHOLDER_PROFILE_ID)
                            .withIcon(R.drawable.ic_account_circle_black_48dp)
            );
        } else {
            String username = mSharedPrefs.getString(getString(R.string.pref_account_username_key), getString(R.string.pref_account_username_default));
            String name = mSharedPrefs.getString(getString(R.string.pref_account_name_key), getString(R.string.pref_account_name_default));
            String image = mSharedPrefs.getString(getString(R.string.pref_account_picture_key), getString(R.string.pref_account_picture_default));

            // The username goes in the profile's name line, and the identifier marks this profile
            // for the header click listener.
            ProfileDrawerItem drawerAccount = new ProfileDrawerItem()
                    .withName(username)
                    .withIdentifier(TMDB_PROFILE_ID);

            // A stored value equal to the text "null" counts as missing, just like an empty one; a
            // present name goes in the header's secondary line.
            if (!name.equals("null") && !name.isEmpty()) {
                drawerAccount.withEmail(name);
            }

            if (!image.equals("null") && !image.isEmpty()) {
                // Registers a Glide-backed loader so the header can fetch an icon from a URL. The
                // loader is set up only when there is a picture to load.
                DrawerImageLoader.init(new AbstractDrawerImageLoader() {
                    @Override
                    public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                        Glide.with(imageView.getContext())
                                .load(uri)
                                .placeholder(placeholder)
                                .into(imageView);
                    }

                    @Override
                    public void cancel(ImageView imageView) {
                        Glide.clear(imageView);
                    }
                });
                // The stored picture value becomes part of a remote avatar URL. Without a value,
                // the default account icon is used instead.
                drawerAccount.withIcon("https://s.gravatar.com/avatar/" + image + "?s=200");
            } else {
                drawerAccount.withIcon(R.drawable.ic_account_circle_black_48dp);
            }

            header.removeProfileByIdentifier(PLACEHOLDER_PROFILE_ID);
            header.addProfiles(
                    drawerAccount
            );
        }
    }

    /**
     * Sends a drawer identifier to the matching sort-order or mode changer, then closes the drawer
     * and returns true for every identifier. People and discover reload only when the mode
     * actually changes, so tapping the one already shown just closes the drawer.
     */
    private boolean changeMode(int id) {
        switch (id) {
            case COLLECTIONS_FAVORITES_ID:
                changeCollectionsSortOrder(id);
                break;
            case COLLECTIONS_RATED_ID:
                changeCollectionsSortOrder(id);
                break;
            case COLLECTIONS_WATCHLIST_ID:
                changeCollectionsSortOrder(id);
                break;
            case MOVIES_POPULAR_ID:
                changeMoviesSortOrder(id);
                break;
            case MOVIES_TOP_RATED_ID:
                changeMoviesSortOrder(id);
                break;
            case MOVIES_UPCOMING_ID:
                changeMoviesSortOrder(id);
                break;
            case MOVIES_NOW_PLAYING_ID:
                changeMoviesSortOrder(id);
                break;
            case TV_SHOWS_POPULAR_ID:
                changeShowsSortOrder(id);
                break;
            case TV_SHOWS_TOP_RATED_ID:
                changeShowsSortOrder(id);
                break;
            case TV_SHOWS_ON_AIR_ID:
                changeShowsSortOrder(id);
                break;
            case TV_SHOWS_AIRING_TODAY_ID:
                changeShowsSortOrder(id);
                break;
            case PEOPLE_ID:
                if (!mCatalogMode.equals(MODE_PEOPLE)) {
                    changeModeHelper(MODE_PEOPLE);
                }
                break;
            case DISCOVER_ID:
                if (!mCatalogMode.equals(MODE_DISCOVER)) {
                    changeModeHelper(MODE_DISCOVER);
                }
                break;
        }
        drawer.closeDrawer();
        return true;
    }

    /**
     * The field and the preference are updated before loadProperFragment, so the new fragment, the
     * title and the menu all see the new mode. The reload also clears any active search.
     */
    private void changeModeHelper(String newMode) {
        mCatalogMode = newMode;
        mSharedPrefs.edit().putString(getString(R.string.pref_mode_key), mCatalogMode).apply();
        loadProperFragment();
    }

    /**
     * Collections need a login. Without one, an auth dialog is shown and nothing changes. With a
     * login, the sort order is switched if it differs and the mode moves to collections if needed,
     * and each of those switches reloads the fragment.
     */
    private void changeCollectionsSortOrder(int id) {
        if (!mSharedPrefs.getBoolean(getString(R.string.pref_logged_in_key), false)) {
            IntentUtils.showAuthWarningDialog(this);
        } else {
            // Choosing another collection resets the type to movies; the one shown keeps its type.
            if (drawerSelectItem() != id) {
                // Example: in movies mode drawerSelectItem returns 20, so clicking rated (12)
                // resets the flag to movies before the switch.
                mSharedPrefs.edit().putBoolean(getString(R.string.pref_collections_type_key), true).apply();
            }

            switch (id) {
                case COLLECTIONS_FAVORITES_ID:
                    if (!mCollectionsSortOrder.equals(SORT_ORDER_FAVORITES)) {
                        changeCollectionsSortOrderHelper(SORT_ORDER_FAVORITES);
                    }
                    break;
                case COLLECTIONS_RATED_ID:
                    if (!mCollectionsSortOrder.equals(SORT_ORDER_RATED)) {
                        changeCollectionsSortOrderHelper(SORT_ORDER_RATED);
                    }
                    break;
                case COLLECTIONS_WATCHLIST_ID:
                    if (!mCollectionsSortOrder.equals(SORT_ORDER_WATCHLIST)) {
                        changeCollectionsSortOrderHelper(SORT_ORDER_WATCHLIST);
                    }
                    break;
            }

            // Checked after the sort order, so a switch from another mode ends with the
            // collections fragment in place.
            if (!mCatalogMode.equals(MODE_COLLECTIONS)) {
                changeModeHelper(MODE_COLLECTIONS);
            }
        }
    }

    /**
     * Switches the movie sort order when it differs, then moves to movies mode if needed. Choosing
     * the order already shown while in movies mode changes nothing.
     */
    private void changeMoviesSortOrder(int id) {
        switch (id) {
            case MOVIES_POPULAR_ID:
                if (!mMoviesSortOrder.equals(SORT_ORDER_POPULAR)) {
                    changeMoviesSortOrderHelper(SORT_ORDER_POPULAR);
                }
                break;
            case MOVIES_TOP_RATED_ID:
                if (!mMoviesSortOrder.equals(SORT_ORDER_TOP_RATED)) {
                    changeMoviesSortOrderHelper(SORT_ORDER_TOP_RATED);
                }
                break;
            case MOVIES_UPCOMING_ID:
                if (!mMoviesSortOrder.equals(SORT_ORDER_UPCOMING)) {
                    changeMoviesSortOrderHelper(SORT_ORDER_UPCOMING);
                }
                break;
            case MOVIES_NOW_PLAYING_ID:
                if (!mMoviesSortOrder.equals(SORT_ORDER_NOW_PLAYING)) {
                    changeMoviesSortOrderHelper(SORT_ORDER_NOW_PLAYING);
                }
                break;
        }

        if (!mCatalogMode.equals(MODE_MOVIES)) {
            changeModeHelper(MODE_MOVIES);
        }
    }

    /**
     * Follows the same pattern as changeMoviesSortOrder, with the shows orders: on air maps to
     * SORT_ORDER_ON_THE_AIR and airing today maps to SORT_ORDER_AIRING_TODAY.
     */
    private void changeShowsSortOrder(int id) {
        switch (id) {
            case TV_SHOWS_POPULAR_ID:
                if (!mShowsSortOrder.equals(SORT_ORDER_POPULAR)) {
                    changeShowsSortOrderHelper(SORT_ORDER_POPULAR);
                }
                break;
            case TV_SHOWS_TOP_RATED_ID:
                if (!mShowsSortOrder.equals(SORT_ORDER_TOP_RATED)) {
                    changeShowsSortOrderHelper(SORT_ORDER_TOP_RATED);
                }
                break;
            case TV_SHOWS_ON_AIR_ID:
                if (!mShowsSortOrder.equals(SORT_ORDER_ON_THE_AIR)) {
                    changeShowsSortOrderHelper(SORT_ORDER_ON_THE_AIR);
                }
                break;
            case TV_SHOWS_AIRING_TODAY_ID:
                if (!mShowsSortOrder.equals(SORT_ORDER_AIRING_TODAY)) {
                    changeShowsSortOrderHelper(SORT_ORDER_AIRING_TODAY);
                }
                break;
        }

        if (!mCatalogMode.equals(MODE_SHOWS)) {
            changeModeHelper(MODE_SHOWS);
        }
    }

    /**
     * Each of the three sort-order helpers sets its field, stores the value under its own
     * preference key, then reloads, and that reload also ends any active search.
     */
    private void changeCollectionsSortOrderHelper(String newSortOrder) {
        mCollectionsSortOrder = newSortOrder;
        mSharedPrefs.edit().putString(getString(R.string.pref_sort_order_collections_key), mCollectionsSortOrder).apply();
        loadProperFragment();
    }

    private void changeMoviesSortOrderHelper(String newSortOrder) {
        mMoviesSortOrder = newSortOrder;
        mSharedPrefs.edit().putString(getString(R.string.pref_sort_order_movies_key), mMoviesSortOrder).apply();
        loadProperFragment();
    }

    private void changeShowsSortOrderHelper(String newSortOrder) {
        mShowsSortOrder = newSortOrder;
        mSharedPrefs.edit().putString(getString(R.string.pref_sort_order_shows_key), mShowsSortOrder).apply();
        loadProperFragment();
    }

    /**
     * Flips the movies/shows flag (default true, meaning movies) and reloads. Through the reload's
     * title rebuild and menu invalidation, this also refreshes the title and the change-type icon.
     */
    private void changeCollectionsType() {
        boolean isMovie = mSharedPrefs.getBoolean(getString(R.string.pref_collections_type_key), true);
        mSharedPrefs.edit().putBoolean(getString(R.string.pref_collections_type_key), !isMovie).apply();
        loadProperFragment();
    }

    /**
     * Returns false and changes nothing for an empty or blank query. A query equal to the stored
     * one skips the fragment replacement, but the title and the clear item are still updated.
     */
    private boolean performSearch(String query, boolean clearFocus) {
        boolean response = false;
        // A query made only of spaces trims to length zero and is ignored. This is also the path
        // taken when setQuery below empties the text and the change callback fires with an empty
        // string.
        if (query.trim().length() >= 1) {
            if (!mSharedPrefs.getString(ARG_SEARCH_QUERY, "").equals(query)) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fts = fm.beginTransaction();
                fts.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

                // The trimmed query is stored before the transaction is committed, so it is
                // already in preferences when the new fragment replaces the old one.
                mSharedPrefs.edit().putString(ARG_SEARCH_QUERY, query.trim()).apply();

                // Movies and shows search through SearchFragment, and people reuse PeopleFragment.
                // Collections and discover never attach a listener, so they do not reach this
                // switch.
                switch (mCatalogMode) {
                    case MODE_MOVIES:
                    case MODE_SHOWS:
                        fts.replace(R.id.catalog_fragment, new SearchFragment()).commit();
                        break;
                    case MODE_PEOPLE:
                        fts.replace(R.id.catalog_fragment, new PeopleFragment()).commit();
                        break;
                }
            }

            // Shown directly, without a menu invalidation, so the clear item appears as soon as
            // the first non-blank character is typed.
            clearSearch.setVisible(true);
            if (clearFocus) {
                // On submit, the search view is emptied without resubmitting, iconified and
                // collapsed, leaving the title to show the query.
                searchView.clearFocus();
                searchView.setQuery("", false);
                searchView.setIconified(true);
                searchItem.collapseActionView();
            }

            selectCatalogTitle(query);
            // Returning true marks the submit as handled, so the search view does not launch its
            // default search intent.
            response = true;
        }
        return response;
    }
}
