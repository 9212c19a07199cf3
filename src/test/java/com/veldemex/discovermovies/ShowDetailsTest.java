/*
 * Robolectric tests of the TV show screen and its tab adapters. The screen tests open a show by id
 * through openShow or titleScreen, which wait until the title is shown. They then check the
 * overview fields, which tabs appear for a show's data, the rebuild after rotation together with
 * the rating dialog, and the intents that the similar and season items start. The last test builds
 * both pager adapters directly for all eight on/off combinations of their three optional sections.
 * For each case it checks that every page's fragment class matches its title, so page order and
 * titles cannot drift apart.
 */
package com.veldemex.discovermovies;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.SeasonActivity;
import com.veldemex.discovermovies.views.activities.TvShowActivity;
import com.veldemex.discovermovies.views.fragment_pager_adapters.MovieFragmentPagerAdapter;
import com.veldemex.discovermovies.views.fragment_pager_adapters.ShowFragmentPagerAdapter;
import com.veldemex.discovermovies.views.fragments.MovieOverviewFragment;
import com.veldemex.discovermovies.views.fragments.ReviewsFragment;
import com.veldemex.discovermovies.views.fragments.SeasonsFragment;
import com.veldemex.discovermovies.views.fragments.ShowOverviewFragment;
import com.veldemex.discovermovies.views.fragments.SimilarMoviesFragment;
import com.veldemex.discovermovies.views.fragments.TrailersFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ShowDetailsTest extends StandInTestBase {

    @Test
    public void showScreenShowsOverviewAndTabsAndOpensSimilarShow() {
        TvShowActivity activity = openShow(2001, "Keepers of Brightwater");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("Overview", "Trailers", "Seasons", "Similar"), tabTitles(pager));

        View screen = activity.getWindow().getDecorView();
        // text() returns null for a hidden view, so each of these equalities also proves that its
        // row is shown.
        assertEquals("3 seasons", text(screen, R.id.seasons));
        assertEquals("11 episodes", text(screen, R.id.episodes));
        assertEquals("Status: Continuing", text(screen, R.id.status));
        assertEquals("44-48 min", text(screen, R.id.runtime));
        assertEquals(" Northlight TV", text(screen, R.id.production));
        // itemCount returns 0 when the list or its adapter is missing, so this needs both cast
        // entries to have been bound.
        assertEquals(2, itemCount(activity, R.id.cast_list));

        pager.setCurrentItem(1);
        idle();
        assertNotNull(findText(activity, "Season 3 Trailer"));
        // Page 3 is Similar; clickText scrolls the list down when the title is not laid out yet.
        pager.setCurrentItem(3);
        idle();
        clickText(activity, "The Saltmarsh Files");
        Intent similar = shadowOf(activity).getNextStartedActivity();
        assertEquals(TvShowActivity.class.getName(), similar.getComponent().getClassName());
        assertEquals(2003, similar.getIntExtra(IntentUtils.ID, -1));
    }

    @Test
    public void theShowScreenWithItsTabsAndRatingSurvivesRotation() {
        // Logs in before the screen opens, so the rating tap after the rebuild runs with a stored
        // session.
        logIn();
        ActivityController<TvShowActivity> screen = titleScreen(TvShowActivity.class,
                IntentUtils.SHOW_MODE, 2001, "Keepers of Brightwater");
        // Visits every page, ending on Overview, so that all four tab fragments exist before the
        // rebuild.
        for (int page : new int[] {1, 2, 3, 0}) {
            ((ViewPager) screen.get().findViewById(R.id.viewpager)).setCurrentItem(page);
            idle();
        }
        screen.recreate();
        waitFor("the overview", () -> findText(screen.get(), "Keepers of Brightwater") != null);
        assertEquals(2, itemCount(screen.get(), R.id.cast_list));
        screen.get().findViewById(R.id.detail_rating_container).performClick();
        idle();
        // The rating tap is expected to add a fragment tagged "dialog" to the new activity's
        // fragment manager.
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("dialog"));

        ViewPager pager = screen.get().findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        idle();
        assertNotNull(findText(screen.get(), "Season 2"));
        pager.setCurrentItem(3);
        idle();
        assertNotNull(findText(screen.get(), "The Saltmarsh Files"));
    }

    @Test
    public void seasonFromTheSeasonsTabListsItsEpisodes() {
        TvShowActivity show = openShow(2001, "Keepers of Brightwater");
        ((ViewPager) show.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        clickText(show, "Season 2");
        Intent intent = shadowOf(show).getNextStartedActivity();
        assertEquals(SeasonActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2001, intent.getIntExtra(IntentUtils.ID, -1));
        assertEquals(2, intent.getIntExtra(IntentUtils.SEASON_NUMBER, -1));
        // Besides the show id and season number 2, the intent carries the show's backdrop path for
        // the season screen.
        assertEquals("/tv2001-backdrop1.png", intent.getStringExtra(IntentUtils.BACKDROP));

        // The shadow only records the intent and starts nothing, so the season screen is built
        // from that intent here.
        SeasonActivity season = Robolectric.buildActivity(SeasonActivity.class, intent).setup().get();
        // The check waits for the season's 3 episodes, not just for the screen to appear.
        waitFor("the episodes", () -> itemCount(season, R.id.season_recycler_view) == 3);
        assertNotNull(findText(season, "1. Salt Letters"));
    }

    @Test
    public void showTabsFollowTheDataAndStatusesAreNamed() {
        TvShowActivity noTrailers = openShow(2002, "Brindle & Daughters");
        // Show 2002 is expected to have neither trailers nor similar shows, so only the Overview
        // and Seasons tabs exist.
        assertEquals(Arrays.asList("Overview", "Seasons"), tabTitles(noTrailers.findViewById(R.id.viewpager)));
        assertNotNull(findText(noTrailers, "Season 1"));

        assertNotNull(findText(openShow(2003, "The Saltmarsh Files"), "Status: Ended"));
        assertNotNull(findText(openShow(2004, "Starward Nine"), "Status: Canceled"));
    }

    @Test
    public void everyTabShowsThePageItsTitleNamesWhateverSectionsAreMissing() {
        // Bits 0, 1 and 2 of flags switch the three optional sections on. For example, flags 5
        // (binary 101) turns on the first and third, and 1 + bitCount(5) gives 3 pages.
        for (int flags = 0; flags < 8; flags++) {
            boolean first = (flags & 1) != 0, second = (flags & 2) != 0, third = (flags & 4) != 0;
            int pages = 1 + Integer.bitCount(flags);
            // The second argument is null; only getCount, getItem and getPageTitle are called, and
            // getItem on a FragmentPagerAdapter only creates the page.
            checkPages(new MovieFragmentPagerAdapter(app(), null, first, second, third), true, pages);
            checkPages(new ShowFragmentPagerAdapter(app(), null, first, second, third), false, pages);
        }
    }

    private static void checkPages(FragmentPagerAdapter adapter, boolean movie, int pages) {
        assertEquals(pages, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment page = adapter.getItem(i);
            String title = adapter.getPageTitle(i).toString();
            // The title decides which fragment class is expected. The default branch takes
            // Trailers and every other title, which must be SimilarMoviesFragment. Both of these
            // classes are shared by movies and shows and are told apart by their "movie" argument,
            // checked just below.
            switch (title) {
                case "Overview":
                    // The title is passed as the assertion message, so a failure names the tab
                    // that got the wrong page.
                    assertEquals(title, movie ? MovieOverviewFragment.class : ShowOverviewFragment.class, page.getClass());
                    break;
                case "Reviews":
                    assertEquals(title, ReviewsFragment.class, page.getClass());
                    break;
                case "Seasons":
                    assertEquals(title, SeasonsFragment.class, page.getClass());
                    break;
                default:
                    assertEquals(title, title.equals("Trailers") ? TrailersFragment.class : SimilarMoviesFragment.class,
                            page.getClass());
                    assertEquals(movie, page.getArguments().getBoolean("movie"));
            }
        }
    }
}
