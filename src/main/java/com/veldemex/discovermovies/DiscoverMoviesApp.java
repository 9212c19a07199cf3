package com.veldemex.discovermovies;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class DiscoverMoviesApp extends Application {

    /**
     * One shared client for the app, set in onCreate; getOkHttpClient returns null before that has
     * run.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * JVM system property holding the base URL of a TMDb stand-in, such as http://127.0.0.1:8080.
     * When set, the client sends the requests meant for api.themoviedb.org there, with the same
     * path and query; unset, requests go to TMDb as written.
     */
    public static final String TMDB_API_URL_PROPERTY = "tmdb.api.url";

    @Override
    public void onCreate() {
        super.onCreate();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        String standIn = System.getProperty(TMDB_API_URL_PROPERTY);
        if (standIn != null) {
            HttpUrl base = HttpUrl.get(standIn);
            builder.addInterceptor(chain -> {
                HttpUrl url = chain.request().url();
                if (!url.host().equals("api.themoviedb.org")) {
                    return chain.proceed(chain.request());
                }
                return chain.proceed(chain.request().newBuilder().url(url.newBuilder()
                        .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build());
            });
        }
        mOkHttpClient = builder.build();

        Fabric.with(this, new Crashlytics());
    }

    public static OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
