/*
 * Checks the URLs that UrlUtils builds by parsing them with Uri and comparing single path segments
 * or query parameters, so parameter order does not matter; only a few assertions compare whole
 * strings. Screen size comes from the Robolectric qualifiers. Settings such as image quality,
 * adult content and the stored account ids are written to the default SharedPreferences before the
 * calls that read them.
 */
package com.veldemex.discovermovies;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.veldemex.discovermovies.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * At 360 by 640 dp and xhdpi, with two pixels per dp, the screen is 720 by 1280 px, and the image
 * sizes are picked for that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UrlUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    private static String size(String url) {
        return Uri.parse(url).getPathSegments().get(2);
    }

    @Test
    public void imageSizesFollowTheScreenTheModeAndTheQuality() {
        // 720 x 1280 px
        assertEquals("w500", size(UrlUtils.buildPosterUrl(context, "/p.png", UrlUtils.IMAGE_VIEWER)));
        assertEquals("w342", size(UrlUtils.buildPosterUrl(context, "/p.png", UrlUtils.POSTER_CATALOG)));
        assertEquals("w92", size(UrlUtils.buildPosterUrl(context, "/p.png", UrlUtils.IMAGE_LIST)));
        assertEquals("w154", size(UrlUtils.buildProfileUrl(context, "/p.png", UrlUtils.IMAGE_LIST)));
        // 99 is not one of the named modes, and the profile gets the smallest size, w45.
        assertEquals("w45", size(UrlUtils.buildProfileUrl(context, "/p.png", 99)));
        assertEquals("w1280", size(UrlUtils.buildBackdropUrl(context, "/b.png", UrlUtils.BACKDROP_DETAILS)));
        assertEquals("w300", size(UrlUtils.buildBackdropUrl(context, "/b.png", UrlUtils.IMAGE_LIST)));

        // Low quality steps sizes down: the viewer poster goes from w500 to w154, and the list
        // backdrop from w300 to w185.
        prefs.edit().putString(context.getString(R.string.pref_images_quality_key), "low").apply();
        assertEquals("w154", size(UrlUtils.buildPosterUrl(context, "/p.png", UrlUtils.IMAGE_VIEWER)));
        assertEquals("w185", size(UrlUtils.buildBackdropUrl(context, "/b.png", UrlUtils.IMAGE_LIST)));
        // The whole URL is plain http, the form that TmdbStandIn's pointJvmHere catches through
        // the http proxy properties.
        assertEquals("http://image.tmdb.org/t/p/w154/p.png", UrlUtils.buildPosterUrl(context, "/p.png", UrlUtils.IMAGE_VIEWER));
    }

    @Test
    public void detailRequestsAppendTheirParts() {
        Uri movie = Uri.parse(UrlUtils.buildRequestUrl(UrlUtils.TMDB_API_URL_MOVIE, 550));
        assertEquals("/3/movie/550", movie.getPath());
        assertEquals("credits,videos,reviews,similar,images", movie.getQueryParameter("append_to_response"));
        Uri person = Uri.parse(UrlUtils.buildRequestUrl(UrlUtils.TMDB_API_URL_PERSON, 3));
        assertEquals("movie_credits,tv_credits,external_ids,tagged_images,images", person.getQueryParameter("append_to_response"));
        assertNull(person.getQueryParameter("include_image_language"));
        assertEquals("nul", UrlUtils.buildRequestUrl("https://api.themoviedb.org/3/movie", 550));
        assertEquals("/3/tv/1399/season/2", Uri.parse(UrlUtils.buildSeasonUrl(1399, 2)).getPath());
    }

    @Test
    public void discoverFiltersVotesOnlyForRatingSortsAndGenresUnlessAll() {
        // Genre -1 adds no with_genres, and a popularity sort adds no vote_count.gte floor; adult
        // stays false until the preference is set.
        Uri popular = Uri.parse(UrlUtils.buildDiscoverMoviesUrl(context, 1, "2019-01-01", "2020-12-31", -1, "popularity.desc"));
        assertNull(popular.getQueryParameter("with_genres"));
        assertNull(popular.getQueryParameter("vote_count.gte"));
        assertEquals("false", popular.getQueryParameter("include_adult"));

        prefs.edit().putBoolean(context.getString(R.string.pref_adult_key), true).apply();
        // A vote_average sort, ascending here, brings the minimum of 30 votes, and genre 28 is
        // passed on as it is.
        Uri rated = Uri.parse(UrlUtils.buildDiscoverMoviesUrl(context, 2, "2019-01-01", "2020-12-31", 28, "vote_average.asc"));
        assertEquals("28", rated.getQueryParameter("with_genres"));
        assertEquals("30", rated.getQueryParameter("vote_count.gte"));
        assertEquals("true", rated.getQueryParameter("include_adult"));

        // buildDiscoverShowsUrl takes no context, so it cannot read the adult preference and sends
        // no include_adult; its start date goes into first_air_date.gte.
        Uri shows = Uri.parse(UrlUtils.buildDiscoverShowsUrl(1, "2019-01-01", "2020-12-31", -1, "vote_average.desc"));
        assertEquals("2019-01-01", shows.getQueryParameter("first_air_date.gte"));
        assertEquals("30", shows.getQueryParameter("vote_count.gte"));
        assertNull(shows.getQueryParameter("include_adult"));
    }

    @Test
    public void accountRequestsCarryTheStoredIdsAndTheToken() {
        // The account id goes into the path and the session id into the query, both read from
        // preferences when the URL is built.
        prefs.edit().putString(context.getString(R.string.pref_account_id_key), "4242")
                .putString(context.getString(R.string.pref_session_id_key), "abc").apply();
        Uri list = Uri.parse(UrlUtils.buildAccountListsUrl(context, UrlUtils.URL_RATED, UrlUtils.TYPE_TV, 2));
        assertEquals("/3/account/4242/rated/tv", list.getPath());
        assertEquals("abc", list.getQueryParameter("session_id"));
        assertEquals("2", list.getQueryParameter("page"));

        Uri validate = Uri.parse(UrlUtils.buildAuthenticationUrl(UrlUtils.URL_TOKEN_VALIDATE, "t", "u", "p"));
        assertEquals("u", validate.getQueryParameter("username"));
        assertEquals("p", validate.getQueryParameter("password"));
        assertEquals("t", validate.getQueryParameter("request_token"));
        // Creating a session needs only the token, so null username and password are accepted for
        // this step.
        assertTrue(UrlUtils.buildAuthenticationUrl(UrlUtils.URL_SESSION_NEW, "t", null, null).contains("request_token=t"));
        assertEquals("/3/movie/550/account_states",
                Uri.parse(UrlUtils.buildAccountStateUrl(UrlUtils.TMDB_API_URL_MOVIE, 550, "abc")).getPath());
    }
}
