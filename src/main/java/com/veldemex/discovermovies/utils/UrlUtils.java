/*
 * Builds every TMDB address the app uses: API request URLs with query parameters, and image URLs
 * sized to the screen. API builders take a base constant, append path fragments and ids, then add
 * api_key plus, in most cases, a language value derived from the default locale by FormatUtils.
 * The image builders share one path: read the display width, pick a fraction of it by mode, shrink
 * it with correctResolution according to the stored quality preference, then map the result onto a
 * TMDB size bucket. Some builders read account, session and adult settings from the default
 * SharedPreferences, so they need a Context.
 */
package com.veldemex.discovermovies.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.veldemex.discovermovies.R;

import java.util.Locale;

import okhttp3.MediaType;

/**
 * URLs builder.
 */
public final class UrlUtils {
    /**
     * OkHttp media type for JSON request bodies, declared with a UTF-8 charset.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final String REGISTER_URL = "https://www.themoviedb.org/account/signup";
    /**
     * The website bases end with a slash so that a numeric id can be appended directly to form a
     * page link.
     */
    public static final String TMDB_URL_MOVIE = "https://www.themoviedb.org/movie/";
    public static final String TMDB_URL_SHOW = "https://www.themoviedb.org/tv/";
    public static final String TMDB_URL_PERSON = "https://www.themoviedb.org/person/";
    public static final String TYPE_MOVIES = "movies";
    public static final String TYPE_TV = "tv";
    /**
     * Mode codes are grouped per image kind and their values overlap: 1 means BACKDROP_DETAILS,
     * POSTER_CATALOG or PROFILE_CATALOG depending on which builder receives it. Only IMAGE_VIEWER
     * (0) and IMAGE_LIST (10) are shared, and each builder interprets a mode solely through its
     * own switch.
     */
    public static final int BACKDROP_DETAILS = 1;
    public static final int BACKDROP_EPISODES = 2;
    public static final int POSTER_CATALOG = 1;
    public static final int POSTER_OVERVIEW = 2;
    public static final int POSTER_PERSON = 3;
    public static final int PROFILE_CATALOG = 1;
    public static final int PROFILE_OVERVIEW = 2;
    public static final int PROFILE_CAST_CREW = 3;
    public static final int IMAGE_VIEWER = 0;
    public static final int IMAGE_LIST = 10;
    /**
     * The size segment and the image path are concatenated directly after this base, so image
     * paths must begin with "/".
     */
    private static final String IMAGES_BASE_URL = "http://image.tmdb.org/t/p/";
    /**
     * Boxed Integer so that toString can be called when the discover builders add it as a query
     * value.
     */
    private static final Integer DISCOVER_BY_RATING_MIN_VOTES = 30;
    /**
     * Sent as the api_key query parameter on every API URL built in this class.
     */
    private static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";
    public static final String TMDB_API_KEY_PARAM = "api_key";
    /**
     * The account and authentication bases end with a slash, so the fragments appended to them,
     * such as "token/new", carry no leading slash.
     */
    public static final String TMDB_API_ACCOUNT = "https://api.themoviedb.org/3/account/";
    public static final String TMDB_API_AUTH = "https://api.themoviedb.org/3/authentication/";
    public static final String TMDB_API_QUERY_PARAM = "query";
    public static final String TMDB_API_PAGE_PARAM = "page";
    public static final String TMDB_API_USERNAME_PARAM = "username";
    public static final String TMDB_API_PASSWORD_PARAM = "password";
    public static final String TMDB_API_REQUEST_TOKEN_PARAM = "request_token";
    public static final String TMDB_API_SESSION_ID_PARAM = "session_id";
    /**
     * These three exact strings are the case labels in buildRequestUrl, so a changed value changes
     * which branch matches.
     */
    public static final String TMDB_API_URL_MOVIE = "https://api.themoviedb.org/3/movie/";
    public static final String TMDB_API_URL_SHOW = "https://api.themoviedb.org/3/tv/";
    public static final String TMDB_API_URL_PERSON = "https://api.themoviedb.org/3/person/";
    /**
     * Unlike the other bases, the search bases end with the query separator rather than a slash.
     */
    public static final String TMDB_SEARCH_URL_MOVIE = "https://api.themoviedb.org/3/search/movie?";
    public static final String TMDB_SEARCH_URL_SHOW = "https://api.themoviedb.org/3/search/tv?";
    public static final String TMDB_SEARCH_URL_PERSON = "https://api.themoviedb.org/3/search/person?";
    public static final String TMDB_API_APPEND_TO_RESPONSE = "append_to_response";
    public static final String TMDB_API_LANGUAGE_PARAM = "language";
    public static final String TMDB_API_REGION_PARAM = "region";
    public static final String TMDB_API_IMAGE_LANGUAGE_PARAM = "include_image_language";
    public static final String TMDB_API_DISCOVER = "https://api.themoviedb.org/3/discover/";
    public static final String TMDB_API_SORT_BY_PARAM = "sort_by";
    public static final String TMDB_API_INCLUDE_ADULT_PARAM = "include_adult";
    public static final String TMDB_API_INCLUDE_VIDEO_PARAM = "include_video";
    public static final String TMDB_API_RELEASE_GTE = "primary_release_date.gte";
    public static final String TMDB_API_RELEASE_LTE = "primary_release_date.lte";
    public static final String TMDB_API_VOTE_COUNT_GTE = "vote_count.gte";
    public static final String TMDB_API_AIR_DATE_GTE = "first_air_date.gte";
    public static final String TMDB_API_AIR_DATE_LTE = "first_air_date.lte";
    public static final String TMDB_API_INCLUDE_NULL_AIR_DATES = "include_null_first_air_dates";
    public static final String TMDB_API_WITH_GENRES = "with_genres";
    /**
     * Path fragments match the base they follow: auth actions have no leading slash, while
     * "/account_states", "/rating" and "/season/" follow a numeric id and supply their own slash.
     */
    public static final String URL_SESSION_NEW = "session/new";
    public static final String URL_TOKEN_NEW = "token/new";
    public static final String URL_TOKEN_VALIDATE = "token/validate_with_login";
    public static final String URL_ACCOUNT_STATES = "/account_states";
    public static final String URL_RATED = "/rated/";
    public static final String URL_FAVORITE = "favorite";
    public static final String URL_WATCHLIST = "watchlist";
    public static final String URL_RATING = "/rating";
    public static final String URL_SEASON = "/season/";

