/*
 * Runs a search request for a prebuilt query URL off the main thread and parses the response into
 * a list of SimilarMovie items, reading it as movies or TV shows.
 */
package com.veldemex.discovermovies.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.veldemex.discovermovies.data.Movies.SimilarMovie;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.QueryUtils;

import java.util.ArrayList;

public class SearchResultsLoader extends AsyncTaskLoader<ArrayList<SimilarMovie>> {

    private String url;
    private boolean isMovies;

    public SearchResultsLoader(Context context, String queryUrl, boolean movies) {
        super(context);
        this.url = queryUrl;
        isMovies = movies;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public ArrayList<SimilarMovie> loadInBackground() {
        String jsonResponse = QueryUtils.fetchData(url);
        // The flag picks the parser: false reads the results as TV shows, true as movies.
        return !isMovies ? Parser.parseShowsSearch(getContext(), jsonResponse) : Parser.parseMoviesSearch(getContext(), jsonResponse);
    }
}
