/*
 * Loads the episode list of one season of a TV show off the main thread: the constructor keeps the
 * show id and season number, and each load builds the season URL from both, fetches its JSON and
 * has the parser turn it into episodes.
 */
package com.veldemex.discovermovies.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.veldemex.discovermovies.data.TvShows.Episode;
import com.veldemex.discovermovies.utils.Parser;
import com.veldemex.discovermovies.utils.QueryUtils;
import com.veldemex.discovermovies.utils.UrlUtils;

import java.util.ArrayList;

public class EpisodesLoader  extends AsyncTaskLoader<ArrayList<Episode>> {

    private int showId;
    private int seasonNumber;

    public EpisodesLoader(Context context, int id, int season) {
        super(context);
        showId = id;
        seasonNumber = season;
    }

    @Override
    protected void onStartLoading() {
        // Every start forces a new fetch, so an earlier result is never reused.
        forceLoad();
    }

    @Override
    public ArrayList<Episode> loadInBackground() {

        // Build the request URL:
        String url = UrlUtils.buildSeasonUrl(showId, seasonNumber);

        // Get a JSON response:
        String jsonResponse = QueryUtils.fetchData(url);

        // Transform the JSON response into the list of episodes:
        return Parser.parseEpisodes(jsonResponse);
    }
}