    private UrlUtils() {
    }

    /**
     * The switch compares strings by content, so baseUrl must equal one of the three API
     * constants exactly, trailing slash included. Any other value skips every case and returns the
     * initial value of url. A null baseUrl throws NullPointerException.
     */
    public static String buildRequestUrl(String baseUrl, int id) {
        // Returned unchanged when baseUrl matches none of the cases.
        String url = "nul";
        switch (baseUrl) {
            //Movie details
            case TMDB_API_URL_MOVIE:
                url = Uri.parse(baseUrl + id).buildUpon()
                        .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                        .appendQueryParameter(TMDB_API_LANGUAGE_PARAM, FormatUtils.formatLanguage(Locale.getDefault().toString()))
                        .appendQueryParameter(TMDB_API_APPEND_TO_RESPONSE, "credits,videos,reviews,similar,images")
                        .appendQueryParameter(TMDB_API_IMAGE_LANGUAGE_PARAM, FormatUtils.formatImageLanguage(Locale.getDefault().toString()))
                        .build().toString();
                break;
            case TMDB_API_URL_SHOW:
                // Same as the movie case, but without reviews in the appended sub-resources.
                url = Uri.parse(baseUrl + id).buildUpon()
                        .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                        .appendQueryParameter(TMDB_API_LANGUAGE_PARAM, FormatUtils.formatLanguage(Locale.getDefault().toString()))
                        .appendQueryParameter(TMDB_API_APPEND_TO_RESPONSE, "credits,videos,similar,images")
                        .appendQueryParameter(TMDB_API_IMAGE_LANGUAGE_PARAM, FormatUtils.formatImageLanguage(Locale.getDefault().toString()))
                        .build().toString();
                break;
            case TMDB_API_URL_PERSON:
                // Person requests append credits, external ids and images, and add no
                // image-language filter.
                url = Uri.parse(baseUrl + id).buildUpon()
                        .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                        .appendQueryParameter(TMDB_API_LANGUAGE_PARAM, FormatUtils.formatLanguage(Locale.getDefault().toString()))
                        .appendQueryParameter(TMDB_API_APPEND_TO_RESPONSE, "movie_credits,tv_credits,external_ids,tagged_images,images")
                        .build().toString();
                break;
        }
        return url;
    }

    public static String buildSeasonUrl(int showId, int seasonNumber) {
        return Uri.parse(TMDB_API_URL_SHOW + showId + URL_SEASON + seasonNumber).buildUpon()
                .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                .appendQueryParameter(TMDB_API_LANGUAGE_PARAM, FormatUtils.formatLanguage(Locale.getDefault().toString()))
                .build().toString();
    }

