/*
 * Drives the discover screen of the catalog activity under Robolectric. Each test opens the
 * drawer, taps the discover item and reads titles straight out of the results adapter. It then
 * changes spinners, the toolbar type toggle, rotation or connectivity. The static helpers chain
 * from screen to spinner, results, titles and firstIs. Each lookup starts again from the fragment
 * manager, so after a recreate it reaches the new fragment. A system property set before any test
 * and cleared after all of them makes spinner selection behave as on a device for the whole class.
 */
package com.veldemex.discovermovies;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.veldemex.discovermovies.data.Movies.SimilarMovie;
import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.adapters.SearchResultsAdapter;
import com.veldemex.discovermovies.views.fragments.DiscoverFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverTest extends StandInTestBase {

    /**
     * Read once when the class loads. The year spinners are compared against it: with year Y, the
     * "to" spinner must show Y and the "from" spinner Y-1.
     */
    private static final int THIS_YEAR = Calendar.getInstance().get(Calendar.YEAR);
    private static final String REAL_SPINNER_SELECTION = "robolectric.useRealSpinnerSelection";

    /** Robolectric otherwise calls the listener within every setSelection, unlike a device. */
    @BeforeClass
    public static void selectLikeADevice() {
        // Set in a BeforeClass method so it is in place before any test builds an activity.
        System.setProperty(REAL_SPINNER_SELECTION, "true");
    }

    @AfterClass
    public static void restoreSelection() {
        // Cleared after the last test so later test classes get Robolectric's default spinner
        // behaviour again.
        System.clearProperty(REAL_SPINNER_SELECTION);
    }

    private static View screen(CatalogActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.catalog_fragment);
        // Gives null while the container holds any other fragment. results treats that as an empty
        // list, but spinner dereferences it directly, so spinner needs the discover screen to be
        // showing.
        return fragment instanceof DiscoverFragment ? fragment.getView() : null;
    }

    private static Spinner spinner(CatalogActivity activity, int id) {
        return screen(activity).findViewById(id);
    }

    private static List<SimilarMovie> results(CatalogActivity activity) {
        List<SimilarMovie> results = new ArrayList<>();
        if (screen(activity) != null) {
            RecyclerView list = screen(activity).findViewById(R.id.catalog_recycler_view);
            SearchResultsAdapter adapter = (SearchResultsAdapter) list.getAdapter();
            // Copies items by position through the adapter's own getItem, so the list holds
            // everything the adapter has, not only the rows laid out on screen.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                results.add(adapter.getItem(i));
            }
        }
        return results;
    }

    private static List<String> titles(CatalogActivity activity) {
        List<String> titles = new ArrayList<>();
        for (SimilarMovie result : results(activity)) {
            titles.add(result.getTitle());
        }
        return titles;
    }

    private static boolean firstIs(CatalogActivity activity, String title) {
        List<String> titles = titles(activity);
        // An empty list gives false rather than an exception, so this can be waited on while
        // results are still loading.
        return !titles.isEmpty() && titles.get(0).equals(title);
    }

    private static CatalogActivity openDiscover() {
        return discoverScreen().get();
    }

    /**
     * Returns the controller rather than the activity so a test can recreate it; openDiscover
     * keeps only the activity.
     */
    private static ActivityController<CatalogActivity> discoverScreen() {
        ActivityController<CatalogActivity> screen = catalogScreen();
        CatalogActivity activity = screen.get();
        openDrawer(activity);
        // The drawer's section header also reads "Discover": tap the item by its description
        clickText(activity, app().getString(R.string.action_discover_desc));
        // Waiting for a specific first title tells the finished default list apart from an empty
        // or earlier one.
        waitFor("discovered movies", () -> firstIs(activity, "Lanterns of Ostmere"));
        return screen;
    }

    /**
     * Picks the first position whose item equals the given text. The idle lets the selection take
     * effect before the caller waits on the reloaded results. Text that is not found throws an
     * AssertionError naming it.
     */
    private static void select(CatalogActivity activity, int spinnerId, String item) {
        Spinner spinner = spinner(activity, spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("No " + item + " to select");
    }

    @Test
    public void popularMoviesOfTheLastTwoYearsThenTheToolbarSwitchesToShows() {
        CatalogActivity activity = openDiscover();
        assertEquals("Discover Movies", activity.getTitle().toString());
        // Position 0 of the genre spinner is the all-genres entry.
        assertEquals("All genres", spinner(activity, R.id.catalog_genre_spinner).getItemAtPosition(0));
        assertEquals(String.valueOf(THIS_YEAR), spinner(activity, R.id.catalog_year_to).getSelectedItem());
        assertEquals(String.valueOf(THIS_YEAR - 1), spinner(activity, R.id.catalog_year_from).getSelectedItem());
        assertTrue(titles(activity).contains("Frostbite at Hollin Fen"));
        assertFalse(titles(activity).contains("Velvet Hours at Marrow Lane"));

        // Toggling the type must reload the list with shows, retitle the activity and store false
        // under the collections type preference.
        shadowOf(activity).clickMenuItem(R.id.action_change_type);
        waitFor("discovered shows", () -> firstIs(activity, "Keepers of Brightwater"));
        assertEquals("Discover Shows", activity.getTitle().toString());
        // The show genre list has its own entries; index 8 is checked here.
        assertEquals("Sci-fi & fantasy", spinner(activity, R.id.catalog_genre_spinner).getItemAtPosition(8));
        assertFalse(prefs().getBoolean(app().getString(R.string.pref_collections_type_key), true));
    }

    @Test
    public void filtersAndResultsSurviveRotationAndOfflineRetriesEndOnceLeft() {
        ActivityController<CatalogActivity> screen = discoverScreen();
        select(screen.get(), R.id.catalog_genre_spinner, "Thriller");
        waitFor("thrillers", () -> titles(screen.get()).size() == 2);
        // recreate replaces the activity, so screen.get() is called again afterwards to reach the
        // new one.
        screen.recreate();
        waitFor("thrillers after rotation", () -> titles(screen.get()).size() == 2);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.discover_panel).getVisibility());
        assertEquals("Thriller", spinner(screen.get(), R.id.catalog_genre_spinner).getSelectedItem());
        select(screen.get(), R.id.catalog_genre_spinner, "All genres");
        waitFor("all genres after rotation", () -> firstIs(screen.get(), "Lanterns of Ostmere"));

        rotateOffline(screen);
        openDrawer(screen.get());
        clickText(screen.get(), "People");
        // The test passes if nothing throws during the ten seconds after the discover screen has
        // been left offline; no assertion follows.
        waitSeconds(10);
    }

    @Test
    public void genreSortAndYearChangesReloadTheResults() {
        CatalogActivity activity = openDiscover();

        select(activity, R.id.catalog_genre_spinner, "Thriller");
        waitFor("thrillers", () -> titles(activity).size() == 2);
        assertEquals("Copperline Run", titles(activity).get(0));
        assertEquals("Frostbite at Hollin Fen", titles(activity).get(1));

        // Sorting by rating narrows the thrillers from two to one.
        select(activity, R.id.catalog_sort_spinner, app().getString(R.string.discover_sort_rating_desc));
        waitFor("thrillers with enough votes", () -> titles(activity).size() == 1);
        assertEquals("Copperline Run", titles(activity).get(0));

        select(activity, R.id.catalog_genre_spinner, "All genres");
        // Genre and year are both changed before the wait. The check needs every release date to
        // start with the previous year and a dash: THIS_YEAR - 1 is computed first, so a year Y
        // gives the prefix "Y-1-".
        select(activity, R.id.catalog_year_to, String.valueOf(THIS_YEAR - 1));
        waitFor("last year's titles", () -> !results(activity).isEmpty() && results(activity).stream()
                .allMatch(result -> result.getReleaseDate().startsWith(THIS_YEAR - 1 + "-")));
    }
}
