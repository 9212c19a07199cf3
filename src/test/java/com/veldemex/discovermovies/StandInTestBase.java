package com.veldemex.discovermovies;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldemex.discovermovies.data.Account;
import com.veldemex.discovermovies.loaders.AccountLoader;
import com.veldemex.discovermovies.utils.IntentUtils;
import com.veldemex.discovermovies.views.activities.CatalogActivity;
import com.veldemex.discovermovies.views.activities.MovieActivity;
import com.veldemex.discovermovies.views.activities.TvShowActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.TmdbStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a TMDb stand-in that each test class starts before the
 * app is created, with helpers to wait for the app's background work and to act as a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

    protected static TmdbStandIn standIn;

    @BeforeClass
    public static void startStandIn() throws IOException {
        standIn = TmdbStandIn.start();
        standIn.pointJvmHere();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Starts the launcher activity as on a later start, so the intro does not open. */
    protected static ActivityController<CatalogActivity> catalogScreen() {
        prefs().edit().putBoolean(CatalogActivity.FIRST_START, false).apply();
        ActivityController<CatalogActivity> screen = Robolectric.buildActivity(CatalogActivity.class).setup();
        idle();
        return screen;
    }

    protected static CatalogActivity launchCatalog() {
        return catalogScreen().get();
    }

    /** Takes the device off the network, or puts it back on. */
    protected static void setOnline(boolean online) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Takes the device off the network and turns the screen, whose retained list then tries to
     * load again and tells that the connection is lost.
     */
    protected static void rotateOffline(ActivityController<?> screen) {
        setOnline(false);
        screen.recreate();
        idle();
        assertEquals(app().getString(R.string.error_lost_connection), ShadowToast.getTextOfLatestToast());
    }

    /** Lets the given seconds pass on the main looper's clock. */
    protected static void waitSeconds(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Logs in through the app's own loader and keeps the session as the login screen does. */
    protected static Account logIn() {
        Account account = new AccountLoader(app(), "filmfan", "popcorn42").loadInBackground();
        assertNotNull(account);
        prefs().edit()
                .putBoolean(app().getString(R.string.pref_logged_in_key), true)
                .putString(app().getString(R.string.pref_session_id_key), account.getSessionId())
                .putString(app().getString(R.string.pref_account_id_key), String.valueOf(account.getId()))
                .apply();
        return account;
    }

    /** Opens the screen of a movie or show, by the mode, and waits until it shows the title. */
    protected static <T extends Activity> ActivityController<T> titleScreen(Class<T> screen, int mode, int id, String title) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                IntentUtils.putIdTitleIntoIntent(app(), id, title, mode)).setup();
        waitFor("the title's overview", () -> findText(controller.get(), title) != null);
        return controller;
    }

    protected static MovieActivity openMovie(int id, String title) {
        return titleScreen(MovieActivity.class, IntentUtils.MOVIE_MODE, id, title).get();
    }

    protected static TvShowActivity openShow(int id, String title) {
        return titleScreen(TvShowActivity.class, IntentUtils.SHOW_MODE, id, title).get();
    }

    /** Leaves the screen for another one and comes back to it. */
    protected static void comeBack(ActivityController<?> screen) {
        screen.pause().stop().restart().start().resume();
    }

    protected static List<String> tabTitles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }

    /** The text of a shown view, or null when it is hidden. */
    protected static String text(View screen, int id) {
        TextView text = screen.findViewById(id);
        return text.isShown() ? text.getText().toString() : null;
    }

    protected static String pref(int key) {
        return prefs().getString(app().getString(key), null);
    }

    /** Installs a browser, which opens the https links that the app hands on. */
    protected static void registerBrowser() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        try {
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, with the clock, while the app's loaders and tasks work. */
    protected static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("Timed out waiting for " + what);
    }

    protected static int itemCount(Activity activity, int recyclerViewId) {
        RecyclerView list = activity.findViewById(recyclerViewId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The shown TextView whose text is exactly the given one, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the toolbar's navigation button, which opens the drawer once it has closed. */
    protected static void openDrawer(Activity activity) {
        drawFrames(activity);
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        drawFrames(activity);
    }

    /**
     * Refreshes the list as pulling it down does, and waits until the refresh has ended: the
     * spinner turns and the pull's listener runs. Robolectric draws no frames of the spinner's
     * animation, at whose end a device calls it.
     */
    protected static void pullToRefresh(Activity activity) {
        SwipeRefreshLayout list = activity.findViewById(R.id.catalog_swipe_container);
        list.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(list)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor("the refresh", () -> !list.isRefreshing());
    }

    /** The drawer slides as frames are drawn. */
    private static void drawFrames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            idle();
            screen.draw(canvas);
        }
    }

    protected static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Taps the text as a user would: on the nearest view that reacts to clicks, after scrolling
     * the lists down to it where it is further down.
     */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        for (int i = 0; view == null && i < 5 && scrollListsDown(root); i++) {
            idle();
            view = findText(root, text);
        }
        if (view == null) {
            fail("No \"" + text + "\" on the screen");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        idle();
    }

    private static boolean scrollListsDown(View view) {
        boolean scrolled = false;
        if (view instanceof RecyclerView && view.isShown() && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
            scrolled = true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrolled |= scrollListsDown(((ViewGroup) view).getChildAt(i));
            }
        }
        return scrolled;
    }

    /** A GET of the stand-in's API, to check the state the app has changed there. */
    protected static JSONObject standInGet(String pathAndQuery) throws Exception {
        return standInCall(pathAndQuery, null);
    }

    /** A POST of the JSON body to the stand-in's API, as the app sends its changes, or a GET. */
    protected static JSONObject standInCall(String pathAndQuery, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(standIn.apiUrl() + pathAndQuery
                + (pathAndQuery.contains("?") ? "&" : "?") + "api_key=test").openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400
                ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}
