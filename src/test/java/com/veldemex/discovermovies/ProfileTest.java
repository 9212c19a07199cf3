/*
 * Robolectric tests of the profile screen. Each test first runs profileScreen, which logs in
 * through the app's account loader and seeds the username, name and country preferences. A sync
 * tap is followed by polling for a toast, and then the stored preferences and the shown views are
 * compared with the account the server returns. Logout is checked through its confirmation dialog,
 * the reset preferences and the catalog screen it starts. One test holds the server's lock so that
 * a sync is still waiting when the screen is destroyed.
 */
package com.veldemex.discovermovies;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.activities.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends StandInTestBase {

    private static ProfileActivity openProfile() {
        return profileScreen().get();
    }

    /**
     * logIn stores the session and account id. The extra keys give the screen values to show
     * before any sync, and "Old Name" is there so that a changed name proves the sync wrote it.
     * setup() runs the activity up to resumed.
     */
    private static ActivityController<ProfileActivity> profileScreen() {
        logIn();
        prefs().edit()
                .putString(app().getString(R.string.pref_account_username_key), "filmfan")
                .putString(app().getString(R.string.pref_account_name_key), "Old Name")
                .putString(app().getString(R.string.pref_account_country_key), "GB")
                .apply();
        return Robolectric.buildActivity(ProfileActivity.class).setup();
    }

    @Test
    public void theProfileShowsTheAccountSyncsItAndOpensItOnTmdb() {
        ProfileActivity profile = openProfile();
        assertEquals("filmfan", ((TextView) profile.findViewById(R.id.profile_username)).getText().toString());
        ImageView country = profile.findViewById(R.id.profile_country);
        // The test expects the country code "GB" to be shown with the drawable named gb;
        // getIdentifier returns 0 when no such drawable exists, which would fail the comparison.
        assertEquals(app().getResources().getIdentifier("drawable/gb", null, app().getPackageName()),
                shadowOf(country.getDrawable()).getCreatedFromResId());

        profile.findViewById(R.id.profile_sync).performClick();
        // waitFor fails after 300 rounds of idle if no toast has appeared.
        waitFor("the sync", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.toast_success_sync), ShadowToast.getTextOfLatestToast());
        assertEquals("Robin Ashdown", pref(R.string.pref_account_name_key));
        assertEquals("Robin Ashdown", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("9c1e4b7a2f0d83e6c5b1a7d4e2f60b39", pref(R.string.pref_account_picture_key));

        String page = "https://www.themoviedb.org/account/filmfan";
        registerBrowser();
        profile.findViewById(R.id.profile_tmdb).performClick();
        assertEquals(page, shadowOf(profile).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSyncStillRunningWhenTheScreenIsLeftKeepsTheAccount() {
        ActivityController<ProfileActivity> screen = profileScreen();
        // The stand-in, which answers one request at a time, is held until the screen is gone
        synchronized (standIn) {
            screen.get().findViewById(R.id.profile_sync).performClick();
            // The request is held unanswered while this block runs, so the whole teardown happens
            // before the sync can finish.
            screen.pause().stop().destroy();
        }
        waitFor("the sync", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast and the stored name are still expected even though no activity is left to
        // receive the result.
        assertEquals(app().getString(R.string.toast_success_sync), ShadowToast.getTextOfLatestToast());
        assertEquals("Robin Ashdown", pref(R.string.pref_account_name_key));
    }

    @Test
    public void logoutAsksFirstThenResetsTheAccountAndReturnsToTheCatalog() {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.profile_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The tap only shows the dialog; the logged-in flag still being true shows that nothing is
        // reset before the user confirms.
        assertTrue(prefs().getBoolean(app().getString(R.string.pref_logged_in_key), false));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the positive button's handler and the activity start it makes.
        idle();
        assertFalse(prefs().getBoolean(app().getString(R.string.pref_logged_in_key), true));
        for (int key : new int[] {R.string.pref_session_id_key, R.string.pref_account_username_key,
                R.string.pref_account_name_key, R.string.pref_account_picture_key,
                R.string.pref_account_id_key, R.string.pref_account_country_key}) {
            // Each key must hold the literal string "null", not be removed: pref() returns null
            // for a missing key, and null would not equal "null".
            assertEquals("null", pref(key));
        }
        assertTrue(profile.isFinishing());
        assertEquals(CatalogActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
