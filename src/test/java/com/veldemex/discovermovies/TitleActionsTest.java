/*
 * Drives the rating, favorite and watchlist actions of movie and show screens through Robolectric.
 * Each answer is checked three ways: the toast text, the toolbar menu title, and the account state
 * read back from the server with standInGet. The helpers act and rate note how many toasts have
 * been shown, click, and wait for a new one, so the text they return belongs to that click and not
 * to an earlier action. The tests rely on each title's initial account state, such as 1002 already
 * on the watchlist and 2003 already a favorite, and change it step by step.
 */
package com.veldemex.discovermovies;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.LoginActivity;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.activities.TvShowActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TitleActionsTest extends StandInTestBase {

    /** Picks the menu action and returns the toast that answers it. */
    private static String act(AppCompatActivity activity, int action) {
        // The count is read before the click because the answering toast comes later, and
        // getTextOfLatestToast alone could return the toast of the previous action.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(action);
        waitFor("the answer", () -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String menuTitle(AppCompatActivity activity, int action) {
        // idle() runs first, so a title that the last answer changed is already in the toolbar
        // menu when it is read.
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(action).getTitle().toString();
    }

    private static AlertDialog ratingDialog(AppCompatActivity activity) {
        // The rating dialog is the fragment tagged "dialog"; when none is showing, fragment is
        // null and getDialog throws.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return (AlertDialog) fragment.getDialog();
    }

    private static String rate(AppCompatActivity activity, int stars) {
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        // idle() lets the dialog fragment be added before ratingDialog looks it up.
        idle();
        AlertDialog dialog = ratingDialog(activity);
        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        // All ten stars fit in the dialog, each as wide as the bar's star drawable
        assertTrue(bar.getWidth() >= bar.getNumStars() * bar.getProgressDrawable().getIntrinsicWidth());
        bar.setRating(stars);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the answer", () -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aMovieIsRatedThenChangedThenUnrated() throws Exception {
        String session = logIn().getSessionId();
        MovieActivity activity = openMovie(1002, "The Vexa Drift");
        // Built with the logged-in session, because the server answers account_states only for a
        // session it issued.
        String states = "/3/movie/1002/account_states?session_id=" + session;

        // A first rating gets the toast that names the title, and a later change gets the generic
        // updated toast; in between, the menu item switches to the change-rating title.
        assertEquals("The Vexa Drift rated 8", rate(activity, 8));
        assertEquals(8, standInGet(states).getJSONObject("rated").getInt("value"));
        assertEquals(app().getString(R.string.action_change_rating), menuTitle(activity, R.id.action_rate));

        assertEquals(app().getString(R.string.toast_rating_updated), rate(activity, 6));
        assertEquals(6, standInGet(states).getJSONObject("rated").getInt("value"));

        // Zero stars removes the rating: the server's rated field turns false, and the menu goes
        // back to the plain rate title.
        assertEquals(app().getString(R.string.toast_unrate_successful), rate(activity, 0));
        assertFalse(standInGet(states).getBoolean("rated"));
        assertEquals(app().getString(R.string.action_rate), menuTitle(activity, R.id.action_rate));
    }

    @Test
    public void aMovieRotatedIsRatedFromItsOverview() throws Exception {
        String states = "/3/movie/1011/account_states?session_id=" + logIn().getSessionId();
        ActivityController<MovieActivity> screen = titleScreen(MovieActivity.class,
                IntentUtils.MOVIE_MODE, 1011, "Thunder over Pell");
        // recreate() rebuilds the activity as a rotation would, so from here the test works
        // through screen.get(), the new instance, not the first one.
        screen.recreate();
        waitFor("the overview", () -> findText(screen.get(), "Thunder over Pell") != null);
        int toasts = ShadowToast.shownToastCount();
        // Here the dialog opens from the rating area on the overview rather than from the menu,
        // and it starts at 8, the rating 1011 already holds, which is why the answer is the
        // updated toast.
        screen.get().findViewById(R.id.detail_rating_container).performClick();
        idle();
        AlertDialog dialog = ratingDialog(screen.get());
        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        assertEquals(8, (int) bar.getRating());
        bar.setRating(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app().getString(R.string.toast_rating_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(3, standInGet(states).getJSONObject("rated").getInt("value"));
        // The overview's score text follows the new rating without the screen being reopened.
        assertEquals("3", ((TextView) screen.get().findViewById(R.id.detail_text_user_score)).getText().toString());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsRefusedWithoutACrash() {
        logIn();
        // Replaces the stored session with one the server never issued, so every account request
        // gets the server's 401 refusal; each action must still show the failure toast, and the
        // screen must stay up.
        prefs().edit().putString(app().getString(R.string.pref_session_id_key), "expired").apply();
        String failed = app().getString(R.string.toast_operation_failed);
        for (AppCompatActivity activity : new AppCompatActivity[] {
                openMovie(1002, "The Vexa Drift"), openShow(2003, "The Saltmarsh Files")}) {
            // With the account state refused, the favorite item keeps its default title even for
            // 2003, which starts as a favorite.
            assertEquals(app().getString(R.string.action_mark_as_favorite), menuTitle(activity, R.id.action_favorite));
            // Rated from the last tab, where the overview is no longer the first fragment
            ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3, false);
            assertEquals(failed, rate(activity, 5));
            assertEquals(failed, act(activity, R.id.action_favorite));
            assertEquals(failed, act(activity, R.id.action_watchlist));
        }
    }

    @Test
    public void aShowOpenedBeforeLoggingInIsRatedOnReturn() throws Exception {
        ActivityController<TvShowActivity> screen = titleScreen(TvShowActivity.class,
                IntentUtils.SHOW_MODE, 2002, "Brindle & Daughters");
        TvShowActivity activity = screen.get();
        String session = logIn().getSessionId();
        // The screen was built before logIn, so the wait below passes only once it shows 2002 on
        // the watchlist, an account state it could not load before the login.
        comeBack(screen);
        waitFor("the account state", () -> app().getString(R.string.action_remove_from_watchlist)
                .equals(menuTitle(activity, R.id.action_watchlist)));
        assertEquals("Brindle & Daughters rated 7", rate(activity, 7));
        JSONObject states = standInGet("/3/tv/2002/account_states?session_id=" + session);
        assertEquals(7, states.getJSONObject("rated").getInt("value"));
    }

    @Test
    public void aMovieIsMarkedAsFavoriteAndTakenOffTheWatchlist() throws Exception {
        String session = logIn().getSessionId();
        MovieActivity activity = openMovie(1002, "The Vexa Drift");
        String states = "/3/movie/1002/account_states?session_id=" + session;

        assertEquals("The Vexa Drift added to favorites", act(activity, R.id.action_favorite));
        assertTrue(standInGet(states).getBoolean("favorite"));
        // The list is sorted newest first, so the title just marked is the first result.
        JSONObject favorites = standInGet("/3/account/4242/favorite/movies?sort_by=created_at.desc&session_id=" + session);
        assertEquals(1002, favorites.getJSONArray("results").getJSONObject(0).getInt("id"));
        assertEquals(app().getString(R.string.action_remove_from_favorites), menuTitle(activity, R.id.action_favorite));

        // 1002 starts on the watchlist, so this click takes it off rather than adding it.
        assertEquals("The Vexa Drift removed from watchlist", act(activity, R.id.action_watchlist));
        assertFalse(standInGet(states).getBoolean("watchlist"));
        assertEquals(app().getString(R.string.action_add_to_watchlist), menuTitle(activity, R.id.action_watchlist));
    }

    @Test
    public void aShowIsTakenOffTheFavoritesAndAddedToTheWatchlist() throws Exception {
        String session = logIn().getSessionId();
        TvShowActivity activity = openShow(2003, "The Saltmarsh Files");
        // 2003 starts as a favorite and off the watchlist, so the same two clicks give the
        // opposite answers to the movie test.
        assertEquals("The Saltmarsh Files removed from favorites", act(activity, R.id.action_favorite));
        assertEquals("The Saltmarsh Files added to watchlist", act(activity, R.id.action_watchlist));
        JSONObject states = standInGet("/3/tv/2003/account_states?session_id=" + session);
        assertFalse(states.getBoolean("favorite"));
        assertTrue(states.getBoolean("watchlist"));
    }

    @Test
    public void loggedOutRatingOrMarkingAsksToLogInThenActsOnReturn() {
        ActivityController<MovieActivity> screen = titleScreen(MovieActivity.class,
                IntentUtils.MOVIE_MODE, 1001, "Lanterns of Ostmere");
        MovieActivity activity = screen.get();
        String warning = app().getString(R.string.dialog_auth_required);
        // Each pass checks one action. While logged out, the click shows the auth-required dialog
        // instead of acting, and its positive button starts LoginActivity. getNextStartedActivity
        // takes the intent off Robolectric's queue, so the second pass sees only its own start.
        for (int action : new int[] {R.id.action_rate, R.id.action_favorite}) {
            shadowOf(activity).clickMenuItem(action);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(warning, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Neither click opened the rating dialog fragment while logged out.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));

        logIn();
        comeBack(screen);
        // The wait ends once the reloaded account state shows 1001 as a favorite; after that,
        // rating goes straight to the rating dialog without asking to log in.
        waitFor("the account state", () -> app().getString(R.string.action_remove_from_favorites)
                .equals(menuTitle(activity, R.id.action_favorite)));
        assertEquals("Lanterns of Ostmere rated 9", rate(activity, 9));
    }
}
