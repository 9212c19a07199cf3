/*
 * Stand-in for the Crashlytics crash reporting kit, which no registry serves. It reports nowhere:
 * once Fabric.with starts it, it logs each uncaught exception and hands it on to the handler that
 * was installed before.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mPrevious;

    public void start() {
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("Crashlytics", "uncaught exception in " + thread.getName(), throwable);
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }
}
