/*
 * Shows a one-time TourGuide tooltip and pointer over an image to tell the user it can be tapped.
 * Whether the tip has been shown is recorded as a boolean in the default SharedPreferences,
 * through isHaveNotShown.
 */
package com.veldemex.discovermovies.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.ImageView;

import com.veldemex.discovermovies.R;
import com.veldemex.discovermovies.views.activities.CatalogActivity;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public final class TutorialUtils {

    private TutorialUtils() {
    }

    public static void tipClickableImage(Activity activity, ImageView view) {
        // The check itself writes the flag as false. After this call the tip is skipped on every
        // later call, even if the tour below is never seen.
        if (isHaveNotShown(activity, CatalogActivity.FIRST_IMAGES)) {
            ToolTip toolTip = new ToolTip()
                    .setTitle(activity.getString(R.string.tip_images_clickable_label))
                    .setDescription(activity.getString(R.string.tip_images_clickable_content))
                    .setTextColor(Color.parseColor("#FFFFFF"))
                    .setBackgroundColor(activity.getResources().getColor(R.color.colorTmdbPrimary))
                    .setShadow(true)
                    .setGravity(Gravity.RIGHT);

            TourGuide tg = TourGuide.init(activity)
                    .with(TourGuide.Technique.Click)
                    .setPointer(new Pointer())
                    .setToolTip(toolTip)
                    .setOverlay(new Overlay())
                    .playOn(view);
            // The first touch on the image removes the overlay. Returning false leaves the touch
            // unconsumed, so the view's own click handling still runs.
            view.setOnTouchListener((v, event) -> {
                tg.cleanUp();
                return false;
            });
        }
    }

    // Returns true only the first time it is called for the given option
    public static boolean isHaveNotShown(Activity activity, String option) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing key reads as true. The value false is stored with apply, which writes
        // asynchronously, so the very next call already sees false from the in-memory preferences.
        boolean haveNotShown = sharedPrefs.getBoolean(option, true);
        if (haveNotShown) {
            sharedPrefs.edit().putBoolean(option, false).apply();
        }
        return haveNotShown;
    }

}
