/*
 * Checks that the regional-dates preference narrows the now-playing catalog. With it off, four
 * movies are listed; with it on, three are listed, and the one title not playing in the device
 * region drops out.
 */
package com.veldemex.discovermovies;

import android.support.v7.widget.RecyclerView;

import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.adapters.CatalogAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CatalogRulesTest extends StandInTestBase {

    /**
     * Collects the titles in adapter order from the grid's CatalogAdapter.
     */
    private static List<String> titles(CatalogActivity activity) {
        RecyclerView list = activity.findViewById(R.id.catalog_recycler_view);
        CatalogAdapter adapter = (CatalogAdapter) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getItem(i).getTitle());
        }
        return titles;
    }

    @Test
    public void regionalDatesLimitNowPlayingToTheDeviceRegion() {
        // Stored before launching, so the catalog opens straight in now-playing mode.
        prefs().edit().putString(app().getString(R.string.pref_sort_order_movies_key),
                CatalogActivity.SORT_ORDER_NOW_PLAYING).apply();
        CatalogActivity everywhere = launchCatalog();
        waitFor("movies now playing", () -> itemCount(everywhere, R.id.catalog_recycler_view) == 4);
        assertEquals("Now playing", everywhere.getTitle().toString());
        assertTrue(titles(everywhere).contains("Harbour at Quillon"));

        // Set before the second launch, because the mode is only read when a catalog screen
        // starts.
        prefs().edit().putBoolean(app().getString(R.string.pref_regional_dates_key), true).apply();
        CatalogActivity regional = launchCatalog();
        waitFor("movies now playing in the US", () -> itemCount(regional, R.id.catalog_recycler_view) == 3);
        assertFalse(titles(regional).contains("Harbour at Quillon"));
    }
}