    /**
     * Example: on a 1080-pixel-wide screen, POSTER_CATALOG gives 540. At full quality that falls
     * in 500–779, giving w500. With "medium" quality it becomes 270, giving w185.
     */
    public static String buildPosterUrl(Context context, String posterPath, int mode) {
        //Get screen dimensions
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The metrics report the display's current width, so the chosen size follows the
        // orientation at call time.
        wm.getDefaultDisplay().getMetrics(dm);

        //Set a posterWidth based on various screen dimensions
        int posterWidth = 0;
        // A mode with no case here, such as IMAGE_LIST, leaves the width at 0, which maps to w92.
        switch (mode) {
            case IMAGE_VIEWER:
                posterWidth = dm.widthPixels;
                break;
            case POSTER_CATALOG:
                posterWidth = dm.widthPixels / 2;
                break;
            case POSTER_OVERVIEW:
                posterWidth = dm.widthPixels / 4;
                break;
            case POSTER_PERSON:
                posterWidth = dm.widthPixels / 5;
                break;
        }

        //Correct the image width depending of user settings
        posterWidth = correctResolution(context, posterWidth);

        String posterWidthModification;
        // Each range picks the largest TMDB poster width not above the computed width. Anything
        // under 154 gets the smallest size, w92, and 1920 or more gets "original".
        if (posterWidth >= 0 && posterWidth < 154) posterWidthModification = "w92";
        else if (posterWidth >= 154 && posterWidth < 185) posterWidthModification = "w154";
        else if (posterWidth >= 185 && posterWidth < 342) posterWidthModification = "w185";
        else if (posterWidth >= 342 && posterWidth < 500) posterWidthModification = "w342";
        else if (posterWidth >= 500 && posterWidth < 780) posterWidthModification = "w500";
        else if (posterWidth >= 780 && posterWidth < 1280) posterWidthModification = "w780";
        else if (posterWidth >= 1280 && posterWidth < 1920) posterWidthModification = "w1280";
        else posterWidthModification = "original";

        return IMAGES_BASE_URL + posterWidthModification + posterPath;
    }

    /**
     * Works like buildPosterUrl with its own fractions and buckets. Example: a 720-pixel-wide
     * screen with PROFILE_CAST_CREW gives 144; "low" quality cuts it to 36, which maps to w45.
     */
    public static String buildProfileUrl(Context context, String profilePath, int mode) {
        //Get screen dimensions
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        //Set a profileWidth based on various screen dimensions
        int profileWidth = 0;
        switch (mode) {
            case IMAGE_VIEWER:
                profileWidth = dm.widthPixels;
                break;
            case PROFILE_CATALOG:
                profileWidth = dm.widthPixels / 2;
                break;
            case PROFILE_OVERVIEW:
                // PROFILE_OVERVIEW uses the full screen width, the same as IMAGE_VIEWER.
                profileWidth = dm.widthPixels;
                break;
            case PROFILE_CAST_CREW:
                profileWidth = dm.widthPixels / 5;
                break;
            case IMAGE_LIST:
                profileWidth = dm.widthPixels / 4;
                break;
        }

        //Correct the image width depending of user settings
        profileWidth = correctResolution(context, profileWidth);

        String modification;
        // Profile buckets add w45 and w300, so they are finer than the poster buckets at the small
        // end.
        if (profileWidth >= 0 && profileWidth < 92) modification = "w45";
        else if (profileWidth >= 92 && profileWidth < 154) modification = "w92";
        else if (profileWidth >= 154 && profileWidth < 185) modification = "w154";
        else if (profileWidth >= 185 && profileWidth < 300) modification = "w185";
        else if (profileWidth >= 300 && profileWidth < 342) modification = "w300";
        else if (profileWidth >= 342 && profileWidth < 500) modification = "w342";
        else if (profileWidth >= 500 && profileWidth < 780) modification = "w500";
        else if (profileWidth >= 780 && profileWidth < 1280) modification = "w780";
        else if (profileWidth >= 1280 && profileWidth < 1920) modification = "w1280";
        else modification = "original";

        return IMAGES_BASE_URL + modification + profilePath;
    }

