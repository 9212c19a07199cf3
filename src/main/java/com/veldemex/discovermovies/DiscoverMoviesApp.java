package com.veldemex.discovermovies;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import okhttp3.OkHttpClient;

public class DiscoverMoviesApp extends Application {

    /**
     * One shared client for the app, set in onCreate; getOkHttpClient returns null before that has
     * run.
     */
    private static OkHttpClient mOkHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();

        mOkHttpClient = new OkHttpClient();

        Fabric.with(this, new Crashlytics());
    }

    public static OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
