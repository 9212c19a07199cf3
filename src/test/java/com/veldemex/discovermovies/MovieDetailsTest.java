package com.veldemex.discovermovies;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.activities.PersonActivity;

import org.junit.Test;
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
        assertEquals("$12.000.000", text(screen, R.id.detail_text_budget));
        assertEquals("$45.500.000", text(screen, R.id.detail_text_revenue));
        assertEquals("118 min (1:58)", text(screen, R.id.detail_text_runtime));
        assertEquals("Drama, Mystery", text(screen, R.id.detail_text_genres));
        assertEquals(2, itemCount(activity, R.id.detail_cast_list));
        assertEquals(2, itemCount(activity, R.id.detail_crew_list));
        assertNotNull(findText(activity, "Director / Screenplay"));

        RecyclerView cast = activity.findViewById(R.id.detail_cast_list);
        cast.getChildAt(0).performClick();
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(3001, person.getIntExtra(IntentUtils.ID, -1));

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
    public void youTubeTrailerOpensInTheBrowserOrToastsWithoutOne() {
        MovieActivity activity = openMovie(1001, "Lanterns of Ostmere");
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        assertNotNull(findText(activity, "Teaser"));
        assertNull(findText(activity, "Behind the Lanterns"));

        clickText(activity, "Official Trailer");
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
        assertEquals(Arrays.asList("Overview", "Trailers", "Similar"), tabTitles(pager));
        View screen = activity.getWindow().getDecorView();
        assertEquals("$60.000.000", text(screen, R.id.detail_text_budget));
        assertNull(text(screen, R.id.detail_text_revenue));
    }
}
