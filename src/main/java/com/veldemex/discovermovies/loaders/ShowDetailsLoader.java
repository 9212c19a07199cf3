package com.veldemex.discovermovies.loaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.AccountState;
import com.veldemex.discovermovies.data.TvShows.TvShowSummary;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.QueryUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

/**
 * AsyncTaskLoader creating a detailed entry of a TV show under a given show Id.
 * Helper class of type Loader that will perform the fetch and parsing
 * of the data using the http url and constructs a TvShowSummary object.
 */

public class ShowDetailsLoader extends AsyncTaskLoader<TvShowSummary> {

    private int showId;

    public ShowDetailsLoader(Context context, int id) {
        super(context);
        showId = id;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public TvShowSummary loadInBackground() {

        // Build the request url and get a JSON response:
        String baseUrl = UrlUtils.TMDB_API_URL_SHOW;
        // Show details are fetched first. A logged-in user then triggers a second request for
        // account state.
        String jsonResponse = QueryUtils.fetchData(UrlUtils.buildRequestUrl(baseUrl, showId));

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This stays null when not logged in, which makes TvShowSummary.hasAccountState false.
        AccountState accountState = null;
        boolean isLoggedIn = sharedPrefs.getBoolean(getContext().getString(R.string.pref_logged_in_key), false);
        if (isLoggedIn) {
            // Falls back to the default string resource when no session id is stored.
            String sessionId = sharedPrefs.getString(getContext().getString(R.string.pref_session_id_key), getContext().getString(R.string.pref_session_id_default));
            // The base URL must match the details request, so the account state belongs to the
            // same show.
            String accountStateJSON =  QueryUtils.fetchData(UrlUtils.buildAccountStateUrl(UrlUtils.TMDB_API_URL_SHOW, showId, sessionId));
            accountState = Parser.parseAccountState(accountStateJSON);
        }

        // Transform the JSON response into the summary of the show:
        return Parser.parseShowSummary(jsonResponse, accountState);
    }
}
