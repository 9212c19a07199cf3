/*
 * Exercises the movie detail screen and its tab pager, plus the offline behaviour of the movie,
 * show, person and season screens. Tests open a title, read texts and list sizes from the views,
 * and switch pager pages with an idle after each so the page is built. They also check the intents
 * produced by taps on cast, similar titles, trailers and the web menu item. Tabs are reached by
 * fixed positions, so their order matters: a movie without reviews drops that tab and moves
 * Similar to index 2.
 */
package com.veldemex.discovermovies;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.activities.PersonActivity;
import com.veldemex.discovermovies.views.activities.SeasonActivity;
import com.veldemex.discovermovies.views.activities.TvShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MovieDetailsTest extends StandInTestBase {

    @Test
    public void movieScreenShowsOverviewAndTabsAndOpensCastSimilarAndTmdb() {
        MovieActivity activity = openMovie(1001, "Lanterns of Ostmere");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("Overview", "Trailers", "Reviews", "Similar"), tabTitles(pager));

        View screen = activity.getWindow().getDecorView();
        assertEquals("«Every light hides a name.»", text(screen, R.id.detail_text_tagline));
        // Money shows a dollar sign with dots between thousands, twelve million becoming
        // $12.000.000.
        assertEquals("$12.000.000", text(screen, R.id.detail_text_budget));
        assertEquals("$45.500.000", text(screen, R.id.detail_text_revenue));
        // Runtime shows minutes and then hours:minutes, 118 giving 1:58.
        assertEquals("118 min (1:58)", text(screen, R.id.detail_text_runtime));
        assertEquals("Drama, Mystery", text(screen, R.id.detail_text_genres));
        assertEquals(2, itemCount(activity, R.id.detail_cast_list));
        assertEquals(2, itemCount(activity, R.id.detail_crew_list));
        assertNotNull(findText(activity, "Director / Screenplay"));

        RecyclerView cast = activity.findViewById(R.id.detail_cast_list);
        // The first cast row must start the person screen with that person's id in the ID extra.
        cast.getChildAt(0).performClick();
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(3001, person.getIntExtra(IntentUtils.ID, -1));

        // For this movie page 2 is Reviews and page 3 is Similar. The idle after each
        // setCurrentItem lets that page build before findText looks into it.
        pager.setCurrentItem(2);
        idle();
        assertNotNull(findText(activity, "reelwanderer:"));
        pager.setCurrentItem(3);
        idle();
        clickText(activity, "The Quiet Engine of Tarro");
        Intent similar = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), similar.getComponent().getClassName());
        assertEquals(1006, similar.getIntExtra(IntentUtils.ID, -1));

        registerBrowser();
        shadowOf(activity).clickMenuItem(R.id.action_view_on_tmdb);
        assertEquals("https://www.themoviedb.org/movie/1001", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMovieScreenWithItsTabsSurvivesRotation() {
        ActivityController<MovieActivity> screen = titleScreen(MovieActivity.class,
                IntentUtils.MOVIE_MODE, 1001, "Lanterns of Ostmere");
        // Visits every page forward and back before recreating, so each tab has been created and
        // must then be restored.
        for (int page : new int[] {1, 2, 3, 2, 1, 0}) {
            ((ViewPager) screen.get().findViewById(R.id.viewpager)).setCurrentItem(page);
            idle();
        }
        screen.recreate();
        // After recreate, screen.get() returns the new activity, which must load its overview and
        // tabs again.
        waitFor("the overview", () -> findText(screen.get(), "Lanterns of Ostmere") != null);
        assertEquals(2, itemCount(screen.get(), R.id.detail_cast_list));
        ViewPager pager = screen.get().findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idle();
        assertNotNull(findText(screen.get(), "Official Trailer"));
        pager.setCurrentItem(2);
        idle();
        assertNotNull(findText(screen.get(), "reelwanderer:"));
        pager.setCurrentItem(3);
        idle();
        assertNotNull(findText(screen.get(), "The Quiet Engine of Tarro"));
    }

    @Test
    public void titleScreensLeftOfflineStopTryingAgain() {
        // Each screen is set up while offline and then taken through pause, stop and destroy
        // before the network comes back.
        setOnline(false);
        ActivityController<?>[] screens = {
                Robolectric.buildActivity(MovieActivity.class, IntentUtils.putIdTitleIntoIntent(app(), 1001,
                        "Lanterns of Ostmere", IntentUtils.MOVIE_MODE)),
                Robolectric.buildActivity(TvShowActivity.class, IntentUtils.putIdTitleIntoIntent(app(), 2001,
                        "Keepers of Brightwater", IntentUtils.SHOW_MODE)),
                Robolectric.buildActivity(PersonActivity.class, IntentUtils.putPersonIntoIntent(app(), 3001)),
                Robolectric.buildActivity(SeasonActivity.class, IntentUtils.putSeasonIntoIntent(app(), 2001, 1, "null"))};
        for (ActivityController<?> screen : screens) {
            screen.setup().pause().stop().destroy();
        }
        setOnline(true);
        // Ten seconds pass with the network back and every screen destroyed. The no-internet
        // message must still be present in each one afterwards.
        waitSeconds(10);
        for (ActivityController<?> screen : screens) {
            // The screen's class name is the assertion message, so a failure names the screen.
            assertNotNull(screen.get().getClass().getSimpleName(),
                    findText(screen.get(), app().getString(R.string.error_no_internet)));
        }
    }

    @Test
    public void youTubeTrailerOpensInTheBrowserOrToastsWithoutOne() {
        MovieActivity activity = openMovie(1001, "Lanterns of Ostmere");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        // One video is listed and the other is left out of the list.
        assertNotNull(findText(activity, "Teaser"));
        assertNull(findText(activity, "Behind the Lanterns"));

        clickText(activity, "Official Trailer");
        // With no browser registered the tap only toasts and starts nothing. After registerBrowser
        // the same tap starts an intent carrying the video's watch URL.
        assertEquals(app().getString(R.string.error_no_browser), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        registerBrowser();
        clickText(activity, "Official Trailer");
        assertEquals("https://www.youtube.com/watch?v=Lx7qOstm01a",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void movieWithoutReviewsOrRevenueLeavesOutThatTabAndFact() {
        MovieActivity activity = openMovie(1002, "The Vexa Drift");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Without reviews there are three tabs, and without revenue text gives null for the
        // revenue view.
        assertEquals(Arrays.asList("Overview", "Trailers", "Similar"), tabTitles(pager));
        View screen = activity.getWindow().getDecorView();
        assertEquals("$60.000.000", text(screen, R.id.detail_text_budget));
        assertNull(text(screen, R.id.detail_text_revenue));
    }
}
