/*
 * Robolectric tests of the person screen. Each test opens the screen for a person id through
 * IntentUtils and polls until the person's name is shown, then checks the tabs, the overview
 * fields, the social link and which title screen each credit starts. Credit taps go through
 * clickText, and the resulting intent is read back from the activity's shadow. One test rebuilds
 * the activity after every page has been visited and checks that the credits load again. Another
 * checks that the tabs and the social row drop out when the data lacks them.
 */
package com.veldemex.discovermovies;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.activities.PersonActivity;
import com.veldemex.discovermovies.views.activities.TvShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonDetailsTest extends StandInTestBase {

    /**
     * Builds the activity through create, start and resume with the person id in its intent, then
     * polls until a visible TextView reads exactly the given name, so the name doubles as the sign
     * that the overview has loaded.
     */
    private static PersonActivity openPerson(int id, String name) {
        PersonActivity activity = Robolectric.buildActivity(PersonActivity.class,
                IntentUtils.putPersonIntoIntent(app(), id)).setup().get();
        waitFor("the person's overview", () -> findText(activity, name) != null);
        return activity;
    }

    /**
     * Taps the credit's text and takes the next activity the shadow recorded. Taking it removes it
     * from the shadow's queue, so each call checks only the tap just made. The -1 default makes a
     * missing id fail against any real id.
     */
    private static void assertOpens(PersonActivity activity, String credit, Class<?> screen, int id) {
        clickText(activity, credit);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra(IntentUtils.ID, -1));
    }

    @Test
    public void personScreenShowsOverviewLinksAndCreditsThatOpenTheirTitles() {
        PersonActivity activity = openPerson(3001, "Marisol Quenby");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("Overview", "Characters", "Jobs"), tabTitles(pager));

        View screen = activity.getWindow().getDecorView();
        assertNotNull(findText(activity, "Marisol Quenby trained on the stage before her breakthrough in coastal"
                + " dramas. Her first film as a director opens soon."));
        // Only the label and the year are checked, so the day and month may be formatted in any
        // way.
        assertTrue(text(screen, R.id.person_birthday).startsWith("Born: ")
                && text(screen, R.id.person_birthday).contains("1984"));
        // text() returns null for a hidden view, so this passes only when the death date row is
        // not shown.
        assertNull(text(screen, R.id.person_deathday));
        assertEquals("Place of birth: Ostwick, Yorkshire, England, UK", text(screen, R.id.person_place_of_birth));
        assertEquals(2, ((AdapterView<?>) activity.findViewById(R.id.person_images)).getCount());

        // Without an activity that accepts https view intents, the tap would start nothing that
        // could be checked.
        registerBrowser();
        activity.findViewById(R.id.person_twitter).performClick();
        assertEquals("https://twitter.com/mquenby", shadowOf(activity).getNextStartedActivity().getDataString());

        // Page 1 is the Characters tab; idle lets the pager build and lay out its fragment before
        // the text lookup.
        pager.setCurrentItem(1);
        idle();
        assertOpens(activity, "Lanterns of Ostmere", MovieActivity.class, 1001);
        // Walks up from the credit's text to its enclosing ListView so that the list can be
        // scrolled; the loop relies on the text sitting inside one.
        View row = findText(activity, "Lanterns of Ostmere");
        while (!(row instanceof ListView)) {
            row = (View) row.getParent();
        }
        ((ListView) row).setSelection(3);
        idle();
        assertOpens(activity, "Keepers of Brightwater", TvShowActivity.class, 2001);
        pager.setCurrentItem(2);
        idle();
        assertOpens(activity, "The Sundial on Corvey Street", MovieActivity.class, 1012);
    }

    @Test
    public void thePersonScreenWithItsCreditsSurvivesRotation() {
        ActivityController<PersonActivity> screen = Robolectric.buildActivity(PersonActivity.class,
                IntentUtils.putPersonIntoIntent(app(), 3001)).setup();
        waitFor("the person's overview", () -> findText(screen.get(), "Marisol Quenby") != null);
        // Visits pages 1, 2 and then 0, so every tab's fragment has been created before the
        // rebuild.
        for (int page : new int[] {1, 2, 0}) {
            ((ViewPager) screen.get().findViewById(R.id.viewpager)).setCurrentItem(page);
            idle();
        }
        // recreate destroys and rebuilds the activity as a rotation does; screen.get() then
        // returns the new instance, which is why each lambda calls it again.
        screen.recreate();
        waitFor("the overview after rotation", () -> findText(screen.get(), "Marisol Quenby") != null);
        ((ViewPager) screen.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        // A credit on the Jobs page, found after the rebuild, shows that the credits were loaded
        // again.
        assertNotNull(findText(screen.get(), "The Sundial on Corvey Street"));
    }

    @Test
    public void personWithOnlyJobsAndNoSocialIdsGetsJobsTabAndNoLinks() {
        PersonActivity activity = openPerson(3008, "Corwin Ashby");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(Arrays.asList("Overview", "Jobs"), tabTitles(pager));
        // isShown is false when the view or any of its parents is hidden.
        assertFalse(activity.findViewById(R.id.person_social_container).isShown());
        pager.setCurrentItem(1);
        idle();
        assertNotNull(findText(activity, "Original Music Composer"));
    }
}
