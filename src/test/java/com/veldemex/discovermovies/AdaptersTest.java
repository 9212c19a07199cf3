/*
 * Checks the list adapters' merge rules under Robolectric. addUniqueOnly skips items already
 * listed and repeats within the same call. CastCrewAdapter.addAll folds every entry for one person
 * into a single row, with that person's distinct jobs joined by " / ". Each adapter starts from an
 * empty list and the application context.
 */
package com.veldemex.discovermovies;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.veldemex.discovermovies.data.CollectionsItem;
import com.veldemex.discovermovies.data.Movies.CatalogMovie;
import com.veldemex.discovermovies.data.Movies.SimilarMovie;
import com.veldemex.discovermovies.data.People.CastCrew;
import com.veldemex.discovermovies.data.People.People;
import com.veldemex.discovermovies.views.adapters.CastCrewAdapter;
import com.veldemex.discovermovies.views.adapters.CatalogAdapter;
import com.veldemex.discovermovies.views.adapters.CollectionsAdapter;
import com.veldemex.discovermovies.views.adapters.PeopleAdapter;
import com.veldemex.discovermovies.views.adapters.SearchResultsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The paged lists add each page only with the titles or people not listed yet.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pagesAddOnlyWhatIsNotListedYet() {
        CatalogAdapter catalog = new CatalogAdapter(context, new ArrayList<>());
        catalog.addUniqueOnly(Arrays.asList(new CatalogMovie("/a", 1, "A"), new CatalogMovie("/b", 2, "B")));
        // /b repeats the first page and /c comes twice in this call. Only one /c is added, so the
        // rows are A, B, C: 2 + 1 = 3.
        catalog.addUniqueOnly(Arrays.asList(new CatalogMovie("/b", 2, "B"), new CatalogMovie("/c", 3, "C"),
                new CatalogMovie("/c", 3, "C")));
        assertEquals(3, catalog.getItemCount());
        assertEquals("C", catalog.getItem(2).getTitle());

        PeopleAdapter people = new PeopleAdapter(context, new ArrayList<>());
        // Repeats within a single call collapse too: A, A, B gives two rows.
        people.addUniqueOnly(Arrays.asList(new People("A", 1, "null"), new People("A", 1, "null"), new People("B", 2, "null")));
        assertEquals(2, people.getItemCount());

        // Another list, as on another screen, leaves these lists alone
        new CatalogAdapter(context, new ArrayList<>());
        // Building fresh adapters must not change the counts of the existing ones. So the listed
        // items must not be held in state shared between instances.
        new PeopleAdapter(context, new ArrayList<>());
        assertEquals(3, catalog.getItemCount());
        assertEquals(2, people.getItemCount());

        CollectionsAdapter collections = new CollectionsAdapter(context, new ArrayList<>());
        CollectionsItem item = new CollectionsItem(5, "T", "null", "2020", 7f, 10, -1, true);
        // The same item passed twice in one call is listed once.
        collections.addUniqueOnly(Arrays.asList(item, item));
        assertEquals(1, collections.getItemCount());

        SearchResultsAdapter results = new SearchResultsAdapter(context, new ArrayList<>());
        SimilarMovie movie = new SimilarMovie("null", "2020-01-01", 9, "S", null, 3, 6f);
        results.addUniqueOnly(Arrays.asList(movie, new SimilarMovie("null", "", 8, "R", null, 0, 0f)));
        // This call only repeats movie, so the count stays at two. clear then drops both rows.
        results.addUniqueOnly(Arrays.asList(movie));
        assertEquals(2, results.getItemCount());
        results.clear();
        assertEquals(0, results.getItemCount());
    }

    @Test
    public void castAndCrewListOnePersonOnceWithAllJobs() {
        CastCrewAdapter crew = new CastCrewAdapter(context, new ArrayList<>());
        // A comes with Director, Writer and Director again. The repeated job is not added a second
        // time, so there is one row for A with "Director / Writer" and one row for B.
        crew.addAll(new ArrayList<>(Arrays.asList(new CastCrew("A", 1, "null", "Director"),
                new CastCrew("B", 2, "null", "Editor"), new CastCrew("A", 1, "null", "Writer"),
                new CastCrew("A", 1, "null", "Director"))));
        assertEquals(2, crew.getItemCount());
        assertEquals("Director / Writer", crew.getItem(0).getCharacterOrJob());

        // A merge into the first row alone is still shown
        int[] changes = {0};
        // Counts full data-set change notifications, which are separate from item-range
        // notifications.
        crew.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        crew.addAll(new ArrayList<>(Arrays.asList(new CastCrew("A", 1, "null", "Executive Producer"),
                new CastCrew("A", 1, "null", "Producer"))));
        // Both new jobs merge into row 0, and exactly one onChanged is expected. So a merge that
        // adds no row must still be announced, once, as a full change.
        assertEquals(1, changes[0]);
        assertEquals("Director / Writer / Executive Producer / Producer", crew.getItem(0).getCharacterOrJob());
    }
}
