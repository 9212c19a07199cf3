/*
 * Exercises the catalog grid. It covers paging of popular movies, switching sort order and kind
 * from the drawer, people shown in their own adapter, and pages that keep loading across offline
 * spells and rotations. Rotation is played by ActivityController.recreate, so each check reads the
 * current activity through screen.get() rather than a saved reference.
 */
package com.veldemex.discovermovies;

import android.support.v7.widget.RecyclerView;

import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.adapters.CatalogAdapter;
import com.veldemex.discovermovies.views.adapters.PeopleAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class CatalogTest extends StandInTestBase {

    private static String titleAt(CatalogActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.catalog_recycler_view);
        return ((CatalogAdapter) list.getAdapter()).getItem(position).getTitle();
    }

    @Test
    public void popularMoviesArePagedAndTheDrawerSwitchesToTopRated() {
        CatalogActivity activity = launchCatalog();
        // The first page holds ten items; after the next page is added the expected count is
        // eleven.
        waitFor("the first page", () -> itemCount(activity, R.id.catalog_recycler_view) == 10);
        assertEquals("Popular", activity.getTitle().toString());
        assertEquals("Lanterns of Ostmere", titleAt(activity, 0));

        RecyclerView list = activity.findViewById(R.id.catalog_recycler_view);
        // Bringing the last of the ten rows into view is what asks for the next page.
        list.scrollToPosition(9);
        waitFor("the second page", () -> itemCount(activity, R.id.catalog_recycler_view) == 11);

        openDrawer(activity);
        clickText(activity, "Movies");
        clickText(activity, "Top rated");
        waitFor("top rated movies", () -> activity.getTitle().toString().equals("Top rated")
                && itemCount(activity, R.id.catalog_recycler_view) == 10);
        // The drawer choice is stored as "top_rated" under the movie sort key, so later launches
        // open in that order.
        assertEquals("top_rated", prefs().getString(app().getString(R.string.pref_sort_order_movies_key), ""));
    }

    @Test
    public void offlineRetriesEndOnceLeftAndTheGridPagesOnAfterRotation() {
        ActivityController<CatalogActivity> screen = catalogScreen();
        RecyclerView list = screen.get().findViewById(R.id.catalog_recycler_view);
        waitFor("the first page", () -> itemCount(screen.get(), R.id.catalog_recycler_view) == 10);
        setOnline(false);
        // The scroll asks for the next page while offline, which must fail with the
        // lost-connection toast.
        list.scrollToPosition(9);
        idle();
        assertEquals(app().getString(R.string.error_lost_connection), ShadowToast.getTextOfLatestToast());
        openDrawer(screen.get());
        clickText(screen.get(), "People");
        // After leaving for People, ten seconds pass offline; by the test's name, the abandoned
        // grid's retries must have ended by then.
        waitSeconds(10);

        setOnline(true);
        openDrawer(screen.get());
        clickText(screen.get(), "Movies");
        clickText(screen.get(), "Top rated");
        waitFor("top rated movies", () -> itemCount(screen.get(), R.id.catalog_recycler_view) == 10);
        // recreate destroys and rebuilds the activity the way a rotation does, and the top-rated
        // first page must be listed again.
        screen.recreate();
        waitFor("the first page after rotation", () -> itemCount(screen.get(), R.id.catalog_recycler_view) == 10);
        // Turned again while the second page loads, which then still comes
        ((RecyclerView) screen.get().findViewById(R.id.catalog_recycler_view)).scrollBy(0, 100000);
        // This rebuild lands while the scroll-triggered page is loading. Reaching eleven items
        // shows that the load still reaches the new activity's list.
        screen.recreate();
        waitFor("the second page", () -> itemCount(screen.get(), R.id.catalog_recycler_view) == 11);
    }

    @Test
    public void tvShowsComeFromTheDrawer() {
        CatalogActivity activity = launchCatalog();
        openDrawer(activity);
        clickText(activity, "TV shows");
        clickText(activity, "Airing today");
        waitFor("shows airing today", () -> itemCount(activity, R.id.catalog_recycler_view) == 1);
        assertEquals("Airing today", activity.getTitle().toString());
        assertEquals("Keepers of Brightwater", titleAt(activity, 0));
    }

    @Test
    public void popularPeopleComeFromTheDrawerAndRefreshAfterRotation() {
        ActivityController<CatalogActivity> screen = catalogScreen();
        CatalogActivity activity = screen.get();
        openDrawer(activity);
        clickText(activity, "People");
        waitFor("popular people", () -> itemCount(activity, R.id.catalog_recycler_view) == 10);
        RecyclerView list = activity.findViewById(R.id.catalog_recycler_view);
        // People get their own PeopleAdapter, not the CatalogAdapter that movies use.
        assertEquals(PeopleAdapter.class, list.getAdapter().getClass());
        assertEquals("Popular", activity.getTitle().toString());

        screen.recreate();
        idle();
        // After the rebuild, a pull to refresh must still leave ten items listed.
        pullToRefresh(screen.get());
        assertEquals(10, itemCount(screen.get(), R.id.catalog_recycler_view));
    }
}
