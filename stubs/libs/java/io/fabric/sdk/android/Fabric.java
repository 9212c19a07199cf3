/*
 * Stand-in for Fabric's kit launcher, which no registry serves: it starts the Crashlytics
 * stand-in given to it.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Crashlytics crashlytics) {
        crashlytics.start();
    }
}
