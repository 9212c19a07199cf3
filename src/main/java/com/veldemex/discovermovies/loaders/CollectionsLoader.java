package com.veldemex.discovermovies.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.veldemex.discovermovies.data.CollectionsItem;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.QueryUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

import java.util.ArrayList;

public class CollectionsLoader extends AsyncTaskLoader<ArrayList<CollectionsItem>> {

    private String mode;
    private boolean isMovies;
    private boolean isRated;
    private String type;
    private int page;

    public CollectionsLoader(Context context, String mode, boolean movies, int page) {
        super(context);
        this.mode = mode;
        isMovies = movies;
        // Ratings are parsed only when the mode exactly equals "/rated/".
        isRated = mode.equals(UrlUtils.URL_RATED);
        // This type text goes into the list URL: "movies" for films, otherwise "tv".
        if (movies) type = UrlUtils.TYPE_MOVIES;
        else type = UrlUtils.TYPE_TV;
        this.page = page;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public ArrayList<CollectionsItem> loadInBackground() {

        // Build the URL for accessing the list of account elements
        // depending on the requested mode, type and page:
        String url = UrlUtils.buildAccountListsUrl(getContext(), mode, type, page);

        // Perform HTTP request to the URL and receive a JSON response back
        String jsonResponse = QueryUtils.fetchData(url);

        // Transforms and return the JSON response into an Arraylist object
        return Parser.parseCollections(getContext(), jsonResponse, isMovies, isRated);
    }
}
