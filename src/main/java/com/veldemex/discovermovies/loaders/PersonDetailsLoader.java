/*
 * Loads the full details of one person by id off the main thread: each load builds the person
 * request URL from that id, fetches the JSON and lets the parser build the PersonDetails result,
 * using the loader's Context.
 */
package com.veldemex.discovermovies.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.veldemex.discovermovies.data.People.PersonDetails;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.QueryUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

public class PersonDetailsLoader extends AsyncTaskLoader<PersonDetails> {

    private int personId;

    public PersonDetailsLoader(Context context, int id) {
        super(context);
        personId = id;
    }

    @Override
    protected void onStartLoading() {
        // There is no started flag here, so every start sends a new request.
        forceLoad();
    }

    @Override
    public PersonDetails loadInBackground() {

        // Build the request url and get a JSON response:
        String baseUrl = UrlUtils.TMDB_API_URL_PERSON;
        String jsonResponse = QueryUtils.fetchData(UrlUtils.buildRequestUrl(baseUrl, personId));

        return Parser.parsePersonSummary(getContext(), jsonResponse);
    }
}
