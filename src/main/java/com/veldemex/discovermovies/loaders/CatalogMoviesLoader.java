package com.veldemex.discovermovies.loaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.data.Movies.CatalogMovie;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.QueryUtils;
import com.veldemex.discovermovies.views.activities.CatalogActivity;

import java.util.ArrayList;

/**
 * AsyncTaskLoader creating a list of catalog movies for a given url.
 * Helper class of type Loader that will perform the fetch and parsing
 * of the data using the http url and constructs a movies array.
 */

public class CatalogMoviesLoader extends AsyncTaskLoader<ArrayList<CatalogMovie>> {

    private String url;

    public CatalogMoviesLoader(Context context, String movieUrl) {
        super(context);
        this.url = movieUrl;
    }

    @Override
    protected void onStartLoading() {
        // Loads every time loading starts; no previous result is kept.
        forceLoad();
    }

    @Override
    public ArrayList<CatalogMovie> loadInBackground() {
        // Perform the HTTP request and get a JSON response:
        String jsonResponse = QueryUtils.fetchData(url);

        //getting the mode (movies or TV shows)
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The mode is read at load time, so a preference change applies to the next load without
        // recreating the loader.
        String mode = sharedPrefs.getString(getContext().getString(R.string.pref_mode_key),
                getContext().getString(R.string.pref_mode_default));


        //transforms the movie string into an Arraylist of Movie
        switch (mode) {
            case CatalogActivity.MODE_MOVIES:
                return Parser.parseMovies(getContext(), jsonResponse, true);
            // Any mode other than "movies", including an unexpected value, is parsed as shows
            // (false).
            case CatalogActivity.MODE_SHOWS:
            default:
                return Parser.parseMovies(getContext(), jsonResponse, false);
        }
    }
}
