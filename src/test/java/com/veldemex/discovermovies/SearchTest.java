/*
 * Robolectric tests of searching from the catalog screen in the movies, shows and people modes.
 * search() expands the toolbar's search item and submits a query. The helpers read whichever
 * fragment sits in the catalog slot and count the items in its list, returning -1 while the
 * expected fragment type is not there, so one waitFor covers both the fragment swap and the load.
 * The tests cover clearing the search, pressing back, refreshing after rotation, going offline
 * after the search is cleared, and the results of each mode.
 */
package com.veldemex.discovermovies;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.adapters.PeopleAdapter;
import com.veldemex.discovermovies.views.adapters.SearchResultsAdapter;
import com.veldemex.discovermovies.views.fragments.CatalogFragment;
import com.veldemex.discovermovies.views.fragments.PeopleFragment;
import com.veldemex.discovermovies.views.fragments.SearchFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends StandInTestBase {

    /**
     * Expands the search field as a user tapping the icon would; passing true to setQuery submits
     * the query as the keyboard's search key does, and idle lets the fragment swap run.
     */
    private static void search(CatalogActivity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        activity.searchView.setQuery(query, true);
        idle();
    }

    private static Fragment shown(CatalogActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.catalog_fragment);
    }

    /** The adapter of the shown fragment's list, once that fragment is of the given class. */
    private static RecyclerView.Adapter<?> results(CatalogActivity activity, Class<? extends Fragment> type) {
        Fragment fragment = shown(activity);
        // Returns null when another fragment type is shown or the fragment has no view yet; count
        // turns that into -1.
        if (!type.isInstance(fragment) || fragment.getView() == null) {
            return null;
        }
        RecyclerView list = fragment.getView().findViewById(R.id.catalog_recycler_view);
        return list.getAdapter();
    }

    private static int count(CatalogActivity activity, Class<? extends Fragment> type) {
        RecyclerView.Adapter<?> adapter = results(activity, type);
        // Returning -1 rather than 0 keeps a fragment that is not shown yet apart from an empty
        // list.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static String titleAt(CatalogActivity activity, int position) {
        // Only works once a SearchFragment is shown, as after a waitFor; otherwise results returns
        // null and this throws.
        return ((SearchResultsAdapter) results(activity, SearchFragment.class)).getItem(position).getTitle();
    }

    @Test
    public void moviesFoundByNameUntilSearchIsClearedOrBackIsPressed() {
        CatalogActivity activity = launchCatalog();
        waitFor("popular movies", () -> count(activity, CatalogFragment.class) == 10);

        search(activity, "over");
        waitFor("movies found", () -> count(activity, SearchFragment.class) == 2);
        assertEquals("over", activity.getTitle().toString());
        // The query is also kept in preferences under ARG_SEARCH_QUERY; clearing it later stores
        // "", which the "x" default tells apart from a removed key.
        assertEquals("over", prefs().getString(CatalogActivity.ARG_SEARCH_QUERY, ""));
        assertEquals("Thunder over Pell", titleAt(activity, 0));
        assertEquals("Paper Kites over Wendle", titleAt(activity, 1));

        shadowOf(activity).clickMenuItem(R.id.action_clear_search);
        waitFor("the catalog again", () -> count(activity, CatalogFragment.class) == 10);
        assertEquals("Popular", activity.getTitle().toString());
        assertEquals("", prefs().getString(CatalogActivity.ARG_SEARCH_QUERY, "x"));

        search(activity, "over");
        waitFor("movies found again", () -> count(activity, SearchFragment.class) == 2);
        // The first back press leaves the search for the catalog without finishing the activity;
        // only the second one finishes it.
        activity.onBackPressed();
        waitFor("the catalog after back", () -> count(activity, CatalogFragment.class) == 10);
        assertFalse(activity.isFinishing());
        assertEquals("Popular", activity.getTitle().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultsRefreshAfterRotationAndStopRetryingOfflineOnceSearchIsCleared() {
        ActivityController<CatalogActivity> screen = catalogScreen();
        search(screen.get(), "over");
        waitFor("movies found", () -> count(screen.get(), SearchFragment.class) == 2);
        // After recreate, the search fragment is expected to still be in place with its 2 results,
        // which the refresh and count below check.
        screen.recreate();
        idle();
        pullToRefresh(screen.get());
        assertEquals(2, count(screen.get(), SearchFragment.class));

        // rotateOffline leaves the device off the network and checks the lost-connection toast.
        // After the search is cleared, ten seconds on the looper's clock let any pending retry
        // run, and the catalog fragment must still be the one shown.
        rotateOffline(screen);
        shadowOf(screen.get()).clickMenuItem(R.id.action_clear_search);
        waitSeconds(10);
        assertEquals(CatalogFragment.class, shown(screen.get()).getClass());
    }

    @Test
    public void showsAndPeopleAreSearchedInTheirOwnMode() {
        // The mode is written to preferences before launch, so the catalog opens with the 5
        // popular shows.
        prefs().edit().putString(app().getString(R.string.pref_mode_key), CatalogActivity.MODE_SHOWS).apply();
        CatalogActivity activity = launchCatalog();
        waitFor("popular shows", () -> count(activity, CatalogFragment.class) == 5);
        search(activity, "brindle");
        waitFor("shows found", () -> count(activity, SearchFragment.class) == 1);
        assertEquals("Brindle & Daughters", titleAt(activity, 0));

        openDrawer(activity);
        // Choosing People in the drawer swaps in PeopleFragment. Its list uses PeopleAdapter
        // rather than SearchResultsAdapter, so the found name is read through that adapter.
        clickText(activity, "People");
        waitFor("popular people", () -> count(activity, PeopleFragment.class) == 10);
        search(activity, "vell");
        waitFor("people found", () -> count(activity, PeopleFragment.class) == 1);
        assertEquals("vell", activity.getTitle().toString());
        assertEquals("Tobias Vell", ((PeopleAdapter) results(activity, PeopleFragment.class)).getItem(0).getName());
    }
}
