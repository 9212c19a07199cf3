package com.veldemex.discovermovies.utils;

import android.util.Log;

import com.veldemex.discovermovies.DiscoverMoviesApp;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Performs the GET requests of the loaders with the app's one OkHttp client.
 */
public final class QueryUtils {

    private static final String TAG = QueryUtils.class.getSimpleName();

    private QueryUtils() {
    }

    /**
     * Returns the body of the response, error responses included. A request that fails returns
     * "", which every parser treats as invalid JSON.
     */
    public static String fetchData(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = DiscoverMoviesApp.getOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            Log.e(TAG, "problem making the HTTP request", e);
            return "";
        }
    }
}
