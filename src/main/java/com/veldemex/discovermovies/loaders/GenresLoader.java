/*
 * Loads the genre list for the given type on a background thread: it fetches the genres URL built
 * from that type and hands the response body, with the loader's context, to Parser.parseGenres.
 */
package com.veldemex.discovermovies.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.veldemex.discovermovies.data.Genre;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.QueryUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

import java.util.ArrayList;

/**
 * Loads the genres of movies ("movie") or shows ("tv"), led by the "all genres" entry.
 */
public class GenresLoader extends AsyncTaskLoader<ArrayList<Genre>> {

    private String type;

    public GenresLoader(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onStartLoading() {
        // Starts a new network load each time loading starts, because no earlier result is kept to
        // deliver again.
        forceLoad();
    }

    @Override
    public ArrayList<Genre> loadInBackground() {
        String jsonResponse = QueryUtils.fetchData(UrlUtils.buildGenresListUrl(type));
        return Parser.parseGenres(getContext(), jsonResponse);
    }
}
