package com.veldemex.discovermovies.loaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.AccountState;
import com.veldemex.discovermovies.data.Movies.MovieSummary;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.QueryUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

/**
 * AsyncTaskLoader creating a fully detailed entry of a movie under a given movie Id.
 * Helper class of type Loader that will perform the fetch and parsing
 * of the data using the http url and constructs a MovieSummary object.
 */

public class MovieDetailsLoader extends AsyncTaskLoader<MovieSummary> {

    private int movieId;

    public MovieDetailsLoader(Context context, int id) {
        super(context);
        movieId = id;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public MovieSummary loadInBackground() {

        // Build the request url and get a JSON response:
        String baseUrl = UrlUtils.TMDB_API_URL_MOVIE;
        // Movie details are fetched first. A logged-in user then triggers a second request for
        // account state.
        String jsonResponse = QueryUtils.fetchData(UrlUtils.buildRequestUrl(baseUrl, movieId));

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This stays null when not logged in, and the summary is parsed with a null account state.
        AccountState accountState = null;
        boolean isLoggedIn = sharedPrefs.getBoolean(getContext().getString(R.string.pref_logged_in_key), false);
        if (isLoggedIn) {
            // Falls back to the default string resource when no session id is stored.
            String sessionId = sharedPrefs.getString(getContext().getString(R.string.pref_session_id_key), getContext().getString(R.string.pref_session_id_default));
            // The base URL must match the one used for the details request, so the state belongs
            // to the same movie.
            String accountStateJSON =  QueryUtils.fetchData(UrlUtils.buildAccountStateUrl(UrlUtils.TMDB_API_URL_MOVIE, movieId, sessionId));
            accountState = Parser.parseAccountState(accountStateJSON);
        }

        // Transform the JSON response into the summary of the movie:
        return Parser.parseMovieSummary(getContext(), jsonResponse, accountState);
    }
}