    /**
     * Example: a 1080×1920 portrait screen with BACKDROP_DETAILS uses 1920, which gives "original"
     * at full quality. With "medium" quality it becomes 960, which gives w780.
     */
    public static String buildBackdropUrl(Context context, String backdropPath, int mode) {
        int backdropWidth = 0;

        //Get screen dimensions
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        //Set a backdropWidth based on various screen dimensions
        switch (mode) {
            // IMAGE_VIEWER falls through to BACKDROP_DETAILS, so both take the longer screen side
            // and the image stays sharp in either orientation.
            case IMAGE_VIEWER:
            case BACKDROP_DETAILS:
                //Use the longer side of the screen
                if (dm.heightPixels > dm.widthPixels)
                    backdropWidth = dm.heightPixels;
                else
                    backdropWidth = dm.widthPixels;
                break;
            case BACKDROP_EPISODES:
                backdropWidth = dm.widthPixels;
                break;
            case IMAGE_LIST:
                backdropWidth = dm.widthPixels / 3;
                break;
        }

        //Correct the image width depending of user settings
        backdropWidth = correctResolution(context, backdropWidth);

        String modification;
        // The backdrop ranges do not follow the size names exactly: w500 serves 342–749, w780
        // starts at 750, w1280 at 1200, and anything under 185 still gets w185.
        if (backdropWidth >= 0 && backdropWidth < 185) modification = "w185";
        else if (backdropWidth >= 185 && backdropWidth < 300) modification = "w300";
        else if (backdropWidth >= 300 && backdropWidth < 342) modification = "w342";
        else if (backdropWidth >= 342 && backdropWidth < 750) modification = "w500";
        else if (backdropWidth >= 750 && backdropWidth < 1200) modification = "w780";
        else if (backdropWidth >= 1200 && backdropWidth < 1920) modification = "w1280";
        else modification = "original";

        return IMAGES_BASE_URL + modification + backdropPath;
    }

    //Reduce the image quality depending of user settings
    private static int correctResolution(Context context, int width) {
        //Correct the image width depending of user settings
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String qualityType = prefs.getString(context.getString(R.string.pref_images_quality_key),
                context.getString(R.string.pref_images_quality_default));
        switch (qualityType) {
            case "medium":
                width = width / 2;
                break;
            case "low":
                width = width / 4;
                break;
        }
        return width;
    }

