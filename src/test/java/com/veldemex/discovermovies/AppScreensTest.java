/*
 * Drives the catalog screen's drawer into the settings, about and feedback items, and checks what
 * each leaves behind: a stored preference, the next started activity or the latest toast. It also
 * checks that the intro opens on the first launch only and that crash reporting is installed. Each
 * screen is built from the intent its predecessor started, so the test follows the same path a
 * user would.
 */
package com.veldemex.discovermovies;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.veldemex.discovermovies.views.activities.AboutActivity;
import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.activities.IntroActivity;
import com.veldemex.discovermovies.views.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's settings, about and feedback items, the intro on the first start and crash
 * reporting.
 */
public class AppScreensTest extends StandInTestBase {

    @Test
    public void settingsStoreWhatTheUserPicks() {
        CatalogActivity catalog = launchCatalog();
        openDrawer(catalog);
        clickText(catalog, "Settings");
        Intent intent = shadowOf(catalog).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is replayed into a new SettingsActivity, so the preference screen
        // runs as the drawer opened it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        clickText(settings, "Include adult titles");
        assertTrue(prefs().getBoolean(app().getString(R.string.pref_adult_key), false));
        clickText(settings, "Backdrops on any network");
        assertTrue(prefs().getBoolean(app().getString(R.string.pref_backdrop_wifi_key), false));
        clickText(settings, "Image quality");
        // Image quality opens a list dialog, and picking "Low" must store "low" under the quality
        // key.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Low");
        assertEquals("low", prefs().getString(app().getString(R.string.pref_images_quality_key), ""));
    }

    @Test
    public void aboutShowsTheVersion() {
        CatalogActivity catalog = launchCatalog();
        openDrawer(catalog);
        clickText(catalog, "About");
        Intent intent = shadowOf(catalog).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void theIntroOpensOnTheFirstStartOnly() {
        CatalogActivity first = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        // The intro is not started during setup itself, so the test waits for it instead of
        // checking at once.
        waitFor("the intro", () -> shadowOf(first).peekNextStartedActivity() != null);
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        // Done must finish the intro and record that it was seen. Otherwise the second launch
        // below would start it again.
        intro.findViewById(R.id.intro_done).performClick();
        assertTrue(intro.isFinishing());

        CatalogActivity second = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        // Ten idle rounds give a delayed intro start the same chance it had on the first launch,
        // before the test concludes that none came.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void feedbackOpensTheStorePageOrSaysThereIsNoStore() {
        CatalogActivity catalog = launchCatalog();
        // checkActivities(true) makes starting an intent with no resolving activity fail. That
        // failure is what should lead to the no-store toast.
        shadowOf((Application) app()).checkActivities(true);
        openDrawer(catalog);
        clickText(catalog, "Leave feedback");
        assertEquals("No app store is installed", ShadowToast.getTextOfLatestToast());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.veldemex.discovermovies"));
        // Once a resolver for the store intent is registered, the same drawer item must start it
        // instead of showing the toast.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(store, new android.content.pm.ResolveInfo());
        clickText(catalog, "Leave feedback");
        assertEquals(store.getData(), shadowOf(catalog).getNextStartedActivity().getData());
    }

    @Test
    public void crashReportingIsSetUpAtStart() {
        // Merely starting the application must already have installed Crashlytics as the handler
        // for uncaught exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof Crashlytics);
    }
}
