/*
 * Fetches and parses one page of people on a background thread from a URL its caller builds in
 * full, page number included; the URL is fixed when the loader is constructed, so fetching a
 * different page needs a new loader.
 */
package com.veldemex.discovermovies.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.veldemex.discovermovies.data.People.People;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.QueryUtils;

import java.util.ArrayList;

/**
 * Loads one page of people, popular or found by name, for a given url.
 */
public class PeopleLoader extends AsyncTaskLoader<ArrayList<People>> {

    private String url;

    public PeopleLoader(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected void onStartLoading() {
        // Starts a fresh fetch each time loading starts; earlier results are not held back for
        // redelivery.
        forceLoad();
    }

    @Override
    public ArrayList<People> loadInBackground() {
        return Parser.parsePeople(getContext(), QueryUtils.fetchData(url));
    }
}