    public static String buildAuthenticationUrl(String action, String token, String username, String password) {
        String url;
        // A null action throws NullPointerException. Java matches case labels regardless of their
        // position, so placing default mid-switch still lets URL_TOKEN_VALIDATE reach its own
        // branch.
        switch (action) {
            // Creating a new request token needs only the API key.
            case URL_TOKEN_NEW:
                url = Uri.parse(TMDB_API_AUTH + action).buildUpon()
                        .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY).build().toString();
                break;
            // URL_SESSION_NEW and any unrecognised action both append the action to the auth base
            // and add the request token.
            case URL_SESSION_NEW:
            default:
                url = Uri.parse(TMDB_API_AUTH + action).buildUpon()
                        .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                        .appendQueryParameter(TMDB_API_REQUEST_TOKEN_PARAM, token).build().toString();
                break;
            case URL_TOKEN_VALIDATE:
                // Validation sends the username, password and request token as query parameters on
                // the URL itself.
                url = Uri.parse(TMDB_API_AUTH + action).buildUpon()
                        .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                        .appendQueryParameter(TMDB_API_USERNAME_PARAM, username)
                        .appendQueryParameter(TMDB_API_PASSWORD_PARAM, password)
                        .appendQueryParameter(TMDB_API_REQUEST_TOKEN_PARAM, token).build()
                        .toString();
                break;
        }
        return url;
    }

    public static String buildAccountDetailsUrl(String session_id) {
        // The account base is written here without a trailing slash, because nothing follows it in
        // the path.
        return Uri.parse("https://api.themoviedb.org/3/account").buildUpon()
                .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                .appendQueryParameter(TMDB_API_SESSION_ID_PARAM, session_id).build().toString();
    }

    /**
     * Account id and session id come from the default preferences, falling back to the resource
     * defaults. listType must supply its own slashes: URL_RATED ("/rated/") plus TYPE_MOVIES with
     * account id 42 gives .../3/account/42/rated/movies. Results are sorted newest first.
     */
    public static String buildAccountListsUrl(Context context, String listType, String mediaType, int pageNumber) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String ACCOUNT_ID = prefs.getString(context.getString(R.string.pref_account_id_key),
                context.getString(R.string.pref_account_id_default));
        final String SESSION_ID = prefs.getString(context.getString(R.string.pref_session_id_key),
                context.getString(R.string.pref_session_id_default));
        return Uri.parse(TMDB_API_ACCOUNT + ACCOUNT_ID + listType + mediaType).buildUpon()
                .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                .appendQueryParameter(TMDB_API_SESSION_ID_PARAM, SESSION_ID)
                .appendQueryParameter(TMDB_API_LANGUAGE_PARAM, FormatUtils.formatLanguage(Locale.getDefault().toString()))
                .appendQueryParameter(TMDB_API_PAGE_PARAM, String.valueOf(pageNumber))
                .appendQueryParameter(TMDB_API_SORT_BY_PARAM, "created_at.desc").build().toString();
    }

    /**
     * Example: page 1, min "2000-01-01", max "2010-12-31", genre -1 and sortBy "popularity.desc"
     * adds no genre or vote filter. Only the adult flag depends on settings, and it defaults to
     * false when unset.
     */
    public static String buildDiscoverMoviesUrl(Context context, Integer page, String min, String max, Integer genre, String sortBy) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Boolean includeAdult = prefs.getBoolean(context.getString(R.string.pref_adult_key), false);

        Uri.Builder uri = Uri.parse(TMDB_API_DISCOVER + "movie").buildUpon()
                .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                .appendQueryParameter(TMDB_API_LANGUAGE_PARAM, FormatUtils.formatLanguage(Locale.getDefault().toString()))
                .appendQueryParameter(TMDB_API_SORT_BY_PARAM, sortBy)
                .appendQueryParameter(TMDB_API_INCLUDE_ADULT_PARAM, includeAdult.toString())
                .appendQueryParameter(TMDB_API_INCLUDE_VIDEO_PARAM, "false")
                .appendQueryParameter(TMDB_API_PAGE_PARAM, page.toString())
                .appendQueryParameter(TMDB_API_RELEASE_GTE, min)
                .appendQueryParameter(TMDB_API_RELEASE_LTE, max);

        // -1 means no genre filter. A null genre throws NullPointerException when unboxed for this
        // comparison.
        if (genre != -1) {
            uri.appendQueryParameter(TMDB_API_WITH_GENRES, genre.toString());
        }
        // Rating sorts add vote_count.gte=30, which keeps titles with fewer than 30 votes out of
        // rating-ordered results.
        if (sortBy.equals("vote_average.asc") || sortBy.equals("vote_average.desc")) {
            uri.appendQueryParameter(TMDB_API_VOTE_COUNT_GTE, DISCOVER_BY_RATING_MIN_VOTES.toString());
        }

        return uri.build().toString();
    }

    /**
     * Mirrors buildDiscoverMoviesUrl for TV, filtering on first air date instead of release date.
     * It excludes shows with no first air date and sends no adult flag, so no Context is needed.
     */
    public static String buildDiscoverShowsUrl(Integer page, String min, String max, Integer genre, String sortBy) {
        Uri.Builder uri = Uri.parse(TMDB_API_DISCOVER + TYPE_TV).buildUpon()
                .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                .appendQueryParameter(TMDB_API_LANGUAGE_PARAM, FormatUtils.formatLanguage(Locale.getDefault().toString()))
                .appendQueryParameter(TMDB_API_SORT_BY_PARAM, sortBy)
                .appendQueryParameter(TMDB_API_PAGE_PARAM, page.toString())
                .appendQueryParameter(TMDB_API_AIR_DATE_GTE, min)
                .appendQueryParameter(TMDB_API_AIR_DATE_LTE, max)
                .appendQueryParameter(TMDB_API_INCLUDE_NULL_AIR_DATES, "false");

        // Same rule as for movies: -1 skips the genre filter, and 30 is the minimum vote count for
        // rating sorts.
        if (genre != -1) {
            uri.appendQueryParameter(TMDB_API_WITH_GENRES, genre.toString());
        }
        if (sortBy.equals("vote_average.asc") || sortBy.equals("vote_average.desc")) {
            uri.appendQueryParameter(TMDB_API_VOTE_COUNT_GTE, DISCOVER_BY_RATING_MIN_VOTES.toString());
        }

        return uri.build().toString();
    }

    public static String buildAccountStateUrl(String baseUrl, int id, String session_id) {
        // baseUrl must end with "/". For example, TMDB_API_URL_MOVIE with id 550 gives
        // .../3/movie/550/account_states.
        return Uri.parse(baseUrl + id + URL_ACCOUNT_STATES).buildUpon()
                .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                .appendQueryParameter(TMDB_API_SESSION_ID_PARAM, session_id).build()
                .toString();
    }

    public static String buildGenresListUrl(String listType) {
        return Uri.parse("https://api.themoviedb.org/3/genre/" + listType + "/list").buildUpon()
                .appendQueryParameter(TMDB_API_KEY_PARAM, TMDB_API_KEY)
                .appendQueryParameter(TMDB_API_LANGUAGE_PARAM, FormatUtils.formatLanguage(Locale.getDefault().toString()))
                .build().toString();
    }
}
