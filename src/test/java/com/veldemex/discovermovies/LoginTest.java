/*
 * Drives the login activity both from the catalog drawer and on its own. typeAndLogIn types a
 * fixed username and the given password and presses the button. The success path checks that the
 * session and account fields land in shared preferences and that the catalog shows the account
 * name after a pause and resume. The failure path checks the refusal toast, the missing session
 * and the sign-up link, and that coming back does not send the login again.
 */
package com.veldemex.discovermovies;

import android.content.Intent;
import android.widget.EditText;

import com.veldemex.discovermovies.utils.UrlUtils;
import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends StandInTestBase {

    private static ActivityController<LoginActivity> typeAndLogIn(Intent intent, String password) {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = screen.get();
        ((EditText) login.findViewById(R.id.login_username)).setText("filmfan");
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return screen;
    }

    @Test
    public void theDrawerHeaderOpensLoginWhichStoresTheAccountShownOnReturn() {
        // Written before the catalog is built, so its setup already sees FIRST_START as false.
        prefs().edit().putBoolean(CatalogActivity.FIRST_START, false).apply();
        ActivityController<CatalogActivity> controller = Robolectric.buildActivity(CatalogActivity.class).setup();
        CatalogActivity catalog = controller.get();
        openDrawer(catalog);
        catalog.findViewById(R.id.material_drawer_account_header_current).performClick();
        // The header tap only records a started intent; that intent, extras included, is then used
        // to build the login activity.
        Intent started = shadowOf(catalog).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        LoginActivity login = typeAndLogIn(started, "popcorn42").get();
        // Finishing marks a successful login, so the preferences are read only after it.
        waitFor("the login", login::isFinishing);
        assertTrue(prefs().getBoolean(app().getString(R.string.pref_logged_in_key), false));
        assertNotNull(pref(R.string.pref_session_id_key));
        assertEquals("filmfan", pref(R.string.pref_account_username_key));
        assertEquals("Robin Ashdown", pref(R.string.pref_account_name_key));
        assertEquals("9c1e4b7a2f0d83e6c5b1a7d4e2f60b39", pref(R.string.pref_account_picture_key));
        assertEquals("4242", pref(R.string.pref_account_id_key));
        assertEquals("GB", pref(R.string.pref_account_country_key));
        // contains proves the adult flag was actually written; the getBoolean with a true default
        // then proves the stored value is false.
        assertTrue(prefs().contains(app().getString(R.string.pref_adult_key)));
        assertFalse(prefs().getBoolean(app().getString(R.string.pref_adult_key), true));

        // The same catalog instance is paused and resumed, not recreated, and must then show the
        // stored account name.
        controller.pause().resume();
        idle();
        assertNotNull(findText(catalog, "Robin Ashdown"));
    }

    @Test
    public void aWrongPasswordIsRefusedOnceAndSignUpOpensTheRegisterPage() {
        // An empty intent is enough to start the login screen directly.
        ActivityController<LoginActivity> screen = typeAndLogIn(new Intent(), "butter");
        LoginActivity login = screen.get();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app().getString(R.string.toast_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean(app().getString(R.string.pref_logged_in_key), false));
        assertNull(pref(R.string.pref_session_id_key));

        registerBrowser();
        login.findViewById(R.id.login_sign_up).performClick();
        // The sign-up tap must start an intent whose data is the register URL.
        assertEquals(UrlUtils.REGISTER_URL, shadowOf(login).getNextStartedActivity().getDataString());

        // Back from the sign-up page, nothing is sent again until the next tap
        comeBack(screen);
        // Thirty idle passes give a repeated request time to finish and toast; the count must stay
        // at the single refusal toast.
        for (int i = 0; i < 30; i++) {
            idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
