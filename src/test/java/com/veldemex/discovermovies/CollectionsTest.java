/*
 * Covers the account collections reached from the drawer: favorites, rated titles and the
 * watchlist of a logged-in user. It checks the toolbar switch between movies and shows, and that
 * the chosen type survives both reopening and rotation. It checks that an emptied last page leaves
 * the shown rows alone, and that a logged-out user is asked to log in instead. Each logged-in test
 * calls logIn before building the catalog screen, so the drawer items open lists rather than the
 * dialog.
 */
package com.veldemex.discovermovies;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.activities.LoginActivity;
import com.veldemex.discovermovies.views.adapters.CollectionsAdapter;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class CollectionsTest extends StandInTestBase {

    /**
     * Fails with a ClassCastException if the grid shows another mode's adapter.
     */
    private static CollectionsAdapter collection(CatalogActivity activity) {
        RecyclerView list = activity.findViewById(R.id.catalog_recycler_view);
        return (CollectionsAdapter) list.getAdapter();
    }

    @Test
    public void theDrawerShowsFavoritesAndRatingsAndTheToolbarSwitchesToShows() {
        logIn();
        CatalogActivity activity = launchCatalog();
        openDrawer(activity);
        clickText(activity, "Favorites");
        waitFor("favorite movies", () -> itemCount(activity, R.id.catalog_recycler_view) == 2);
        assertEquals("Favorite Movies", activity.getTitle().toString());
        // Ids are expected in listed order, 1001 then 1006.
        assertEquals(1001, collection(activity).getItem(0).getId());
        assertEquals(1006, collection(activity).getItem(1).getId());

        openDrawer(activity);
        clickText(activity, "Rated");
        // Also waits on the first id, because favorites already had two rows. A count check alone
        // would pass before the rated list replaced them.
        waitFor("rated movies", () -> itemCount(activity, R.id.catalog_recycler_view) == 2
                && collection(activity).getItem(0).getId() == 1011);
        RecyclerView list = activity.findViewById(R.id.catalog_recycler_view);
        // Rated rows show the user's own score; row 1 must show it as "6".
        TextView score = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.result_rating);
        assertEquals(View.VISIBLE, score.getVisibility());
        assertEquals("6", score.getText().toString());

        // The menu action flips between movies and shows, and the title follows: "Rated Movies"
        // becomes "Rated Shows".
        shadowOf(activity).clickMenuItem(R.id.action_change_type);
        waitFor("rated shows", () -> itemCount(activity, R.id.catalog_recycler_view) == 1);
        assertEquals("Rated Shows", activity.getTitle().toString());
        assertEquals(2004, collection(activity).getItem(0).getId());
    }

    @Test
    public void theShownCollectionKeepsItsTypeAndRefreshesAfterRotation() {
        logIn();
        ActivityController<CatalogActivity> screen = catalogScreen();
        openDrawer(screen.get());
        clickText(screen.get(), "Favorites");
        waitFor("favorite movies", () -> itemCount(screen.get(), R.id.catalog_recycler_view) == 2);
        shadowOf(screen.get()).clickMenuItem(R.id.action_change_type);
        waitFor("favorite shows", () -> itemCount(screen.get(), R.id.catalog_recycler_view) == 1);

        openDrawer(screen.get());
        clickText(screen.get(), "Favorites");
        // Reopening Favorites keeps shows. Shows are stored here as false under the type key.
        assertFalse(prefs().getBoolean(app().getString(R.string.pref_collections_type_key), true));
        assertEquals("Favorite Shows", screen.get().getTitle().toString());

        screen.recreate();
        idle();
        pullToRefresh(screen.get());
        // After rotation and a refresh, shows are still listed: one item, id 2003.
        assertEquals(1, itemCount(screen.get(), R.id.catalog_recycler_view));
        assertEquals(2003, collection(screen.get()).getItem(0).getId());

        // Rebuilt offline and then left for People, with ten seconds for any failing collection
        // requests to play out.
        rotateOffline(screen);
        openDrawer(screen.get());
        clickText(screen.get(), "People");
        waitSeconds(10);
    }

    @Test
    public void aTitleTakenOffTheLastPageLeavesTheRestShownOnReturn() throws Exception {
        String watchlist = "/3/account/4242/watchlist?session_id=" + logIn().getSessionId();
        // These ten are added to the watchlist, giving a first page of ten and, after scrolling,
        // eleven items.
        for (int id : new int[] {1001, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1011, 1012}) {
            standInCall(watchlist, "{\"media_type\":\"movie\",\"media_id\":" + id + ",\"watchlist\":true}");
        }
        ActivityController<CatalogActivity> screen = catalogScreen();
        openDrawer(screen.get());
        clickText(screen.get(), "Watchlist");
        waitFor("the first page", () -> itemCount(screen.get(), R.id.catalog_recycler_view) == 10);
        ((RecyclerView) screen.get().findViewById(R.id.catalog_recycler_view)).scrollBy(0, 100000);
        waitFor("the second page", () -> itemCount(screen.get(), R.id.catalog_recycler_view) == 11);

        // Taken off on its own screen, which leaves the watchlist's second page empty
        standInCall(watchlist, "{\"media_type\":\"movie\",\"media_id\":1012,\"watchlist\":false}");
        // Coming back reloads the list while the second page is now empty. The eleven shown rows
        // must stay, and the empty-state text must stay hidden.
        comeBack(screen);
        waitSeconds(2);
        assertEquals(11, itemCount(screen.get(), R.id.catalog_recycler_view));
        assertEquals(View.GONE, screen.get().findViewById(R.id.catalog_text_view).getVisibility());
    }

    @Test
    public void loggedOutTheDrawerAsksToLogIn() {
        CatalogActivity activity = launchCatalog();
        openDrawer(activity);
        clickText(activity, "Favorites");
        // Logged out, the Favorites item opens an auth dialog instead of switching lists.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.dialog_auth_required),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The mode preference must not be switched to collections while no one is logged in.
        assertNotEquals(CatalogActivity.MODE_COLLECTIONS,
                prefs().getString(app().getString(R.string.pref_mode_key), ""));

        // Accepting the dialog must start LoginActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
