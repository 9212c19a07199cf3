/*
 * Follows each route into the full-screen image viewer: a poster, a backdrop strip item and an
 * episode row. Each test taps, takes the intent the activity tried to start and checks its image
 * list, mode and position extras. It then builds the viewer from that same intent and counts the
 * pager's pages. openViewer joins the two halves, first asserting that the intent targets the
 * viewer activity. The last test covers the one-time poster tip and the preference that keeps it
 * from returning.
 */
package com.veldemex.discovermovies;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.activities.ImagesActivity;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.activities.SeasonActivity;
import com.veldemex.discovermovies.views.activities.TvShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ImagesTest extends StandInTestBase {

    /**
     * Matched by findText as exact text, newline included.
     */
    private static final String TIP = "Tap the poster\nto see all the images full screen";

    private static ViewPager openViewer(Intent intent) {
        assertEquals(ImagesActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the viewer through create, start and resume, so the pager adapter exists
        // before its count is read.
        ImagesActivity viewer = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        return viewer.findViewById(R.id.images_pager);
    }

    private static ImageView posterOnceLoaded(MovieActivity activity) {
        ImageView poster = activity.findViewById(R.id.detail_image_poster);
        // Waits until the poster holds a GlideDrawable, meaning the image load has delivered,
        // before anything touches it.
        waitFor("the poster", () -> poster.getDrawable() instanceof GlideDrawable);
        return poster;
    }

    @Test
    public void tappedPosterOpensFullScreenAmongThePosters() {
        MovieActivity activity = openMovie(1001, "Lanterns of Ostmere");
        activity.findViewById(R.id.detail_image_poster).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Poster mode carries every poster of the movie, in order, and starts at position 0.
        assertEquals(Arrays.asList("/m1001-poster.png", "/m1001-poster2.png"),
                intent.getStringArrayListExtra(IntentUtils.IMAGES));
        assertEquals(IntentUtils.POSTER_MODE, intent.getIntExtra(IntentUtils.MODE, -1));
        assertEquals(0, intent.getIntExtra(IntentUtils.POSITION, -1));

        ViewPager pager = openViewer(intent);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // A movie and a show with one poster each still open the viewer, with a single page.
        MovieActivity onePoster = openMovie(1002, "The Vexa Drift");
        onePoster.findViewById(R.id.detail_image_poster).performClick();
        assertEquals(1, openViewer(shadowOf(onePoster).getNextStartedActivity()).getAdapter().getCount());
        TvShowActivity show = openShow(2001, "Keepers of Brightwater");
        show.findViewById(R.id.poster).performClick();
        assertEquals(1, openViewer(shadowOf(show).getNextStartedActivity()).getAdapter().getCount());
    }

    @Test
    public void backdropStripOpensTheViewerAtTheTappedBackdrop() {
        MovieActivity activity = openMovie(1001, "Lanterns of Ostmere");
        AdapterView<?> strip = activity.findViewById(R.id.movie_backdrops);
        // Selecting item 2 and idling lays its row out. getChildAt indexes visible children, so
        // the position is shifted by the first visible one: first visible 1 gives child 1.
        strip.setSelection(2);
        idle();
        strip.performItemClick(strip.getChildAt(2 - strip.getFirstVisiblePosition()), 2, strip.getItemIdAtPosition(2));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentUtils.BACKDROP_MODE, intent.getIntExtra(IntentUtils.MODE, -1));

        ViewPager pager = openViewer(intent);
        assertEquals(3, pager.getAdapter().getCount());
        // The viewer opens on the tapped backdrop, page 2 of 3.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void episodeStillOpensFullScreen() {
        SeasonActivity season = Robolectric.buildActivity(SeasonActivity.class,
                IntentUtils.putSeasonIntoIntent(app(), 2001, 1, "/tv2001-backdrop1.png")).setup().get();
        // The episode list must hold four rows before one is tapped.
        waitFor("the episodes", () -> itemCount(season, R.id.season_recycler_view) == 4);
        clickText(season, "2. Driftwood");
        Intent intent = shadowOf(season).getNextStartedActivity();
        assertEquals(Collections.singletonList("/tv2001-s1e2.png"), intent.getStringArrayListExtra(IntentUtils.IMAGES));
        assertEquals(IntentUtils.BACKDROP_MODE, intent.getIntExtra(IntentUtils.MODE, -1));
        assertEquals(1, openViewer(intent).getAdapter().getCount());
    }

    @Test
    public void posterTipShowsOnceAndGoesAtTheFirstTouch() {
        MovieActivity first = openMovie(1001, "Lanterns of Ostmere");
        ImageView poster = posterOnceLoaded(first);
        waitFor("the tip", () -> findText(first, TIP) != null);

        // A single ACTION_DOWN at (1,1) must already remove the tip; no up event is sent.
        poster.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(findText(first, TIP));
        // Dismissal is stored as false under FIRST_IMAGES, which the second movie then finds.
        assertFalse(prefs().getBoolean(CatalogActivity.FIRST_IMAGES, true));

        MovieActivity next = openMovie(1002, "The Vexa Drift");
        posterOnceLoaded(next);
        // The extra idle after the poster loads gives the tip its chance to appear, so the null
        // check means it was not shown at all.
        idle();
        assertNull(findText(next, TIP));
    }
}
